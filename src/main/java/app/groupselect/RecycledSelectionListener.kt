/*
 * Forwards the toolbar's select-all toggle and its cancel button to the recycled fragment's
 * current child list. Cancel acts like a back press.
 */
package app.groupselect

import com.tencent.dcloud.block.fileopt.recycle.RecycledFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

class RecycledSelectionListener(private val fragment: RecycledFragment) : CosToolbar.SelectListener {
    override fun onSelectModeChanged(selectedAll: Boolean) {
        if (selectedAll) {
            fragment.currentFragment.selectAll()
        } else {
            fragment.currentFragment.deselectAll()
        }
    }

    override fun onSelectCancelClick() {
        fragment.onBackPressed()
    }
}
