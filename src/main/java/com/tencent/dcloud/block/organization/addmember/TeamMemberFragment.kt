/*
 * A member-picking list screen built on BaseSelectMemberFragment and backed by a
 * UserSearchViewModel, which createViewModel stores in a lateinit field that the other overrides
 * read. initView sets up the toolbar from the view model's team and registers a header row. Once
 * that header is inflated, its select-all text and search hint are wired up. Binding the header
 * row opens SearchMemberFragment with arguments taken from the view model. Selection and
 * data-count callbacks keep the select-all label and its visibility in step with the list.
 */
package com.tencent.dcloud.block.organization.addmember

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.filelist.ContainerItem
import app.filelist.ItemViewHolder
import app.base.InitViewData
import app.base.ListItem
import app.base.SelectableItem
import app.base.StaticViewData
import app.team.usersearch.UserSearchViewModel
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisible
import app.viewmodel.ListViewModel

class TeamMemberFragment : BaseSelectMemberFragment() {
    private var selectAllView: TextView? = null
    private lateinit var teamMemberViewModel: UserSearchViewModel

    override fun onDataCountChanged(count: Int) {
        super.onDataCountChanged(count)
        // With zero items the select-all control is hidden; `?.` skips this until the header has
        // been inflated.
        selectAllView?.setGoneIf(count == 0)
    }

    override fun onBindItem(holder: ItemViewHolder, item: StaticViewData) {
        super.onBindItem(holder, item)

        // Only the header row starts a search; other rows keep the behaviour of the base class.
        if (item.contentLayoutId == R.layout.organization_add_member_head) {
            val fragment = SearchMemberFragment()
            fragment.arguments = Bundle().also {
                it.putInt("type", teamMemberViewModel.type)
                it.putParcelable("team", teamMemberViewModel.team)
                it.putBoolean("isPersonal", teamMemberViewModel.personal)
                // This is the inverse of isPersonal: a personal context (true) passes false here.
                it.putBoolean("disableAdmin", !teamMemberViewModel.personal)
                it.putBoolean("disableInActive", true)
            }
            startNewFragment(fragment)
        }
    }

    override fun createViewModel(): ListViewModel {
        // Reading the lateinit field before this assignment throws, so the other members here
        // depend on this having run.
        teamMemberViewModel = ViewModelProvider(this).get(UserSearchViewModel::class.java)
        return teamMemberViewModel
    }

    override fun onSelectionChanged(selectedItems: List<SelectableItem>) {
        cosToolbar.setRightText(0)
        // The label offers to cancel only when every item is already checked.
        if (allChecked) {
            selectAllView?.setText(R.string.cancel_select_all)
        } else {
            selectAllView?.setText(R.string.select_all)
        }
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
        // The title and back button come from the team's name. A missing team and a team without a
        // name fall to the same generic title with no back button.
        teamMemberViewModel.team?.apply {
            if (name != null) {
                cosToolbar.setBackVisible(true)
                cosToolbar.setTitleText(name ?: "")
            } else {
                cosToolbar.setBackVisible(false)
                cosToolbar.setTitleText(R.string.add_member)
            }
        } ?: run {
            cosToolbar.setBackVisible(false)
            cosToolbar.setTitleText(R.string.add_member)
        }
        cosToolbar.setAction1Drawable(R.drawable.ic_svg_close)

        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onTitleClick(view: View) {
                // Tapping the title toggles selection, the same as the header's select-all view.
                if (allChecked) {
                    deselectAll()
                } else {
                    selectAll()
                }
            }

            override fun onBackClick(view: View) {
                // Back does nothing without a team, which matches the hidden back button in that
                // case.
                if (teamMemberViewModel.team != null) {
                    onBackPressed()
                }
            }

            override fun onAction1Click(view: View) {
                // Close ends the whole host activity, not just this fragment.
                hostActivity.finish()
            }
        })

        if (teamMemberViewModel.canViewAllUsers()) {
            emptyView.setTip("当前未加入任何团队，请通过搜索添加成员")
        }
        addItemType(R.layout.organization_add_member_head)

        // Wires the header's select-all and search views once the header layout is inflated
        adapter.types.getType<Any>(adapter.types.firstIndexOf(StaticViewData::class.java)).delegate.apply {
            // The hooks are attached only if the delegate is a ContainerItem. Otherwise
            // selectAllView stays null and the callbacks that use it do nothing.
            if (this is ContainerItem) {
                onInflated = {
                    selectAllView = it.findViewById(R.id.tvSelect)
                    selectAllView?.setOnClickListener {
                        if (allChecked) {
                            deselectAll()
                        } else {
                            selectAll()
                        }
                    }

                    val tvSearch = it.findViewById<TextView>(R.id.tvSearch)
                    if (teamMemberViewModel.canViewAllUsers()) {
                        // Hint precedence: canViewAllUsers is checked first, then type 0 gets the
                        // general member hint, and any other type gets the members-only hint.
                        tvSearch.text = "请输入完整成员名称"
                    } else if (teamMemberViewModel.type == 0) {
                        tvSearch.text = ResourcesUtils.getString(R.string.hint_search_member)
                    } else {
                        tvSearch.text = ResourcesUtils.getString(R.string.hint_only_search_member)
                    }
                }
            }
        }
    }

    override fun isDataLoaded(): Boolean {
        // Returns false instead of throwing when createViewModel has not yet run.
        if (!this::teamMemberViewModel.isInitialized) return false
        // The `!!` throws if the items LiveData has no value yet.
        val items: List<ListItem> = teamMemberViewModel.items.value!!
        // An empty list counts as not loaded. A single item that is not an InitViewData also makes
        // it false.
        return items.isNotEmpty() && items.all { it is InitViewData }
    }
}
