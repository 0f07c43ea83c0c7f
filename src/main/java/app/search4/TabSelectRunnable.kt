package app.search4

import com.google.android.material.tabs.TabLayout
import com.tencent.cofile.R
import com.tencent.dcloud.block.search.view.FileSearchActivity
import kotlinx.android.synthetic.main.findCachedViewById

/**
 * Both branches select t the same way and move the indicator, so p does not change the result.
 */
class TabSelectRunnable(val activity: FileSearchActivity, val t: TabLayout.Tab, val p: Int) :
        Runnable {
    override fun run() {
        when (p) {
            0 -> (activity.findCachedViewById(R.id.tabLayout) as TabLayout).selectTab(t, true)
            else -> (activity.findCachedViewById(R.id.tabLayout) as TabLayout).selectTab(t, true)
        }
    }
}
