/*
 * Handles toolbar taps: action 0 works as back, and any other action reloads through
 * activity.loadData(). Back either switches a forced-landscape screen to portrait or finishes the
 * activity.
 */
package app.preview2

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity

/**
 * ToolBar点击事件监听
 */
internal class ToolbarClickListener(
    private val activity: MultiMediaActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.findViewById<ImageView>(R.id.ic_back).isClickable = false
                // Only an exact SCREEN_ORIENTATION_LANDSCAPE request counts here; any other
                // requested orientation, including sensor or reverse landscape, finishes the
                // activity instead.
                if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    activity.finish()
                }
                activity.findViewById<ImageView>(R.id.ic_back).isClickable = true
            }

            else -> {
                activity.loadData()
            }
        }
    }
}
