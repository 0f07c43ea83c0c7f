/*
 * Moves the indicators to an even page: index 0 goes to page 0 and any other index to page 2. The
 * page listener, if set, is told before the current index changes.
 */
package app.login

import android.view.View
import com.tencent.cloud.smh.drive.MainPageIndicators

class EvenIndicatorClickListener(
    private val indicators: MainPageIndicators,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                indicators.pageClickedListener?.onPageSwiped(0)
                indicators.setCurrentIndex(0)
            }
            else -> {
                indicators.pageClickedListener?.onPageSwiped(2)
                indicators.setCurrentIndex(2)
            }
        }
    }
}
