/*
 * Lets the user view and change who a shared item is shared with. It is a multi-select list of
 * team entries and individual member entries, grouped under title rows and backed by
 * SharedManageViewModel. The view model owns the item list, the checkedStates map and the two
 * group toggle flags. The fragment reads these on title clicks, and updates adapter select modes
 * and bottom-bar visibility when the view model's authorizeListener fires. createViewModel must
 * run before initView and the title click handler, since both read the lateinit mViewModel. Adding
 * members leaves through openAddMemberPage and comes back as a fragment result keyed "addmember",
 * which SharedManageActivity publishes.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.dialog.setVisibleIf
import app.filelist.BaseItemAdapter
import app.filelist.DiffItemAdapter
import app.groupuser.AddMemberCollectCoroutine
import app.groupuser.FragmentResultHandler
import app.groupuser.MemberPermissionOpener
import app.groupuser.MemberRemoveListener
import app.groupuser.MemberTypeTabUpdater
import app.groupuser.PermissionObserverCoroutine
import app.groupuser.SelectionCountUpdater
import app.groupuser.SharedManageTabClickListener
import app.groupuser.SharedManageViewModel
import app.groupuser.SharedMemberRemoveListener
import app.groupuser.SharedUserActionClickListener
import app.groupuser.TeamPermissionOpener
import app.groupuser.TitleCountLambda
import app.groupuser.ToolbarActionListener2
import app.log.Logger2
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.organization.adapter.StructureItemAdapter
import app.permission.RoleChange
import app.service.EventBus
import app.viewmodel.ListViewModel
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.AddMemberEvent
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.dcloud.common.widget.view.FileHeaderView
import com.tencent.qcloud.router.core.Postcard
import kotlinx.coroutines.launch
import scanlogin.ActivityHost
import sharing.member.SharedMemberAdapter
import sharing.member.SharedTeamMemberAdapter
import sharing.member.TitleBean

class SharedManageFragment: MultiSelectFragment(R.layout.biz_browse_impl_fragment_shared_setting) {
    lateinit var mViewModel: SharedManageViewModel
    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(TeamPermissionsViewData::class.java, teamAdapter)
        adapter.register(MemberViewData::class.java, memberAdapter)
        adapter.register(
            TitleBean::class.java,
            StructureItemAdapter(4).apply {
                clickListener = BaseItemAdapter.ItemClickListener { _, item ->
                    item as TitleBean

                    // A title of type 0 picks items whose extend is true, and type 1 picks those
                    // whose extend is false. Only members with needsOwnerCheck or teams with
                    // inheritsOwner qualify, and any other item type is never picked.
                    val fileType = item.type
                    val clickItems = mViewModel.itemsState.value.filter {
                        when (it) {
                            is MemberViewData -> {
                                ((fileType == 0 && it.extend) || (fileType == 1 && !it.extend)) && it.needsOwnerCheck
                            }
                            is TeamPermissionsViewData -> {
                                ((fileType == 0 && it.extend) || (fileType == 1 && !it.extend)) && it.inheritsOwner
                            }
                            else -> {
                                false
                            }
                        }
                    }
                    // The group's flag is flipped, and its new value becomes the selection applied
                    // to every picked item. For example, a type 0 click while noUserSelected is
                    // false sets it to true and selects that group; the next click clears it
                    // again.
                    var newState: Boolean
                    if (fileType == 0) {
                        newState = !mViewModel.noUserSelected
                        mViewModel.noUserSelected = newState
                    } else {
                        newState = !mViewModel.noTeamSelected
                        mViewModel.noTeamSelected = newState
                    }
                    clickItems.forEach {
                        when (it) {
                            is MemberViewData -> {
                                if (newState) {
                                    // The key is prefixed with the class name, so a member and a
                                    // team that share an id don't overwrite each other. The stored
                                    // value is the item's extend flag; for example, member 7 with
                                    // extend true stores "MemberViewData_7" mapped to true.
                                    val key = "MemberViewData_" + it.id
                                    mViewModel.checkedStates[key] = it.extend
                                } else {
                                    mViewModel.checkedStates.remove("MemberViewData_" + it.id)
                                }
                                it.selected = newState
                            }

                            is TeamPermissionsViewData -> {
                                if (newState) {
                                    val key = "TeamPermissionsViewData_" + it.id
                                    mViewModel.checkedStates[key] = it.extend
                                } else {
                                    mViewModel.checkedStates.remove("TeamPermissionsViewData_" + it.id)
                                }
                                it.selected = newState
                            }
                        }
                    }
                    // The view model recomputes the selection from the updated checkedStates.
                    // Because the items were changed in place rather than replaced, the whole list
                    // is then rebound.
                    mViewModel.refreshSelectionState()
                    this@SharedManageFragment.adapter.notifyDataSetChanged()
                }
            })
    }

    override fun createViewModel(): ListViewModel {
        // mViewModel is assigned here before anything else reads it; onForeground checks
        // isInitialized because it can run earlier.
        mViewModel = ViewModelProvider(this).get(SharedManageViewModel::class.java)
        // When the view model reports whether the user may authorize, the host is told only while
        // this fragment is in the foreground. Both adapters and the bottom bar follow the flag
        // regardless. requireView throws if this fires while the fragment has no view.
        mViewModel.authorizeListener = {
            Logger2.debugTagged("SharedManageFragment", "mViewModel authorizeListener :$it")
            if (isForeground) {
                Logger2.debugTagged("SharedManageFragment", " isForeground:$it")
                foregroundCallback?.invoke(it)
            }
            teamAdapter.selectMode = it
            memberAdapter.selectMode = it
            requireView().findViewById<Group>(R.id.bottom_bar).setVisibleIf(it)

        }
        return mViewModel
    }

    override fun provideToolbar(): CosToolbar {
        // The host's toolbar is used when the activity is an ActivityHost that returns one;
        // otherwise the fragment's own toolbar is used.
        val toolbar = if (activity is ActivityHost) (activity as ActivityHost).getToolBar() else null
        return toolbar ?: this.toolbar
    }

    private val teamAdapter = SharedTeamMemberAdapter()
    private val memberAdapter = SharedMemberAdapter()
    /**
     * Set through setSharedCommonToolbarListener. It is called from authorizeListener and again
     * from onForeground with the current canAuthorize value.
     */
    private var foregroundCallback: ((Boolean) -> Unit)? = null
    private var pending:Boolean = false
    /** 成员类型筛选面板是否展开 */
    var isExpanded = false

    override fun initView(view: View) {
        super.initView(view)
        firstLoad = false
        // With no media item, the header, bottom bar and toolbar are all hidden. authorizeListener
        // can still show the bottom bar again later through setVisibleIf.
        if (mViewModel.mediaItem != null) {
            requireView().findViewById<FileHeaderView>(R.id.fileHeader)
                .setFileData(mViewModel.mediaItem!!)
            requireView().findViewById<FileHeaderView>(R.id.fileHeader).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FileHeaderView>(R.id.fileHeader).visibility =
                View.GONE
            requireView().findViewById<Group>(R.id.bottom_bar).visibility = View.GONE
            toolbar.visibility = View.GONE
        }
        val itemCountListener = TitleCountLambda(this)
        mViewModel.itemCountListener = itemCountListener
        // Clicks go to two listener classes that take this fragment and an integer; indices 0 to 3
        // of each are spread across the controls below.
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener(
            SharedUserActionClickListener(this, 0)
        )

        lifecycleScope.launch { PermissionObserverCoroutine(this@SharedManageFragment) }

        requireView().findViewById<TextView>(R.id.tvChangePermission).setOnClickListener(
            SharedManageTabClickListener(this, 0)
        )

        //底部弹层外围的灰层，拦截点击
        requireView().findViewById<View>(R.id.select_bg).setOnClickListener {

        }


        teamAdapter.selectListener = MemberRemoveListener(this)
        teamAdapter.listener = MemberPermissionOpener(this)
        memberAdapter.listener = TeamPermissionOpener(this)
        memberAdapter.selectListener = SharedMemberRemoveListener(this)

        toolbar.setRightText(R.string.permission_description)
        // ARGB colour: black with alpha 0x99, roughly 60% opacity.
        toolbar.rightView.setTextColor(Color.parseColor("#99000000"))
        toolbar.setListener(ToolbarActionListener2(this))

        requireView().findViewById<TextView>(R.id.btnAddMember).setOnClickListener(
            SharedManageTabClickListener(this, 1)
        )

        val statsListener = SelectionCountUpdater(this)
        mViewModel.itemStatsListener = statsListener
        val mTypeTabListener = MemberTypeTabUpdater(this)
        mViewModel.tabChangeListener = mTypeTabListener
        // The label is padded in front with three ideographic spaces (U+3000).
        requireView().findViewById<TextView>(R.id.tvTypeCurrent).setText("\u3000\u3000\u3000全部成员")
        requireView().findViewById<TextView>(R.id.tvTypeCurrent).setOnClickListener(
            SharedUserActionClickListener(this, 1)
        )


        requireView().findViewById<TextView>(R.id.tvAllMember).setOnClickListener(
            SharedManageTabClickListener(this, 2)
        )
        requireView().findViewById<TextView>(R.id.tvExtendMember).setOnClickListener(
            SharedUserActionClickListener(this, 2)
        )
        requireView().findViewById<TextView>(R.id.tvSharedMember).setOnClickListener(
            SharedManageTabClickListener(this, 3)
        )
        requireView().findViewById<View>(R.id.expendMask).setOnClickListener(
            SharedUserActionClickListener(this, 3)
        )




        // The collector runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed, not when only its view is.
        lifecycleScope.launch { AddMemberCollectCoroutine(this@SharedManageFragment).run() }

    }

    /**
     * 打开添加成员弹窗
     * 打开之前将选中的项目选 团队和个人2种类型存入对象中
     */
    fun openAddMemberPage() {
        // The current selection is split by type into a teams list and a members list for the
        // add-member page.
        val currentSelectItems = mViewModel.getSelectedItems()

        val selectTeams = ArrayList<TeamPermissionsViewData>().apply {
            addAll(currentSelectItems.filterIsInstance<TeamPermissionsViewData>().toList())
        }

        val selectMembers = ArrayList<MemberViewData>().apply {
            addAll(currentSelectItems.filterIsInstance<MemberViewData>().toList())
        }

        // The listener is registered before navigating, with this fragment as its lifecycle owner,
        // and registering again on the same key replaces the earlier listener.
        // SharedManageActivity publishes any activity result under "addmember".
        parentFragmentManager.setFragmentResultListener("addmember", this, FragmentResultHandler(this))

        Postcard("/organization/addmember", Bundle().apply {
            // New lists are built, but the entries in them are the same view-data objects.
            putParcelable("media", mViewModel.smhMediaLocator)
            putParcelableArrayList("teams", ArrayList<TeamPermissionsViewData>().apply {
                addAll(selectTeams)
            })
            putParcelableArrayList("members", ArrayList<MemberViewData>().apply {
                addAll(selectMembers)
            })
            putBoolean("isPersonal", mViewModel.isPersonalSpace)
            // disableAdmin is always the inverse of isPersonalSpace, and disableInActive is always
            // true.
            putBoolean("disableAdmin", !mViewModel.isPersonalSpace)
            putBoolean("disableInActive", true)
        }).navigation(activity, 1, null)
    }


    /** 空间页 tab：是否有授权权限变化时（前台）回调，决定是否显示添加按钮 */
    fun setSharedCommonToolbarListener(authorizeListener: (Boolean) -> Unit) {
        // Only one callback is held; a later call replaces the earlier one.
        foregroundCallback = authorizeListener
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Each event class's qualified name is the tag, and removal happens when the view is torn
        // down rather than when the fragment is destroyed.
        EventBus.removeTagged(AddMemberEvent::class.qualifiedName)
        EventBus.removeTagged(RoleChange::class.qualifiedName)
    }

    override fun onForeground() {
        super.onForeground()
        if (this::mViewModel.isInitialized) {
            Logger2.debugTagged("SharedManageFragment", "mViewModel inited :" + mViewModel.canAuthorize)
            // The last known canAuthorize value is replayed, so the host is updated whenever this
            // fragment returns to the foreground.
            foregroundCallback?.invoke(mViewModel.canAuthorize)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun setupEmptyView() {
        super.setupEmptyView()

        // Image and text are set; DEFAULT_VALUE fills the two remaining arguments.
        emptyView.setContentResources(
            R.drawable.empty_svg, R.string.empty_shared_manage,
            DEFAULT_VALUE, DEFAULT_VALUE
        )
    }

}
