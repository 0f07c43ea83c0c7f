/*
 * Lists the members picked for adding, with a save button, multi-select actions to delete members
 * or change their permissions, and a role option on each member row. MemberManageViewModel holds
 * members, roles and itemsFlow, and mViewModel is only set in createViewModel. Two collectors on
 * itemsFlow keep the toolbar's member count and the save button and divider in step with the list.
 * Deleting removes items from members, rebuilds itemsFlow and passes the removed items to
 * OrgStructureActivity's view model when that activity hosts the fragment. Role choices from
 * SharedRoleDialog are applied in lifecycleScope by RoleAssignLambda or MemberRemoveLambda.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.SelectableItem
import com.tencent.cofile.R as CoFileR
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.dialog.ConfirmDialog
import app.dialog.SharedRoleDialog
import app.dialog.setGoneIf
import app.filelist.BaseSelectAdapter
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import kotlinx.android.synthetic.main.fragment_select_result.*
import kotlinx.coroutines.launch
import app.listener.ClickDispatcher
import app.item.merge.MemberManageViewModel
import app.item.merge.MemberResultAdapter
import app.member.MemberTitleViewData
import app.member.MemberViewData
import app.organization.adapter.SharedMemberAdapter
import app.organization.adapter.StructureItemAdapter
import app.viewmodel.ListViewModel

class SelectResultFragment :
    MultiSelectFragment(CoFileR.layout.fragment_select_result) {
    companion object {
        const val defaultRequestCode = 0
    }
    lateinit var mViewModel: MemberManageViewModel

    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this).get(MemberManageViewModel::class.java)
        return mViewModel
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // Title rows are not counted, only MemberViewData items. For example, two titles and
            // three members give 添加成员(3). Each new emission replaces the selected-only count that
            // the select listener writes.
            mViewModel.itemsFlow.collect { list ->
                val memberCount = list.filterIsInstance<MemberViewData>().size
                cosToolbar.setTitleText("添加成员($memberCount)")
            }
        }
    }

    override fun onSetupComplete() {
        lifecycleScope.launch {
            mViewModel.itemsFlow.collect { list ->
                btnSave.setGoneIf(list.isEmpty())
                divider.setGoneIf(list.isEmpty())
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setRefreshEnabled(false)
        firstLoad = false
        // linkedMapOf keeps insertion order, so delete is shown before modify. The same label
        // strings are the keys matched in onActionSelected.
        multiSelectActionBar.setItemData(linkedMapOf(
            ResourcesUtils.getString(CoFileR.string.delete_user) to CoFileR.drawable.delete_white,
            ResourcesUtils.getString(CoFileR.string.modify_permissions) to CoFileR.drawable.edit_white,
        ))
        cosToolbar.setAction1Drawable(0)
        cosToolbar.setRightText("选择")
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            // Tapping 选择 (the right text) toggles select mode, which hides the save button through
            // notifySelectModeChanged.
            override fun onRightClick(view: View) {
                if (selectMode) exitSelectMode() else enterSelectMode()
            }

            override fun onBackClick(view: View) {
                onBackPressed()
            }

            override fun onAction1Click(view: View) {
            }
        })

        // The cast is guarded by the is check; when this activity hosts the fragment, its action
        // is hidden.
        if (activity is OrgStructureActivity) {
            (activity as OrgStructureActivity).setActionVisible(false)
        }

        // The save action is routed through the shared click dispatcher
        btnSave.setOnClickListener(ClickDispatcher(this, 13))
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        val structureAdapter = StructureItemAdapter(1)
        val adapterSharedMember = MemberResultAdapter().apply {
            onActionListener = object : SharedMemberAdapter.OnMemberOptionListener {
                override fun onOptionClick(holder: ItemViewHolder, item: MemberViewData) {
                    // Each tap builds a new dialog from the current roles, and the chosen role is
                    // applied to this single member by MemberRemoveLambda.
                    val dialog = SharedRoleDialog.newInstance(mViewModel.roles).apply { showDeleteMember = true }
                    dialog.showDialog(parentFragmentManager) { role ->
                        lifecycleScope.launch { MemberRemoveLambda(role, this@SelectResultFragment, item).run() }
                    }
                }
            }
        }

        val selectListener = object : BaseSelectAdapter.ItemSelectListener<MemberViewData> {
            override fun onItemSelect(
                holder: ItemViewHolder,
                item: MemberViewData
            ) {
                // The selection is flipped first, so the recount below already includes this tap.
                // For example, with three members and one now selected, the title reads 添加成员(1),
                // save is enabled and alpha is 1; deselecting it gives 0, disables save and sets
                // alpha to 0.7.
                item.selected = !item.selected
                adapter.notifyItemUpdated(item)
                val totalItems = mViewModel.itemsFlow.value
                // Only selected members are counted in the title
                val memberCount = totalItems.filterIsInstance<MemberViewData>().filter {
                    it.selected
                }.size
                cosToolbar.setTitleText("添加成员(${memberCount})")
                val button = btnSave
                button.isEnabled = memberCount > 0
                if (memberCount > 0) {
                    button.alpha = 1f
                } else {
                    button.alpha = 0.7f
                }
            }
        }

        adapterSharedMember.selectListener = selectListener
        // Rows are routed by item class, so titles use the structure adapter and members use the
        // result adapter that carries the listeners above.
        adapter.register(MemberTitleViewData::class.java, structureAdapter)
        adapter.register(MemberViewData::class.java, adapterSharedMember)
    }

    override fun notifySelectModeChanged(changed: Boolean) {
        // When changed is true the save button and divider are hidden, and false shows them again.
        btnSave.setGoneIf(changed)
        divider.setGoneIf(changed)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActionSelected(key: String, selectedItems: List<SelectableItem>) {
        // Keys are the localized labels given to setItemData, so both places must use the same
        // string resources.
        if (key == ResourcesUtils.getString(CoFileR.string.delete_user)) {
            val deleteConfirmDialog = ConfirmDialog()
            deleteConfirmDialog.configure(
                "删除成员",
                "是否删除选中的成员",
                ResourcesUtils.getString(CoFileR.string.cancel),
                ResourcesUtils.getString(CoFileR.string.confirm),
                titleVisible = true,
                contentVisible = true
            )
            deleteConfirmDialog.showWithConfirm(parentFragmentManager, "DeleteConfirmDialog") {
                // Items are removed from members by equality, and assigning the rebuilt list to
                // itemsFlow re-runs both collectors, which updates the title count and save
                // visibility.
                mViewModel.members.removeAll(selectedItems)
                mViewModel.itemsFlow.value = mViewModel.buildListItems()
                if (activity is OrgStructureActivity) {
                    (activity as OrgStructureActivity).viewModel.updateSelection(selectedItems, EmptyListCallback)
                }
            }
        } else if (key == ResourcesUtils.getString(CoFileR.string.modify_permissions)) {
            // This is the same role dialog as the per-row option, but the chosen role is applied
            // to all selected items through RoleAssignLambda.
            val dialog = SharedRoleDialog.newInstance(mViewModel.roles).apply { showDeleteMember = true }
            dialog.showDialog(parentFragmentManager) { role ->
                lifecycleScope.launch { RoleAssignLambda(role, this@SelectResultFragment, selectedItems).run() }
            }
        }
    }
}
