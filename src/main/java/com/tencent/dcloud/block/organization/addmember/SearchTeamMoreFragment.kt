/*
 * Shows the "more teams" results reached from a member search, reusing the base member-selection
 * list with a SearchMemberViewModel behind it. It hides the base multi-select bar, shows its own
 * toolbar titled with the team string, and sends back clicks to onBackPressed. When the fragment
 * is destroyed, the search is completed in a coroutine that is not cancelled with the scope.
 */
package com.tencent.dcloud.block.organization.addmember

import app.dialog.setVisible
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.dialog.setGone
import app.viewmodel.ListViewModel
import app.team.usersearch.SearchMemberViewModel
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class SearchTeamMoreFragment : BaseSelectMemberFragment() {
    private lateinit var searchTeamMoreViewModel: SearchMemberViewModel

    /**
     * Scoped to this fragment, so the view model is separate from the one in the
     * SearchMemberFragment that opened it.
     */
    override fun createViewModel(): ListViewModel {
        searchTeamMoreViewModel = ViewModelProvider(this).get(SearchMemberViewModel::class.java)
        return searchTeamMoreViewModel
    }

    override fun initData() {
        super.initData()

        multiSelectActionBar.setGone()
        cosToolbar.setTitleAndSelectVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Because of NonCancellable, completeSearch is not stopped when lifecycleScope is
        // cancelled during destroy.
        lifecycleScope.launch(NonCancellable) {
            searchTeamMoreViewModel.completeSearch()
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        selectAllMode = true
        setRefreshEnabled(false)

        // initData hides the title and select parts of the toolbar, but the toolbar itself is made
        // visible here for the team title and the back button.
        cosToolbar.setVisible()
        cosToolbar.setTitleText(R.string.team)
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isDataLoaded(): Boolean {
        return adapter.contentItems.isEmpty()
    }
}
