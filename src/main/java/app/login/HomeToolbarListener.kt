/*
 * Passes toolbar selection events to the home fragment's current child page. Entering select mode
 * selects all, leaving it deselects all, and cancel acts as back.
 */
package app.login

import com.tencent.cloud.smh.drive.HomeFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

class HomeToolbarListener(
    private val fragment: HomeFragment
) : CosToolbar.SelectListener {
    override fun onSelectModeChanged(selectMode: Boolean) {
        if (selectMode) {
            fragment.currentFragment.selectAll()
        } else {
            fragment.currentFragment.deselectAll()
        }
    }

    override fun onSelectCancelClick() {
        fragment.currentFragment.onBackPressed()
    }
}
