/*
 * Picks teams and members from an organization tree, sharing selection state with the host
 * activity through its view model. onAttach requires an OrgStructureActivity host and reads the
 * fixed teams and members from its intent. initData then takes the view model and keeps the
 * toolbar title in step with the selected member count. transformData recomputes each row's
 * selected, disabled and loading flags whenever the list is built. Selection callbacks pass
 * through ItemLoadTask or updateSelection and then applySelectionChange patches the matching team
 * rows, while a team click opens a child StructureFragment for that team.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.tencent.cloud.smh.user.model.Team

import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.base.ListItem
import app.base.SelectableItem
import app.organization.adapter.MemberAdapter
import app.organization.adapter.TeamAdapter
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.item.merge.ItemLoadTask
import app.item.merge.SelectMemberViewModel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

abstract class BaseSelectStructureFragment : StructureMultiSelectFragment() {

    /**
     * Set in onAttach; being lateinit, reading it before attach throws.
     */
    lateinit var addMemberActivity: OrgStructureActivity
    /**
     * Assigned in initData from the activity's view model, so transformData and the selection
     * callbacks must not run before initData.
     */
    lateinit var addMemberViewModel: SelectMemberViewModel
    /**
     * Read from arguments in initView and passed unchanged to every child fragment opened from a
     * team row; it may stay null.
     */
    private var userIds: LongArray? = null
    /**
     * Filled from the host intent in onAttach; rows whose id matches an entry here are shown
     * selected and locked by transformData.
     */
    var teams: List<TeamPermissionsViewData> = emptyList()
    var members: List<MemberViewData> = emptyList()

    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(MemberViewData::class.java, MemberAdapter(1))
        adapter.register(
            TeamPermissionsViewData::class.java,
            TeamAdapter(object : TeamAdapter.OnTeamClickListener {
                override fun onTeamClick(
                    holder: ItemViewHolder,
                    item: TeamPermissionsViewData
                ) {
                    // Each click builds a fresh child fragment with the team's id and name plus
                    // the same user_ids, so every level below gets the same id list.
                    val isSelfBinding: StructureFragment =
                        StructureFragment()
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "team",
                        Team(
                            item.id,
                            item.name,
                        )
                    )
                    bundle.putLongArray("user_ids", userIds)
                    isSelfBinding.arguments = bundle
                    startNewFragment(isSelfBinding)
                }

            })
        )
    }

    /**
     * Rules run in order and later ones win: view model selection first, then locking of preset
     * teams and members, then inactive members forced to unselected and disabled. For example, an
     * inactive member that is also in members ends unselected but still disabled.
     */
    override fun transformData(data: List<ListItem>): List<ListItem> {
        val newData = mutableListOf<ListItem>()
        super.transformData(data).forEach {
            if (it is SelectableItem) {
                if (it is TeamPermissionsViewData) {
                    // The team's selectItems becomes the selected members whose teams list holds
                    // this team's id; a member with null teams never matches.
                    val members: List<MemberViewData> =
                        addMemberViewModel.getMembers().filter { member ->
                            member.teams?.any { team -> team.id == it.id } ?: false
                        }
                    it.selectItems = members.toMutableList()
                    if (!it.disabled) {
                        // Below the root level, a team counts as selected only when every member
                        // is selected, for example 4 selected of childCount 4.
                        if (!isRootLevel()) {
                            it.selected = it.selectItems.size == it.childCount
                        } else {
                            // At root level, selection follows selectedTeams, matched by class and
                            // key.
                            val isSelected: Boolean =
                                addMemberViewModel.selectedTeams.any { team ->
                                    team.javaClass == it.javaClass && team.key == it.key
                                }
                            it.selected = isSelected
                            // A team listed in selectedTeams but with no selected member is still
                            // shown unselected.
                            if (isSelected && it.selectItems.size == 0) {
                                it.selected = false
                            }
                        }
                        // loading is true exactly when the team has at least one selected member.
                        it.loading = it.selectItems.isNotEmpty()
                    }
                } else {
                    if (!it.disabled) {
                        // A member row is selected when the view model's members hold one of the
                        // same class and key.
                        it.selected = addMemberViewModel.getMembers()
                            .any { member -> member.javaClass == it.javaClass && member.key == it.key }
                    }
                }
            }
            // 添加置灰固定状态
            if (it is TeamPermissionsViewData && teams.any { team -> team.id == it.id }) {
                it.selected = true
                it.disabled = true
            } else if (it is MemberViewData && members.any { member -> member.id == it.id }) {
                it.selected = true
                it.disabled = true
            }
            if (it is MemberViewData) {
                if (it.inactive) {
                    it.selected = false
                    it.disabled = true
                }
            }
            newData.add(it)
        }
        return newData
    }

    override fun selectAllPage() {
        // Does nothing outside select mode.
        if (!inSelectMode) return
        // In the ItemLoadTask callback every enabled member row on the page is made visible and
        // selected and allSelected is set; the members returned by the task are then applied to
        // the team rows as additions.
        lifecycleScope.launch { ItemLoadTask(addMemberViewModel, filterValidItems(adapter.items)) { selDatas ->
            adapter.items
                .filterIsInstance<MemberViewData>()
                .filter { !it.disabled }
                .forEach {
                    if (!it.disabled) {
                        it.visible = true
                        it.selected = true
                    }
                }
            allSelected = true
            applySelectionChange(selDatas, true)
            adapter.notifyDataSetChanged()
        }.load() }
    }

    override fun onItemsSelected(addSelectedItems: List<SelectableItem>) {
        // Additions go through ItemLoadTask, while removals below go straight to updateSelection;
        // both end in applySelectionChange with the member list their callback returns.
        lifecycleScope.launch { ItemLoadTask(addMemberViewModel, addSelectedItems) {
            adapter.notifyDataSetChanged()
            applySelectionChange(it, true)
        }.load() }
    }

    override fun onItemsDeselected(deleteSelectedItems: List<SelectableItem>) {
        addMemberViewModel.updateSelection(deleteSelectedItems) {
            adapter.notifyDataSetChanged()
            applySelectionChange(it, false)
        }
    }

    /**
     * Subclasses report whether the list holds only placeholder rows; onResume redraws the content
     * only when this is false.
     */
    abstract fun hasOnlyPlaceholders(): Boolean

    /**
     * Subclasses below the root return false, which switches transformData to the member-count
     * rule for team selection.
     */
    open fun isRootLevel(): Boolean = true

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        addMemberViewModel = addMemberActivity.viewModel
        // For each emitted member list the title shows its size, so 3 selected members put 3 into
        // the title text.
        lifecycleScope.launch {
            addMemberViewModel.membersFlow.collect(object : FlowCollector<List<MemberViewData>> {
                override suspend fun emit(value: List<MemberViewData>) {
                    // 更新顶部UI
                    cosToolbar.setTitleText("已选择" + value.size + "个成员")
                }
            })
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Turns on the maximum-selection limit with limitTip as its message; the check itself is
        // not made in this class.
        hasMaxLimit = true
        limitTip = "您已经超过最大限制"
        userIds = arguments?.getLongArray("user_ids")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails at once with ClassCastException.
        if (context is OrgStructureActivity) {
            addMemberActivity = context
        } else {
            throw ClassCastException("$context must extends AddMemberActivity")
        }
        // Missing extras become empty lists, so the lock checks in transformData then match
        // nothing.
        teams = addMemberActivity.intent.getParcelableArrayListExtra("teams") ?: emptyList()
        members = addMemberActivity.intent.getParcelableArrayListExtra("members") ?: emptyList()
    }

    override fun onResume() {
        super.onResume()
        if (!hasOnlyPlaceholders()) {
            showContent(adapter.contentItems)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onForeground() {
        super.onForeground()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * For each changed member, finds the team rows in the current content whose id appears in the
     * member's teams, then adds the member by id without duplicates or removes every entry with
     * that id.
     */
    private fun applySelectionChange(
        it: List<MemberViewData>,
        select: Boolean,
    ) {
        // 更新对应的部门项
        it.forEach { member ->
            val team =
                adapter.contentItems.filterIsInstance<TeamPermissionsViewData>()
                    .filter { team ->
                        member.teams?.any { it.id == team.id } ?: false
                    }
            team.forEach { team ->
                if (select) {
                    // 添加成员记录
                    if (!team.selectItems.any { it.id == member.id }) {
                        team.selectItems.add(member)
                    }
                } else {
                    // 移除成员记录
                    team.selectItems.removeAll {
                        it.id == member.id
                    }
                }
                team.loading = team.selectItems.isNotEmpty()

                // 全选状态更新
                when {
                    // Branch order matters: a full count wins first, so childCount 4 with 4
                    // selectItems is selected even if the team is not in selectedTeams. A team in
                    // selectedTeams stays selected while it keeps any member, zero members means
                    // unselected, and a partly chosen team outside selectedTeams falls to else
                    // with loading true.
                    team.selectItems.size == team.childCount -> {
                        // 对应的部门全选中
                        team.selected = true
                    }

                    addMemberViewModel.selectedTeams.any { it.id == team.id } -> {
                        // 该条部分成员选定中
                        team.selected = team.selectItems.size != 0
                    }

                    team.selectItems.size == 0 -> {
                        team.selected = false
                    }

                    else -> team.loading = true
                }
                // addItem对应的部门
                adapter.notifyItemUpdated(team)
            }
        }


    }

    companion object {
        const val BASE_INDEX = 0

    }
}
