/*
 * Click listener whose behaviour is fixed by type at construction: 0 toggles full screen through
 * the fragment's listener, and every other value stamps a fresh start time and reloads the image.
 */
package app.preview2

import android.view.View
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment

/**
 * 图片区域点击监听：
 * - 切换全屏
 * - 重新加载图片
 */
class PhotoClickListener(private val fragment: PhotoFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // 切换全屏
                fragment.listener.toggleFullScreen()
            }
            else -> {
                // 记录开始时间并重新加载
                fragment.loadStartTime = System.currentTimeMillis()
                fragment.loadImage(null, true, null)
            }
        }
    }
}
