/*
 * On tab selection it reads the tab's TabLabel tag, copies its type and subtype into
 * currentTabType and extName, then reruns the search. Reselecting or unselecting a tab does
 * nothing.
 */
package app.search4

import com.google.android.material.tabs.TabLayout
import com.tencent.dcloud.block.search.view.FileSearchActivity

class SearchTabSelectedListener(val activity: FileSearchActivity) :
        TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            val tabLabel = tab.tag as TabLabel
            activity.currentTabType = tabLabel.type
            activity.extName = tabLabel.subtype
            activity.executeSearch(null)
        }
    }
}
