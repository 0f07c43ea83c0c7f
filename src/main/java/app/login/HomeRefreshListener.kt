/*
 * A tap on the toolbar title scrolls the home fragment's current child page back to its top.
 */
package app.login

import android.view.View
import com.tencent.cloud.smh.drive.HomeFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

class HomeRefreshListener(
    private val fragment: HomeFragment
) : CosToolbar.TitleListener {
    override fun onTitleViewClick(view: View) {
        fragment.currentFragment.scrollToTop()
    }
}
