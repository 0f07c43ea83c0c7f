/*
 * Shows the full team list from a member search, using the structure-selection screen as its base.
 * createViewModel fills the lateinit searchTeamMoreViewModel, so it must run before onDestroy
 * reads it. initView turns on select-all mode, turns off refresh and wires the toolbar's back
 * button. initData then hides the multi-select bar and the toolbar's selection title. When the
 * fragment is destroyed, it tells the view model to finish the search.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R as CoFileR
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.dialog.setGone
import app.dialog.setVisible
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import app.team.usersearch.SearchMemberViewModel
import app.viewmodel.ListViewModel

class SearchTeamOrgMoreFragment : BaseSelectStructureFragment() {
    lateinit var searchTeamMoreViewModel: SearchMemberViewModel

    override fun createViewModel(): ListViewModel {
        searchTeamMoreViewModel = ViewModelProvider(this).get(SearchMemberViewModel::class.java)
        return searchTeamMoreViewModel
    }

    /**
     * Counts as placeholder-only whenever the adapter has no content items, so an empty result is
     * treated like a list with nothing real in it.
     */
    override fun hasOnlyPlaceholders(): Boolean {
        return adapter.contentItems.isEmpty()
    }

    override fun initData() {
        super.initData()
        multiSelectActionBar.setGone()
        cosToolbar.setTitleAndSelectVisible(false)
    }

    override fun initView(view: View) {
        super.initView(view)
        selectAllMode = true
        setRefreshEnabled(false)
        cosToolbar.setVisible()
        cosToolbar.setTitleText(CoFileR.string.team)
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // lifecycleScope is being cancelled at this point, so NonCancellable lets completeSearch
        // still run after onDestroy returns.
        lifecycleScope.launch(NonCancellable) {
            searchTeamMoreViewModel.completeSearch()
        }
    }
}
