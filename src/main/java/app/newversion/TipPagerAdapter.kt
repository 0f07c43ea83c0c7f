/*
 * Supplies a ViewPager with four fixed tip images, each wrapped in a RelativeLayout that is built
 * once per position and kept in a cache. instantiateItem attaches the cached layout to the
 * container and returns it as the page key, sizing the image as a square from markView's width
 * when it is first built. destroyItem only detaches the layout, so later pages come back from the
 * cache.
 */
package app.newversion

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import app.files2.dpToPxInt
import com.tencent.cofile.R

class TipPagerAdapter(private val markView:View):PagerAdapter() {

    private val imageResIds = mutableListOf<Int>(
            R.drawable.app_new_version_tip_1, R.drawable.app_new_version_tip_2
            ,R.drawable.app_new_version_tip_3, R.drawable.app_new_version_tip_4)
    /**
     * Keyed by page position; entries are never removed, so each layout lives as long as the
     * adapter.
     */
    private val layoutCache = mutableMapOf<Int, Any?>()

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Works because instantiateItem returns the page's layout view itself as the key.
        return view == obj
    }

    override fun getCount(): Int {
        return imageResIds.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var layout = layoutCache[position] as? RelativeLayout
        var imageView:ImageView? = null
        if (layout == null) {
            layout = RelativeLayout(container.context)
            imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageResource(imageResIds[position])
            layout.addView(imageView)
            layoutCache[position] = layout
        }
        // Skips addView when the cached layout is still attached, since adding a view that already
        // has a parent throws IllegalStateException.
        if (layout.parent == null) {
            var width = markView.measuredWidth
            if (width <= 0) {
                // not measured yet: fall back to the screen width minus the side margins
                val size = Point()
                (container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
                // For example, if the real width is 1080 px and 38 dp converts to 114 px, the
                // width is 1080 - 228 = 852.
                width = size.x - 38.dpToPxInt() * 2
            }
            // imageView is non-null only when the layout was just built, so the square size is set
            // once per position.
            imageView?.layoutParams = RelativeLayout.LayoutParams(width, width)

            container.addView(layout)
        }

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Detaches the cached layout but keeps it in layoutCache for later reuse.
        container.removeView(layoutCache[position] as View?)
    }
}
