/*
 * Hands an APK URI to the system package installer. On Android 8.0 and later it first checks
 * whether this app may install packages. If not, it stores the URI on the activity and opens the
 * per-app unknown-sources settings screen through the activity's result launcher, so the install
 * can resume later. Exceptions in the checked path are logged and swallowed.
 */
package app.install

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import app.files2.startActivitySafely
import app.log.Logger2
import com.tencent.dcloud.common.widget.arch.BaseActivity

/**
 * 调用Android系统安装器以安装APK文件
 */
fun installApk(context: Context, uri: Uri) {
    Logger2.debugTagged("DownloadBroadcastReceiver", "uri=" + uri)
    val install = Intent(Intent.ACTION_VIEW)
    // NEW_TASK is required because callers pass the application context, not an activity, to start
    // the installer.
    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Lets the installer read a content URI that belongs to this app.
    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    install.setDataAndType(uri, "application/vnd.android.package-archive")
    context.startActivitySafely( install, null)
}

/**
 * 具有未知来源权限检查的安装器
 */
public  fun installApkWithPermissionCheck(activity: BaseActivity, uri: Uri) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0及以上
            val b = activity.packageManager.canRequestPackageInstalls()
            if (b) {
                installApk(activity.applicationContext, uri)
            } else {
                // Without install permission the install is deferred until the user returns from
                // settings.
                openUnknownSourcesSettings(activity.applicationContext, activity, uri)
            }
        }else {
            installApk(activity.applicationContext, uri)
        }
    } catch (e: Exception) {
        Logger2.debugTagged("DownloadBroadcastReceiver", e.message.toString())
        e.printStackTrace()
    }
}

/**
 * 开启安装未知来源应用权限界面
 */
@RequiresApi(api = Build.VERSION_CODES.O)
fun openUnknownSourcesSettings(context: Context, activity: BaseActivity, uri: Uri ) {
    Logger2.debugTagged("DownloadBroadcastReceiver", "apkUri="+ uri)
    val packageUri = Uri.parse("package:" + context.packageName)
    val intent = Intent(
        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
        packageUri
    )
    // If no activity handles the settings intent, nothing is launched and the URI is not stored,
    // so no install follows.
    if (intent.resolveActivity(context.packageManager) != null) {
        // 记录待安装的apk路径
        activity.apkUri = uri
        activity.installApkLauncher.launch(intent)
    }
}
