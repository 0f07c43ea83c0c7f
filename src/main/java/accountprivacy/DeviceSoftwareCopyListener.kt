/*
 * Handles long presses on the device info screen by copying the text of one software field to the
 * clipboard: type 0 copies tvSystemVersion and any other type copies tvLanguage. It shares the
 * cached AppUtils.clipboardManager with DeviceHardwareCopyListener, so whichever listener runs
 * first fills it from the activity's system service. A toast confirms each copy, and the long
 * press is always consumed.
 */
package accountprivacy

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import app.files2.showToastText
import app.util3.AppUtils
import com.tencent.cofile.R.id as ViewIds
import com.tencent.qcloud.smh.drive.setting.privacy.DeviceInfoActivity

/**
 * type selects the field: 0 for system version, any other value for language.
 */
class DeviceSoftwareCopyListener(val activity: DeviceInfoActivity, private val type: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        if (type == 0) {
            activity.apply {
                findViewById<TextView>(ViewIds.tvSystemVersion).text.toString().also {
                    // the clipboard service is looked up once and cached
                    if (AppUtils.clipboardManager == null) {
                        AppUtils.clipboardManager = getSystemService("clipboard") as ClipboardManager
                    }
                    // The clip carries a null label and holds the view's current text as plain
                    // text.
                    AppUtils.clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, it))
                    this.showToastText("已复制")

                }
            }

        } else {
            activity.apply {
                // This branch repeats the version branch's steps for the language text.
                findViewById<TextView>(ViewIds.tvLanguage).text.toString().also {
                    if (AppUtils.clipboardManager == null) {
                        AppUtils.clipboardManager = getSystemService("clipboard") as ClipboardManager
                    }
                    AppUtils.clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, it))
                    this.showToastText("已复制")

                }
            }
        }
        // Returning true consumes the long press, so the view does no further long-click handling.
        return true
    }
}
