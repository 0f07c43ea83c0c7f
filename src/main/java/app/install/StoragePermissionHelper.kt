/*
 * Runs a download job only once storage write access is settled. Above Android 10 the job runs
 * straight away unless the device reports HarmonyOS. On HarmonyOS, and on Android 10 and below,
 * WRITE_EXTERNAL_STORAGE is requested first. The callback runs the job only when every result
 * entry is true, and otherwise shows a toast asking the user to enable the permission.
 */
package app.install

import android.os.Build
import app.files2.showToastText
import com.tencent.dcloud.base.DeviceUtils
import com.tencent.dcloud.common.widget.arch.BaseActivity

/**
 * 需要时申请存储写入权限，全部获得后执行下载任务
 */
public fun ensureStoragePermission(activity: BaseActivity, downloadJob: () -> Unit) {
    // SDK_INT greater than Q means Android 11 or later, so Q itself takes the request branch.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

        if (DeviceUtils.isHarmonyOS()) {
            val permissions = arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
            )
            val onFinish = fun(result: Map<String, Boolean>, isDeniedSkip: Boolean) {
                // all on an empty result map returns true, so an empty result would still run the
                // job.
                if (result.values.all { it }) {
                    downloadJob.invoke()
                } else {
                    // 否则提示开启后再使用
                    showToastText(activity, "该功能需要使用手机存储写入权限,请到系统设置中开启，以便正常使用该功能");
                }
            }
            activity.requestPermissionsInternal(permissions, null, false, onFinish)
        } else { // 正常
            downloadJob.invoke()
        }
    } else {
        val permissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
        )
        val onFinish = fun(result: Map<String, Boolean>, isDeniedSkip: Boolean) {
            if (result.values.all { it }) {
                downloadJob.invoke()
            } else {
                // 否则提示开启后再使用
                showToastText(activity, "该功能需要使用手机存储写入权限,请到系统设置中开启，以便正常使用该功能");
            }
        }
        activity.requestPermissionsInternal(permissions, null, false, onFinish)
    }
}
