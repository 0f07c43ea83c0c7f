/*
 * A ViewPager2 page transformer that resets each page's horizontal scroll to zero whenever it is
 * laid out. MAIN and BROWSER differ only in type, and both branches do the same thing.
 */
package app.login

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class PagerScrollResetTransformer(private val type: Int) : ViewPager2.PageTransformer {
    companion object {
        val MAIN = PagerScrollResetTransformer(0)
        val BROWSER = PagerScrollResetTransformer(1)
    }

    override fun transformPage(view: View, position: Float) {
        when (type) {
            0 -> {
                view.scrollX = 0
            }

            else -> {
                view.scrollX = 0
            }
        }
    }
}
