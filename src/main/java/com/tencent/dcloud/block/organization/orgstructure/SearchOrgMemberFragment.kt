/*
 * Member search screen built on BaseSelectStructureFragment. createViewModel makes a
 * fragment-scoped TeamSearchViewModel and also keeps it in searchMemberViewModel, which view
 * setup, the placeholder check, the adapter handler and teardown all read. initView wires the
 * cancel button and the keyboard search action, and picks the hint from the view model's session
 * and permission state. The empty view starts fully hidden and is filled in only when emptyText
 * emits a non-null value. Destroying the fragment closes the search session.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import app.areacode.SearchEditorActionListener
import app.base.InitViewData
import app.base.StaticViewData
import app.dialog.setGone
import app.filelist.ContainerItem
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.listener.ClickDispatcher
import app.team.usersearch.TeamSearchViewModel
import app.viewmodel.ListViewModel
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.ClearEditText
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class SearchOrgMemberFragment : BaseSelectStructureFragment() {
    lateinit var searchMemberViewModel: TeamSearchViewModel
    var searchJob: Job? = null

    /**
     * Anything that reads the lateinit searchMemberViewModel needs this to have run first.
     */
    override fun createViewModel(): ListViewModel {
        searchMemberViewModel = ViewModelProvider(this).get(TeamSearchViewModel::class.java)
        return searchMemberViewModel
    }

    override fun initData() {
        super.initData()
        multiSelectActionBar.setGone()
        cosToolbar.setTitleAndSelectVisible(false)
    }

    override fun initView(view: View) {
        super.initView(view)
        selectAllMode = true
        // Search results offer no pull-to-refresh.
        setRefreshEnabled(false)
        requireView().findViewById<TextView>(com.tencent.cofile.R.id.tvCancel)
            .setOnClickListener(ClickDispatcher(this@SearchOrgMemberFragment, 12))
        requireView().findViewById<ClearEditText>(com.tencent.cofile.R.id.etSearch).run {
            setOnEditorActionListener(SearchEditorActionListener(this@SearchOrgMemberFragment, 1))
        }
        // a search over all users asks for the complete member name
        if (searchMemberViewModel.temporary || !searchMemberViewModel.canSearchAllUsers()) {
            if (searchMemberViewModel.type == 0) {
                requireView().findViewById<ClearEditText>(com.tencent.cofile.R.id.etSearch).run {
                    hint = ResourcesUtils.getString(R.string.hint_search_member)
                }
            } else {
                requireView().findViewById<ClearEditText>(com.tencent.cofile.R.id.etSearch).run {
                    hint = ResourcesUtils.getString(R.string.hint_only_search_member)
                }
            }
        } else {
            requireView().findViewById<ClearEditText>(com.tencent.cofile.R.id.etSearch)
                .hint = "请输入完整成员名称"
        }
    }

    override fun hasOnlyPlaceholders(): Boolean {
        // This can be called before createViewModel has set the field, so the guard answers false
        // instead of throwing.
        if (!::searchMemberViewModel.isInitialized) {
            return false
        }
        val searchResults = searchMemberViewModel.resultsState.value
        // An empty list gives false, so only a non-empty list made entirely of InitViewData
        // counts. For example, two InitViewData items give true, while one plus any other item
        // gives false.
        return searchResults.isNotEmpty() && searchResults.all { data -> data is InitViewData }
    }

    override fun setupEmptyView() {
        // All four parts stay hidden until SearchResultCollector shows the first two.
        emptyView.setVisibilities(false, false, false, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment's lifecycleScope is cancelled on destroy. Passing NonCancellable as the job
        // detaches this coroutine, so completeSession can still finish.
        lifecycleScope.launch(NonCancellable) {
            searchMemberViewModel.completeSession()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_member, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        super.configureAdapter(adapter)
        adapter.register(StaticViewData::class.java, ContainerItem(object : ContainerItem.ContainerListener {
            override fun onViewInflated(holder: ItemViewHolder, item: StaticViewData) {
                // Only the item_search_team_more layout acts here, and it does so as soon as its
                // view is inflated, not on a click.
                if (item.contentLayoutId == R.layout.item_search_team_more) {
                    // 基于当前团队进行搜索
                    val fragment = SearchTeamOrgMoreFragment()
                    val bundle = Bundle()
                    bundle.putParcelable("team", searchMemberViewModel.team)
                    bundle.putString("keyword", searchMemberViewModel.keyword)
                    // isPersonal and disableAdmin are always opposites: a personal-only search
                    // passes true and false, and any other search passes false and true. Inactive
                    // members are always disabled.
                    bundle.putBoolean("isPersonal", searchMemberViewModel.personalOnly)
                    bundle.putBoolean("disableAdmin", !searchMemberViewModel.personalOnly)
                    bundle.putBoolean("disableInActive", true)
                    fragment.arguments = bundle
                    startNewFragment(fragment)
                }
            }
        }))
    }

    override fun onSetupComplete() {
        lifecycleScope.launch {
            searchMemberViewModel.emptyText.collect(SearchResultCollector(this@SearchOrgMemberFragment))
        }
    }
}
