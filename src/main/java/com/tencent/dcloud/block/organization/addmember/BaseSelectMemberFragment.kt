/*
 * Shared base for fragments that pick members and teams inside AddMemberActivity. The current
 * picks live in a SelectedItemsViewModel scoped to the activity, so every such fragment reads and
 * writes the same selection. onAttach must run first, because it reads the selection mode, the
 * disable flags and the team and member lists from the activity's intent. transformData marks each
 * listed row as selected or disabled from that shared state. onItemsAdded and onItemsRemoved
 * change the shared list, then call syncTeamMembers so each team row's selectItems tracks which of
 * its members are chosen.
 */
package com.tencent.dcloud.block.organization.addmember

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ListItem
import app.base.SelectableItem
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.organization.adapter.MemberAdapter
import app.organization.adapter.TeamAddAdapter
import app.team.usersearch.SelectedItemsViewModel
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import kotlinx.coroutines.launch

abstract class BaseSelectMemberFragment : MultiSelectFragment(R.layout.fragment_list) {

    /**
     * Set only in onAttach, so reading it before attach throws for an uninitialized lateinit.
     */
    lateinit var addMemberActivity: AddMemberActivity
    lateinit var addMemberViewModel: SelectedItemsViewModel
    /**
     * Taken from the intent "type" extra; onAttach forces it to 2 when the fragment arguments
     * carry isPersonal as true.
     */
    var selectType = 0//0:单选 1：多选
    var disableAdmin = false//不能选管理员
    var disableInactive = false//不能选未激活的
    var teams: List<TeamPermissionsViewData> = listOf()
    var members: List<MemberViewData> = listOf()
    var presetMembers: List<MemberViewData> = listOf()

    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(MemberViewData::class.java, MemberAdapter(0))
        adapter.register(
            TeamPermissionsViewData::class.java,
            TeamAddAdapter(object : TeamAddAdapter.OnTeamClickListener {
                override fun onTeamClick(holder: ItemViewHolder, item: TeamPermissionsViewData) {
                    val fragment = TeamMemberFragment()
                    val bundle = Bundle()
                    bundle.putParcelable("team", Team(item.id, item.name))
                    // The child's onAttach reads this flag and sets its own selectType to 2, so
                    // mode 2 carries into the team's member list.
                    bundle.putBoolean("isPersonal", selectType == 2)
                    fragment.arguments = bundle
                    startNewFragment(fragment)
                }
            })
        )
    }

    /**
     * The order of checks matters: shared selection first, then the admin and inactive rules, then
     * existing teams and members. For example, an admin in members with disableAdmin set ends
     * selected and disabled, because the last check sets selected back to true.
     */
    final override fun transformData(data: List<ListItem>): List<ListItem> {
        return super.transformData(data).map { item ->
            if (item is SelectableItem) {
                // 数据被选中
                item.selected =
                    addMemberViewModel.items.any { it::class == item::class && it.getIdText() == item.getIdText() }
                if (item is MemberViewData && item.isAdmin && disableAdmin) {
                    //不能选择管理员
                    item.selected = false
                    item.disabled = true
                }
                if (item is MemberViewData && item.inactive && disableInactive) {
                    //不能选择未激活用户
                    item.selected = false
                    item.disabled = true
                }

                //根据团队找到选中成员
                if (item is TeamPermissionsViewData) {
                    // Rebuilt as a mutable list on each transform, because syncTeamMembers later
                    // adds to and removes from it in place.
                    val itemMembers =
                        addMemberViewModel.items.filterIsInstance<MemberViewData>().filter { member ->
                            member.teams?.any { it.id == item.id } == true
                        }.toMutableList()
                    item.selectItems = itemMembers
                }

                // 已存在团队，置灰
                val isExistsTeam = item is TeamPermissionsViewData && teams.find { it.id == item.id } != null
                if (isExistsTeam) {
                    item.selected = true
                    item.disabled = true
                } else {
                    //成员存在
                    val isExistsMember =
                        item is MemberViewData && members.find { member -> member.id == item.id } != null
                    if (isExistsMember) {
                        item.selected = true
                        item.disabled = true

                    }
                }
            }
            item
        }
    }

    /**
     * Dedupes by the pair of id text and class, keeping the first occurrence because HashSet.add
     * returns false for a repeat. For example, existing [A] plus added [A, B] gives [A, A, B],
     * then [A, B].
     */
    final override fun onItemsAdded(addSelectedItems: List<SelectableItem>) {
        addMemberViewModel.itemsState.value =
            addMemberViewModel.itemsState.value.toMutableList().apply {
                addAll(addSelectedItems)
            }.let { items ->
                //去重
                val checkSet = HashSet<Pair<Any?, Class<*>>>()
                items.filter {
                    checkSet.add(
                        Pair(
                            it.getIdText(),
                            it.javaClass
                        )
                    )
                }
            }

        // Team rows are synced after the shared list is written, using only the newly added items.
        syncTeamMembers(addSelectedItems, true)
    }

    final override fun onItemsRemoved(deleteSelectedItems: List<SelectableItem>) {
        addMemberViewModel.removeItems(deleteSelectedItems)
        syncTeamMembers(deleteSelectedItems, false)
    }

    /**
     * 更新团队下面的选中成员
     * @param list List<SelectableItem>
     * @param isAdd Boolean 是否是添加team中的成员
     */
    fun syncTeamMembers(list: List<SelectableItem>, isAdd: Boolean) {
        //跟新选中成员所属团队的选中状态
        list.forEach { item ->
            if (item is MemberViewData) {
                // The map result is discarded. Each member team is looked up among the team rows
                // currently in the adapter, and a team with no row is skipped.
                item.teams?.map { team ->
                    val teamPermission =
                        adapter.contentItems.filterIsInstance<TeamPermissionsViewData>()
                            .firstOrNull { it.id == team.id }
                    teamPermission?.let {
                        if (isAdd) {
                            // The id check keeps repeated adds of the same member from duplicating
                            // it in the team's list.
                            if (!teamPermission.selectItems.any { selectItem -> selectItem.id == item.id }) {
                                teamPermission.selectItems.add(item)
                            }
                        } else {
                            teamPermission.selectItems.removeAll { selectItem -> selectItem.id == item.id }
                        }

                        // Tells the adapter that this team row changed after its selectItems were
                        // edited.
                        adapter.notifyItemUpdated(teamPermission)
                        return@map it
                    }
                    null
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Only in mode 1 are the preset members pushed into the shared selection, so they show as
        // selected and their teams sync. In other modes, the same intent list fills members and
        // those members are shown as selected and disabled.
        if (selectType == 1) {
            lifecycleScope.launch {
                onItemsAdded(presetMembers)
            }
        }

    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is AddMemberActivity) {
            addMemberActivity = context
        } else {
            // Any host other than AddMemberActivity fails at attach time.
            throw ClassCastException("$context must extends AddMemberActivity")
        }

        // The provider is keyed on the activity, so all fragments of that activity get the same
        // instance.
        addMemberViewModel = ViewModelProvider(requireActivity())[SelectedItemsViewModel::class.java]
        selectType = addMemberActivity.intent.getIntExtra("type", 0)
        disableAdmin = addMemberActivity.intent.getBooleanExtra("disableAdmin", false)
        // The extra key is spelled "disableInActive", so callers must use that exact casing.
        disableInactive = addMemberActivity.intent.getBooleanExtra("disableInActive", false)
        val isPersonal = arguments?.getBoolean("isPersonal", false) ?: false
        if (isPersonal) {
            selectType = 2
        }

        teams = addMemberActivity.intent.getParcelableArrayListExtra<TeamPermissionsViewData>("teams")
            ?: listOf()

        if (selectType != 1) {//单选
            members = addMemberActivity.intent.getParcelableArrayListExtra<MemberViewData>("members")
                ?: listOf()
        } else {
            // 预置数据
            presetMembers = addMemberActivity.intent.getParcelableArrayListExtra<MemberViewData>("members")
                ?: listOf()
        }
    }

    final override fun onResume() {
        super.onResume()
        // While the subclass reports its data as not loaded, the adapter's current items are shown
        // again and fully redrawn.
        if (!isDataLoaded()) {
            showContent(adapter.contentItems)
            adapter.notifyDataSetChanged()
        }
        addMemberActivity.setSelectedVisibility(true)
    }

    /**
     * Subclasses report whether their own load has completed; onResume decides from this whether
     * to re-show the cached items.
     */
    abstract fun isDataLoaded(): Boolean

}
