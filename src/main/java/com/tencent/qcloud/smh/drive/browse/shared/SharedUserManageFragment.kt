/*
 * Manages the members of a shared collaboration group on top of the generic group user list
 * screen. createViewModel builds SharedManageViewModel2 and stores it in mViewModel, which the
 * collectors, dialogs and invite flow all read, so it must run before them. configureAdapter wires
 * each member row to a role dialog. initData feeds the member list into the count header and
 * reloads on group exit events while resumed. initView hides the inherited file header, bottom bar
 * and toolbar.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.cooperation2.GroupExitEvent
import app.dialog.SharedRoleDialog
import app.dialog.ConfirmDialog
import app.dialog.setGone
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.groupuser.DistinctEventCollector
import app.groupuser.ModifyGroupEventCollector
import app.groupuser.RoleChangeHandler
import app.groupuser.SharedManageViewModel2
import app.log.Logger2
import app.member.MemberViewData
import app.service.EventBus
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.WebActivity
import com.tencent.dcloud.common.widget.view.FileHeaderView
import com.tencent.qcloud.smh.drive.browse.invite.InviteGroupUserActivity
import kotlinx.coroutines.launch
import sharing.member.GroupMemberAdapter

class SharedUserManageFragment : GroupUserFragment(R.layout.fragment_shared_manage) {

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Set only in createViewModel. Reading it earlier throws UninitializedPropertyAccessException,
     * which is why onForeground checks isInitialized.
     */
    lateinit var mViewModel: SharedManageViewModel2

    override fun configureAdapter(adapter: DiffItemAdapter) {
        val itemAdapter = GroupMemberAdapter()
        itemAdapter.listener = object : GroupMemberAdapter.GroupOptClickListener {
            // Tapping a member's option opens SharedRoleDialog with every role from the view
            // model, the member's current role and the removal texts. RoleChangeHandler receives
            // the dialog's outcome for this member.
            override fun onClick(holder: ItemViewHolder, item: MemberViewData) {
                val roles = mViewModel.roleList
                val currentRole = item.role

                // show dialog
                val args = Bundle().apply {
                    putParcelableArrayList("roles", ArrayList(roles))
                    // A null role leaves the "role" key out of the arguments rather than storing
                    // null.
                    currentRole?.let { putParcelable("role", it) }
                    putString("delete_text", "移除成员")
                    putString(
                        "deleteDesc_text",
                        "用户将不能看到该协作群组的内容"
                    )
                }

                SharedRoleDialog().also {
                    it.arguments = args
                }.showDialog(
                        parentFragmentManager,
                        RoleChangeHandler(this@SharedUserManageFragment, item)
                )
            }
        }
        // Only MemberViewData items are bound to this row adapter.
        adapter.register(MemberViewData::class.java, itemAdapter)
    }

    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this).get(SharedManageViewModel2::class.java)
        // The callback only logs. When the fragment is in the foreground, it writes a second log
        // line.
        mViewModel.onResult = { needRefresh: Boolean ->
            Logger2.debugTagged("SharedManageFragment", "mViewModel authorizeListener :" + needRefresh)
            if (isForeground) {
                Logger2.debugTagged("SharedManageFragment", " isForeground:" + needRefresh)
            }
        }
        return mViewModel
    }

    override fun initListeners() {
        val dialog = ConfirmDialog()
        dialog.configure(
            "提示",
            "退出后，你将不能看到协作群组的内容，确定要退出？",
            ResourcesUtils.getString(R.string.cancel),
            "确认退出",
            titleVisible = true,
            contentVisible = true
        )
        // Confirming runs sharedUserLoad inside lifecycleScope, so the work is cancelled if the
        // fragment's lifecycle is destroyed.
        dialog.showWithConfirm(parentFragmentManager, "DeleteConfirmDialog") {
            lifecycleScope.launch { sharedUserLoad(this@SharedUserManageFragment) }
        }
    }


    override fun inviteUser() {
        val groupMedia = mViewModel.groupMedia
        // only the group owner may invite members
        if (groupMedia != null && groupMedia.groupRole == GroupRole.OWNER) {
            // Nothing happens when groupMedia is null. The external flag is true when the group is
            // external or has cross-organisation users. Chosen users are passed to addMembers in
            // lifecycleScope.
            InviteGroupUserActivity.launcher.start(
                activity,
                groupMedia.id,
                groupMedia.isExternal || groupMedia.hasCrossOrgUser,
                null
            ) { users ->
                lifecycleScope.launch {
                    mViewModel.addMembers(users)
                }
            }
        }
    }

    fun openPermissionDescription() {
        // Does nothing while the fragment is detached and context is null.
        context?.let { context1 ->
            WebActivity.starter.start(
                context1,
                ResourcesUtils.getString(R.string.permission_description),
                "file:///android_asset/permission_description_per.html"
            )
        }
    }

    override fun initData() {
        super.initData()
        //观察团队成员权限的变化
        lifecycleScope.launch {
            // Every member list emission goes to MembersCollector until lifecycleScope is
            // cancelled.
            mViewModel.membersState
                .collect(MembersCollector(this@SharedUserManageFragment))
        }
        // Group exit events are collected only while resumed. Each event passes through
        // DistinctEventCollector and ModifyGroupEventCollector before RefreshCollector reloads the
        // list.
        lifecycleScope.launchWhenResumed {
            EventBus.observe<GroupExitEvent>()
                .collect(
                    DistinctEventCollector(
                        ModifyGroupEventCollector(RefreshCollector(this@SharedUserManageFragment))
                    )
                )
        }
        // The icon and the text both open the same permission description page.
        requireView().findViewById<ImageView>(R.id.ivPermission).setOnClickListener {
            openPermissionDescription()
        }
        requireView().findViewById<TextView>(R.id.tvPermission).setOnClickListener {
            openPermissionDescription()
        }

    }

    override fun initView(view: View) {
        super.initView(view)
        firstLoad = false
        // Leaves only the member list visible by hiding the inherited header, bottom bar and
        // toolbar.
        requireView().findViewById<FileHeaderView>(R.id.fileHeader).isVisible = false
        requireView().findViewById<Group>(R.id.bottom_bar).isVisible = false
        cosToolbar.setGone()
    }

    override fun onForeground() {
        super.onForeground()
        // This guard keeps the log from touching the lateinit field before createViewModel has set
        // it.
        if (::mViewModel.isInitialized)
            Logger2.debugTagged(
                    "SharedManageFragment",
                    "mViewModel inited :" + mViewModel.canManage
            )
    }

    override fun pageIdentify(): String {
        // Example: with arg_group_outer_key true and a base identifier of members, the result is
        // outer_members. Missing arguments or a false key keep the base identifier.
        return if (arguments?.getBoolean("arg_group_outer_key") == true) {
            return "outer_" + super.pageIdentify()
        } else {
            super.pageIdentify()
        }
    }

    override fun setupEmptyView() {
        super.setupEmptyView()
        // Replaces the inherited empty state with the group-manage image and text.
        emptyView.setContentResources(
                R.drawable.empty_svg,
                R.string.empty_group_manage,
                0,
                0
        )
    }
}
