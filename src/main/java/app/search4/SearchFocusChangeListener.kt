/*
 * When the search box gains focus under any type but All, it cancels the result view model's
 * running job. It then starts a new LoadSearchDataLambda load in the activity's lifecycle scope,
 * stores that job and shows the search panel.
 */
package app.search4

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.dcloud.block.search.view.FileSearchActivity
import kotlinx.coroutines.launch

class SearchFocusChangeListener(val activity: FileSearchActivity) :
        View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && activity.searchType != SearchType.All) {
            activity.resultFragment.mViewModel.job?.cancel()
            activity.resultFragment.mViewModel.job = activity.lifecycleScope.launch { LoadSearchDataLambda(activity)() }
            activity.showSearchPanel()
        }
    }
}
