/*
 * Handles the system's download-complete broadcast by installing the finished file when its MIME
 * type is the APK type, using the current top activity, which must be a BaseActivity. On Android
 * 8.0 and later it first checks whether this app may request package installs. If not, it stores
 * the file's uri on the activity and opens the unknown-sources settings screen through the
 * activity's installApkLauncher, leaving the install to the activity's result handling. Exceptions
 * along this path are logged and printed, not rethrown.
 */
package com.tencent.dcloud.block.upgrader.receivers

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.deviceinfo.ActivityStack
import app.install.installApk
import app.log.Logger2
import com.tencent.dcloud.common.widget.arch.BaseActivity

/**
 * 下载广播
 *
 * @see DownloadManager
 */
class DownloadBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        Logger2.infoTagged(TAG, "action=${intent?.action}")
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // 判断是否下载完成的广播
        if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            // 获取下载的文件id
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // -1 is the default passed to getLongExtra, so a broadcast without a download id stops
            // here.
            if (downloadId == -1L) {
                return
            }
            val type = downloadManager.getMimeTypeForDownloadedFile(downloadId)
            // Any other MIME type, or a null one, ends handling without installing.
            if (type == APK_TYPE) {
                // 获取下载的文件uri
                val uri = downloadManager.getUriForDownloadedFile(downloadId)
                Logger2.infoTagged(TAG, "uri=${uri}")

                // Without a foreground BaseActivity there is nowhere to hold apkUri or launch the
                // settings screen, so the download stays uninstalled.
                val activity: Activity = ActivityStack.getTopActivity() ?: return
                if (activity !is BaseActivity) {
                    return
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 安卓 8.0 安装未知应用授权
                        val canRequestPackage = activity.packageManager.canRequestPackageInstalls()
                        if (canRequestPackage) {
                            // 已经允许「安装未知应用」，开始安装
                            installApk(activity.applicationContext, uri)
                        } else {
                            // 跳转到「安装未知应用」授权页面，授权结果由 Activity 处理
                            handleOnActivityResult(activity.applicationContext, uri, activity)
                        }
                    } else {
                        // 版本小于 安卓 8.0 安装应用
                        installApk(activity.applicationContext, uri)
                    }
                } catch (e: Exception) {
                    Logger2.infoTagged(TAG, e.message.toString())
                    e.printStackTrace()
                }
            }
        }
    }

    private fun handleOnActivityResult(context: Context, uri: Uri, activity: BaseActivity) {
        Logger2.infoTagged(TAG, "apkUri=$uri")
        // The package: uri scopes the settings screen to this app's own install permission.
        val packageUri: Uri = Uri.parse("package:" + context.packageName)
        val intent: Intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri
        )
        // If nothing resolves the settings intent, no uri is stored and no install happens.
        if (intent.resolveActivity(context.packageManager) != null) {
            // Set before launching so the activity's result handling can find the file to install.
            activity.apkUri = uri
            activity.installApkLauncher.launch(intent, null)
        }
    }

    companion object {
        private const val TAG = "DownloadBroadcastReceiver"
        private const val APK_TYPE = "application/vnd.android.package-archive"
    }
}
