/*
 * Click listener picked by type: 0 refreshes the video fragment's media source, and any other
 * value opens a SpeedDialogFragment wired to the fragment.
 */
package app.preview2

import android.view.View
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

/**
 * 处理视频区域点击：
 * - 刷新媒体源
 * - 弹出选择对话框
 */
class VideoClickListener(private val fragment: TPVideoFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                fragment.refreshMediaSource()
            }
            else -> {
                // 设置监听、屏幕方向与当前值后显示对话框
                val dialog = SpeedDialogFragment()
                // The action is built with both the dialog and the fragment and assigned before
                // show, so it is already in place when the dialog first appears.
                val listener = SpeedSelectAction(dialog, fragment)
                dialog.speedListener = listener
                val fragmentManager = fragment.activity.supportFragmentManager
                // The orientation is read from the fragment's configuration at the moment of the
                // click.
                dialog.orientation = fragment.resources.configuration.orientation
                dialog.currentSpeed = fragment.maxRetryCount
                dialog.show(fragmentManager, "DeviceSelect")
            }
        }
    }
}
