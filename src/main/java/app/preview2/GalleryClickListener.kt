/*
 * Routes a click to a GalleryActivity by action: 0 acts as back navigation, 1 reloads data, and
 * any other value calls setToLatest.
 */
package app.preview2

import android.view.View
import com.tencent.dcloud.common.widget.preview.gallery.GalleryActivity

internal class GalleryClickListener(private val activity: GalleryActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> activity.loadData()
            else -> activity.setToLatest()
        }
    }
}
