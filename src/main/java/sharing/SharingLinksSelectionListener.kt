/*
 * Forwards toolbar select-mode events to the fragment's current tab: turning select mode on
 * selects all, turning it off deselects all, and cancel acts as a back press.
 */
package sharing

import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingLinksFragment

class SharingLinksSelectionListener(private val fragment: SharingLinksFragment) : CosToolbar.SelectListener {
    override fun onSelectModeChanged(p1: Boolean) {
        if (p1) {
            fragment.currentFragment.selectAll()
        } else {
            fragment.currentFragment.deselectAll()
        }
    }

    override fun onSelectCancelClick() {
        fragment.currentFragment.onBackPressed()
    }
}
