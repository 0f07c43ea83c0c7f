package app.search4

import com.google.android.material.tabs.TabLayout
import com.tencent.cofile.R
import com.tencent.dcloud.block.search.view.FileSearchActivity
import kotlinx.android.synthetic.main.findCachedViewById

/**
 * Both branches select tab the same way and move the indicator, so action does not change the result.
 */
class TabSelectRunnable(val activity: FileSearchActivity, val tab: TabLayout.Tab, val action: Int) :
        Runnable {
    override fun run() {
        when (action) {
            0 -> (activity.findCachedViewById(R.id.tabLayout) as TabLayout).selectTab(tab, true)
            else -> (activity.findCachedViewById(R.id.tabLayout) as TabLayout).selectTab(tab, true)
        }
    }
}
