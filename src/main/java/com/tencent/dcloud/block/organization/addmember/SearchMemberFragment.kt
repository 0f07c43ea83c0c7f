/*
 * Lets the user search team members by keyword and pick them, building on the shared
 * member-selection screen in BaseSelectMemberFragment. The list's view model is created as a
 * TeamSearchViewModel and kept in a field, so the hint, the empty-result view and the "more teams"
 * row all read that one search state. A matching StaticViewData row hands the team, keyword and
 * personal flag to a SearchTeamMoreFragment. When the fragment is destroyed, the search session is
 * closed even though its lifecycle scope is ending.
 */
package com.tencent.dcloud.block.organization.addmember

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.ClearEditText
import app.base.InitViewData
import app.base.StaticViewData
import app.dialog.setGone
import app.filelist.ContainerItem
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.team.usersearch.SearchEditorActionListener
import app.team.usersearch.TeamSearchViewModel
import app.viewmodel.ListViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class SearchMemberFragment : BaseSelectMemberFragment() {
    /**
     * Set only in createViewModel. Members that can run before that, such as isDataLoaded, must
     * check isInitialized first.
     */
    lateinit var searchMemberViewModel: TeamSearchViewModel
    var loadJob: Job? = null

    // 键盘搜索：按输入框当前文字搜索成员
    suspend fun applyPermission() =
        searchMemberViewModel.search(requireView().findViewById<ClearEditText>(R.id.etSearch).text.toString())

    /**
     * Navigation to SearchTeamMoreFragment starts from onViewInflated, so it runs when a row with
     * the item_search_team_more layout is bound. Other StaticViewData layouts are ignored.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {
        super.configureAdapter(adapter)
        adapter.register(StaticViewData::class.java, ContainerItem(object :
            ContainerItem.ContainerListener {
            override fun onViewInflated(holder: ItemViewHolder, item: StaticViewData) {
                if (item.contentLayoutId == R.layout.item_search_team_more) {
                    val fragment = SearchTeamMoreFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("team", searchMemberViewModel.team)
                            putString("keyword", searchMemberViewModel.keyword)
                            putBoolean("isPersonal", searchMemberViewModel.personalOnly)
                            // This is always the opposite of isPersonal. For example, personalOnly
                            // = true gives isPersonal = true and disableAdmin = false.
                            putBoolean("disableAdmin", !searchMemberViewModel.personalOnly)
                            putBoolean("disableInActive", true)
                        }
                    }
                    startNewFragment(fragment)
                }
            }
        }))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_member, container, false)
    }

    override fun createViewModel(): ListViewModel {
        // Scoped to this fragment, so the search state lasts as long as the fragment and not the
        // activity.
        searchMemberViewModel = ViewModelProvider(this).get(TeamSearchViewModel::class.java)
        return searchMemberViewModel
    }

    override fun setupEmptyView() {
        // All four parts start hidden. The emptyText collector in onSetupComplete shows them only
        // after a search reports no results.
        emptyView.setVisibilities(false, false, false, false)
    }

    override fun initData() {
        super.initData()

        multiSelectActionBar.setGone()
        cosToolbar.setTitleAndSelectVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // NonCancellable replaces the scope's Job in the new coroutine's context. Because of that,
        // completeSession still runs while lifecycleScope is being cancelled for destroy.
        lifecycleScope.launch(NonCancellable) {
            searchMemberViewModel.completeSession()
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        selectAllMode = true
        // Results here come only from keyword searches, so pull-to-refresh is turned off.
        setRefreshEnabled(false)

        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { onBackPressed() }
        // The checks run in order, so canSearchAllUsers wins over type. If it is false, type 0
        // gets the general hint and any other type gets the members-only hint.
        if (searchMemberViewModel.canSearchAllUsers()) {
            view.findViewById<ClearEditText>(R.id.etSearch)
                .setHint("请输入完整成员名称")
        } else if (searchMemberViewModel.type == 0) {
            view.findViewById<ClearEditText>(R.id.etSearch)
                .setHint(ResourcesUtils.getString(R.string.hint_search_member))
        } else {
            view.findViewById<ClearEditText>(R.id.etSearch)
                .setHint(ResourcesUtils.getString(R.string.hint_only_search_member))
        }
        view.findViewById<ClearEditText>(R.id.etSearch).setOnEditorActionListener(
            SearchEditorActionListener(this, 0)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSetupComplete() {
        lifecycleScope.launch {
            // The collector lives as long as lifecycleScope. A null keyword leaves the empty view
            // as it is. A keyword such as "abc" is put into the empty_search_file text as the tip.
            searchMemberViewModel.emptyText.collect { keyword ->
                keyword?.let {
                    emptyView.setContentResources(R.drawable.empty_search, R.string.empty_search_file, 0, 0)
                    emptyView.setTip(ResourcesUtils.getString(R.string.empty_search_file, it))
                    emptyView.setVisibilities(true, true, false, false)
                }
            }
        }
    }

    /**
     * The result is true only for a non-empty list whose entries are all InitViewData. For
     * example, [] gives false, [InitViewData] gives true, and InitViewData mixed with member items
     * gives false.
     */
    override fun isDataLoaded(): Boolean {
        if (!this::searchMemberViewModel.isInitialized) {
            return false
        }

        val resultList = searchMemberViewModel.resultsState.value
        return resultList.isNotEmpty() && resultList.all { it is InitViewData }
    }
}
