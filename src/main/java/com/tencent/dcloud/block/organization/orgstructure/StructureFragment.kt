/*
 * Shows the organization structure as a selectable member list, with a search bar row at the top
 * that opens SearchOrgMemberFragment. The "isTemp" argument decides which view model supplies
 * members, and it also decides whether the hint and empty-state texts change. The view model is
 * created in createViewModel and read by nearly every other method, so those methods depend on it
 * existing first; hasOnlyPlaceholders and onForeground check isInitialized instead. Whether
 * currentTeam is null marks the root level, which hides the toolbar and sends back presses to the
 * activity.
 */
package com.tencent.dcloud.block.organization.orgstructure

import app.dialog.setGone
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base.InitViewData
import app.base.SelectableItem
import app.base.StaticViewData
import app.dialog.setGoneIf
import app.filelist.ContainerItem
import app.filelist.ItemViewHolder
import app.item.merge.TeamMembersViewModel
import app.item.merge.UserSearchViewModel
import app.log.Logger2
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

class StructureFragment : BaseSelectStructureFragment() {
    private lateinit var structureViewModel: TeamMembersViewModel
    private var isTemp = false
    override fun createViewModel(): ListViewModel {
        // A missing arguments bundle or a missing key both give false.
        isTemp = arguments?.getBoolean("isTemp") ?: false
        // Both branches fit the TeamMembersViewModel-typed field, so UserSearchViewModel must be a
        // subtype of it.
        structureViewModel = if (isTemp) {
            ViewModelProvider(this)[UserSearchViewModel::class.java]
        } else {
            ViewModelProvider(this)[TeamMembersViewModel::class.java]
        }
        return structureViewModel
    }


    override fun onSelectedItemsChanged(selectedItems: List<SelectableItem>) {
        if (adapter.items.isEmpty()) {
            cosToolbar.setRightText(0)
            return
        }
        if (structureViewModel.currentTeam != null) {
            cosToolbar.setRightText(0)
        } else {
            cosToolbar.setRightText(0)
        }
    }

    override fun hasOnlyPlaceholders(): Boolean {
        if (!this::structureViewModel.isInitialized) {
            return false
        }
        // memberList must already hold a value here, because the assertion throws on null.
        val items = structureViewModel.memberList.value!!
        // An empty list gives false, and [InitViewData, InitViewData] gives true; a single real
        // member among them gives false.
        return items.isNotEmpty() && items.all { it is InitViewData }
    }

    override fun isRootLevel(): Boolean {
        return structureViewModel.currentTeam == null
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
        if (!isTemp && structureViewModel.canViewAllMembers()) {
            emptyView.setTip("当前未加入任何团队，请通过搜索添加成员")
        }
        // 顶部搜索栏入口
        addItemType(R.layout.common_user_search_lab)
        // Looks up the type registered for the first StaticViewData entry, which is the search bar
        // row added just above.
        val placeholderType =
            adapter.types.getType<Any>(adapter.types.firstIndexOf(StaticViewData::class.java))

        // The hint is changed only when that type's delegate is a ContainerItem, and only once its
        // layout has been inflated.
        if (placeholderType.delegate is ContainerItem) {
            val container = placeholderType.delegate as ContainerItem
            container.onInflated = {
                val hintText: TextView = it.findViewById(R.id.search_bar_hint)
                if (!isTemp && structureViewModel.canViewAllMembers()) {
                    hintText.text = "请输入完整成员名称"
                }
            }
        }
        // At root level (no currentTeam) the toolbar is hidden.
        cosToolbar.setGoneIf(structureViewModel.currentTeam == null)
        cosToolbar.setTitleText(R.string.add_member)
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onTitleClick(titleView: View) {
                // The title toggles selection using the allSelected flag.
                if (allSelected) {
                    deselectAll()
                } else {
                    selectAllPage()
                }
            }

            override fun onBackClick(backView: View) {
                // At root level, back goes to the hosting activity; inside a team, the fragment's
                // own back handling runs instead.
                if (structureViewModel.currentTeam == null) {
                    activity.onBackPressed()
                } else {
                    onBackPressed()
                }
            }
        })
    }


    override fun onBindItem(holder: ItemViewHolder, item: StaticViewData) {
        super.onBindItem(holder, item)
        // Binding the search row starts the search fragment, passing this fragment's own team
        // argument, type 1, the temp flag and the view model's user ids.
        if (item.contentLayoutId == R.layout.common_user_search_lab) {
            val subFragment = SearchOrgMemberFragment()
            val bundle = Bundle()
            bundle.putParcelable("team", arguments?.getParcelable<Team>("team"))
            bundle.putInt("type", 1)
            bundle.putBoolean("is_temp", isTemp)
            bundle.putLongArray("user_ids", structureViewModel.userIds)
            subFragment.arguments = bundle
            startNewFragment(subFragment)
        }
    }

    override fun onForeground() {
        super.onForeground()
        Logger2.debugTagged("search", "onForeground1----------")
        // The member list is redrawn only once the view model exists, because the lateinit field
        // would throw otherwise.
        if (this::structureViewModel.isInitialized) {
            showContent(structureViewModel.memberList.value!!)
            adapter.notifyDataSetChanged()
        }
    }
}
