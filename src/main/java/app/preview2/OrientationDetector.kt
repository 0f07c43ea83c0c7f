package app.preview2

import android.app.Activity
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.OrientationEventListener

/**
 * 预览页跟随设备方向旋转：转到横向时横屏、回到竖向时竖屏；系统关闭自动旋转时不跟随。
 */
class OrientationDetector(private val activity: Activity) : OrientationEventListener(activity) {

    override fun onOrientationChanged(orientation: Int) {
        // An unknown angle, such as a device lying flat, or auto-rotate switched off in system
        // settings, leaves the orientation as it is.
        if (orientation == ORIENTATION_UNKNOWN ||
            Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0
        ) {
            return
        }
        // Angles between the bands, such as 45 or 180, return with no change. For example, 90
        // gives reverse landscape and 270 gives landscape.
        val requested = when (orientation) {
            in 60..120 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            in 240..300 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            in 0..30, in 330..359 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> return
        }
        // Writes only on a real change, since this listener fires on every sensor update.
        if (activity.requestedOrientation != requested) {
            activity.requestedOrientation = requested
        }
    }
}
