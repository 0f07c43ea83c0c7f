/*
 * Routes clicks on the search screen to the activity, with one listener per button picked by its
 * action code. Type filter codes call selectTab and then send a personal_search click event naming
 * the type. The history code clears the search database in a coroutine tied to the activity. The
 * reset code clears the filter views and reruns the search.
 */
package app.search4

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cofile.R
import com.tencent.dcloud.block.search.view.FileSearchActivity
import app.account.SearchService
import app.service.BeaconReporter
import app.dialog.setGone
import app.files2.showToastText
import kotlinx.coroutines.launch
import kotlinx.android.synthetic.main.findCachedViewById

/**
 * action picks what this click does: 0 back, 1 and 3 to 5 type filters, 2 clear the search history, 6 hide
 * member chip, 7 apply the chosen filters and search, anything else reset filters.
 */
class FileSearchClickListener(val activity: FileSearchActivity, val action: Int) :
        View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                activity.selectTab(SearchType.PDF)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "pdf")
                b.sendEvent("personal_search", 0)
            }
            // When searchDatabase is null nothing is cleared. Launching in lifecycleScope ties the
            // clear to the activity's lifetime.
            2 -> activity.lifecycleScope.launch { SearchService.searchDatabase?.clearHistory() }
            3 -> {
                activity.selectTab(SearchType.File)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "document")
                b.sendEvent("personal_search", 0)
            }
            4 -> {
                activity.selectTab(SearchType.Video)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "video")
                b.sendEvent("personal_search", 0)
            }
            5 -> {
                activity.selectTab(SearchType.Word)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "word")
                b.sendEvent("personal_search", 0)
            }
            6 -> {
                (activity.findCachedViewById(R.id.sortMoreUser) as TextView).setGone()
                // The clicked view's selected state is cleared together with hiding the member
                // chip, so its trigger no longer shows as active.
                v.isSelected = false
            }
            7 -> activity.applySortFilters()
            else -> {
                // The views are cleared and the condition bar is hidden before executeSearch(null)
                // reruns the search. The toast comes only after the new search has been started.
                activity.resetSortViews()
                (activity.findCachedViewById(R.id.conditionContent) as TextView).text = ""
                (activity.findCachedViewById(R.id.searchCondition) as RelativeLayout).setGone()
                (activity.findCachedViewById(R.id.sortItem) as ImageView).setImageResource(R.drawable.svg_search_sort)
                activity.executeSearch(null)
                showToastText(activity, "搜索结果的筛选条件已重置成功")
            }
        }
    }
}
