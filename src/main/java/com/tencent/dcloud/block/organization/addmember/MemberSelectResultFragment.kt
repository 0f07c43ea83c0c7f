/*
 * Shows the members and teams picked for adding, lets the user change the role of one row or of
 * several checked rows, remove checked rows, and save. The list lives in the view model's
 * membersState. Toolbar titles, adapter refreshes and closing the screen all react to changes in
 * that state. Role changes go out by starting ChangePermissionFragment inside
 * CommonFragmentActivity, and come back as RoleChange events on EventBus. The view model's
 * selectedTarget tells the event handler whether one row or the checked rows should get the new
 * role.
 */
package com.tencent.dcloud.block.organization.addmember

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.permission.ChangePermissionFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.service.EventBus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.base.SelectableItem
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.organization.adapter.SharedMemberAdapter
import app.organization.adapter.SharedMemberAdapter2
import app.team.usersearch.MemberClickListener
import app.team.usersearch.MemberSelectViewModel
import app.permission.RoleChange as ChangeCallBack
import app.dialog.setGone
import app.dialog.setVisibleIf
import app.viewmodel.ListViewModel

class MemberSelectResultFragment : MultiSelectFragment(R.layout.organization_fragment_member_select_result) {
    companion object {
        /**
         * Index of the checked item whose current role preselects the permission screen when
         * several rows are changed at once.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set in createViewModel, so every listener below can read it only after that call has run.
     */
    lateinit var mViewModel: MemberSelectViewModel

    override fun configureAdapter(adapter: DiffItemAdapter) {
        // A row's option button opens the permission screen for that single member.
        val memberAdapter = SharedMemberAdapter()
        memberAdapter.listener =
            object : SharedMemberAdapter.OnMemberOptionListener {

                override fun onOptionClick(holder: ItemViewHolder, item: MemberViewData) {
                    val bundle = Bundle()
                    ArrayList<Role>().apply {
                        addAll(mViewModel.roles)
                    }.let { list ->
                        bundle.putParcelableArrayList("data", list)

                        // indexOfFirst gives -1 when no role in the list has the member's role id,
                        // for example when the member has no role.
                        val position = list.indexOfFirst { it.id == item.role?.id }
                        bundle.putInt("position", position)
                        bundle.putBoolean("add", true)
                    }
                    // Set before the activity starts, so the RoleChange handler applies the result
                    // to this row only rather than to the checked items.
                    mViewModel.selectedTarget = item
                    requireContext().let {
                        val intent = Intent(it, CommonFragmentActivity::class.java)
                        intent.putExtras(bundle)
                        intent.putExtra("className", ChangePermissionFragment::class.java)
                        it.startActivity(intent)
                    }
                }
            }
        val teamAdapter = SharedMemberAdapter2()
        teamAdapter.memberListener =
            object : SharedMemberAdapter2.OnMemberClickListener {
                override fun onMemberClick(
                    holder: ItemViewHolder,
                    item: TeamPermissionsViewData,
                ) {
                    val bundle = Bundle()
                    ArrayList<Role>().apply {
                        addAll(mViewModel.roles)
                    }.let { list ->
                        bundle.putParcelableArrayList("data", list)

                        // Same lookup as for members: the position of the team's current role in
                        // the role list, or -1.
                        val position = list.indexOfFirst { it.id == item.role?.id }
                        bundle.putInt("position", position)
                        //添加权限修改标志
                        bundle.putBoolean("add", true)
                    }
                    mViewModel.selectedTarget = item
                    requireContext().let {
                        val intent = Intent(it, CommonFragmentActivity::class.java)
                        intent.putExtras(bundle)
                        intent.putExtra("className", ChangePermissionFragment::class.java)
                        it.startActivity(intent)
                    }
                }
            }
        // Rows are drawn by type: teams by SharedMemberAdapter2 and members by
        // SharedMemberAdapter.
        adapter.register(
            TeamPermissionsViewData::class.java,
            teamAdapter
        )
        adapter.register(
            MemberViewData::class.java,
            memberAdapter
        )
    }

    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this).get(
            MemberSelectViewModel::class.java
        )
        return mViewModel
    }



    /**
     * The fragment uses its own groupSelect bar instead of the base action bar. The title shows
     * the total count outside select mode and the checked count inside it. inheritPermission
     * follows the mode.
     */
    override fun notifySelectModeChanged(selectMode: Boolean) {
        super.notifySelectModeChanged(selectMode)
        if (!selectMode) {
            lifecycleScope.launch {
                cosToolbar.setTitleText("添加成员(${adapter.contentItems.size})")
            }
        } else {
            cosToolbar.setTitleText("已选择(${getCheckedItems().size})")
        }
        cosToolbar.setBackImage(
            if (selectMode) R.drawable.ic_svg_close else R.drawable.ic_back
        )
        multiSelectActionBar.setGone()
        cosToolbar.setTitleAndSelectVisible(false)
        if (!selectMode) {
            cosToolbar.setRightText(ResourcesUtils.getString(R.string.ps_select))
        }

        // The view model's inheritPermission is true only while select mode is on.
        mViewModel.inheritPermission = selectMode

        val group = requireView().findViewById<Group>(R.id.groupSelect)
        group.setVisibleIf(selectMode)
    }

    /**
     * The delete and change-permission buttons are disabled and dimmed to 0.8 alpha while nothing
     * is checked. The tvChangePermission handler relies on this, because it reads the first
     * checked item.
     */
    override fun onSelectionChanged(selectedItems: List<SelectableItem>) {
        if (selectMode) {
            if (allChecked) {
                cosToolbar.setRightText(ResourcesUtils.getString(R.string.cancel_select_all))
            } else {
                cosToolbar.setRightText(ResourcesUtils.getString(R.string.select_all))
            }
            cosToolbar.setTitleText("已选择(${selectedItems.size})")
        }
        if (selectedItems.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvDelete).isEnabled =
                false
            requireView().findViewById<TextView>(R.id.tvDelete).alpha = 0.8f
            requireView().findViewById<TextView>(R.id.tvChangePermission).isEnabled =
                false
            requireView().findViewById<TextView>(R.id.tvChangePermission).alpha = 0.8f
        } else {
            requireView().findViewById<TextView>(R.id.tvDelete).isEnabled =
                true
            requireView().findViewById<TextView>(R.id.tvDelete).alpha = 1f
            requireView().findViewById<TextView>(R.id.tvChangePermission).isEnabled =
                true
            requireView().findViewById<TextView>(R.id.tvChangePermission).alpha = 1f
        }
    }

    /**
     * Pull-to-refresh is off and firstLoad is cleared, because the list comes from membersState
     * rather than from a load.
     */
    override fun initView(view: View) {
        super.initView(view)

        setRefreshEnabled(false)
        firstLoad = false
        cosToolbar.setRightText(ResourcesUtils.getString(R.string.ps_select))

        cosToolbar.setListener(
            object : CosToolbar.EmptyToolbarListener() {
                // Outside select mode the right button enters select mode. Inside it, the button
                // toggles between select-all and deselect-all, depending on allChecked.
                override fun onRightClick(view: View) {
                    if (selectMode) {
                        if (allChecked) {
                            deselectAll()
                        } else {
                            selectAll()
                        }
                    } else {
                        enterSelectMode()
                    }
                }

                override fun onBackClick(view: View) {
                    onBackPressed()
                }
            }
        )

        //拦截背景点击
        requireView().findViewById<View>(R.id.select_bg)
            .setOnClickListener { }

        // Drops every checked item from the state, then clears the checks. It re-applies the
        // current mode so the title and right-button text are rebuilt for the shorter list.
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            mViewModel.membersState.update { members ->
                //筛选 未被删除和修改的成员
                members.filterNot {
                    getCheckedItems().contains(it)
                }
            }
            deselectAll()
            notifySelectModeChanged(selectMode)
        }

        // Each new list updates the title. The adapter refresh is posted to the RecyclerView so it
        // runs after the current frame's work rather than during it.
        lifecycleScope.launch {
            mViewModel.membersState.collectLatest {

                if (!selectMode) {
                    cosToolbar.setTitleText("添加成员(${it.size})")
                } else {
                    cosToolbar.setTitleText("已选择(${getCheckedItems().size})")
                }
                recyclerView.post {
                    adapter.notifyDataSetChanged()
                }
            }
        }

        lifecycleScope.launch {
            val events = EventBus.observe<ChangeCallBack>()
            events
                .filter {
                    // EventBus.EMPTY is a marker value rather than a ChangeCallBack, so it is
                    // dropped.
                    it != EventBus.EMPTY
                }
                .collectLatest { role ->
                    if (role.add){
                        val modifyList = if (mViewModel.selectedTarget != null) {
                            mutableListOf(mViewModel.selectedTarget!!)
                        } else {
                            getCheckedItems()
                        }
                        mViewModel.selectedTarget = null
                        val newRole = role.role
                        // The matching rows get the new role set in place. A new list is assigned
                        // to the state, and the adapter is redrawn explicitly afterwards.
                        mViewModel.membersState.value = mViewModel.membersState.value.map {
                            //更新team 或member
                            if (modifyList.contains(it)) {
                                if (it is TeamPermissionsViewData){
                                    it.role = newRole
                                }
                                if (it is MemberViewData){
                                    it.role = newRole
                                }
                            }
                            it.copy()
                        }.toList()
                        //更新视图
                        adapter.notifyDataSetChanged()
                    }
                }
        }

        // Batch change: the permission screen opens with the role of the first checked item
        // preselected. selectedTarget is not set here, so the result goes to all checked items.
        requireView().findViewById<TextView>(R.id.tvChangePermission)
            .setOnClickListener {
                val bundle = Bundle()
                ArrayList<Role>().apply {
                    addAll(mViewModel.roles)
                }.let { list ->
                    bundle.putParcelableArrayList("data", list)

                    // The first checked item may be a member or a team, so both casts are tried to
                    // reach its role. The position is -1 if neither cast yields a role matching a
                    // listed role id.
                    val position = list.indexOfFirst { it.id == getCheckedItems()[DEFAULT_INDEX].let { c -> (c as? MemberViewData)?.role ?: (c as? TeamPermissionsViewData)?.role }?.id }
                    bundle.putInt("position", position)
                    bundle.putBoolean("add", true)
                }
                requireActivity().let {
                    val intent = Intent(it, CommonFragmentActivity::class.java)
                    intent.putExtras(bundle)
                    intent.putExtra("className", ChangePermissionFragment::class.java)
                    it.startActivity(intent)
                }
            }
        // Saving is handled by MemberClickListener, built with this fragment and the value 1.
        requireView().findViewById<TextView>(R.id.btnSave).setOnClickListener(MemberClickListener(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When the list becomes empty, the screen is left. In select mode onBackPressed is called
     * twice, otherwise once.
     */
    override fun onSetupComplete() {
        lifecycleScope.launch {
            mViewModel.membersState.collectLatest {
                if (it.isEmpty()) {
                    if (selectMode) {
                        onBackPressed()
                    }
                    onBackPressed()
                }
            }
        }
    }
}
