/*
 * Moves the indicators to an odd page: index 0 goes to page 1 and any other index to page 3. The
 * page listener, if set, is told before the current index changes.
 */
package app.login

import android.view.View
import com.tencent.cloud.smh.drive.MainPageIndicators

class OddIndicatorClickListener(
    private val indicators: MainPageIndicators,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                indicators.pageClickedListener?.onPageSwiped(1)
                indicators.setCurrentIndex(1)
            }
            else -> {
                indicators.pageClickedListener?.onPageSwiped(3)
                indicators.setCurrentIndex(3)
            }
        }
    }
}
