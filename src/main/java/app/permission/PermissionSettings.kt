/*
 * Opens this app's system application-details settings page, but only when the prompt was
 * confirmed.
 */
package app.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import app.files2.startActivitySafely

/**
 * 缺少权限提示框的“去开启”：确认后打开本应用的系统设置页，由用户在那里开启权限。
 */
object PermissionSettings {

    /** shown 为 true 表示用户已确认提示框；确认后跳到系统设置页 */
    fun setDialogShown(dialog: DialogFragment, shown: Boolean) {
        if (!shown) return
        // A dialog no longer attached to an activity has no context to start from, so nothing
        // happens.
        val context = dialog.activity ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
        context.startActivitySafely(intent, null)
    }
}
