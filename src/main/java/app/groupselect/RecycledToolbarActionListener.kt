/*
 * Scrolls the recycled fragment's current child list back to the top when the toolbar title is
 * tapped.
 */
package app.groupselect

import android.view.View
import com.tencent.dcloud.block.fileopt.recycle.RecycledFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

class RecycledToolbarActionListener(private val fragment: RecycledFragment) : CosToolbar.TitleListener {
    override fun onTitleViewClick(view: View) {
        fragment.currentFragment.scrollToTop()
    }
}
