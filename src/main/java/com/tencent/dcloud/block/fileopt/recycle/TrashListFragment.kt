/*
 * Shows recycle-bin entries in a multi-select list backed by GroupTrashViewModel, which
 * createViewModel creates and every other member reads. initView connects row taps to view model
 * selection toggles, and selection count changes to the action bar buttons. It also takes its
 * toolbar from the RecycledFragment hosted by RecycledActivity. For non-personal spaces, the first
 * onDataCountChanged call that finds a view and state bar builds a tips bar and two filter panels,
 * then moves the state bar beneath the tips bar. A row's "more" button opens an operate dialog
 * whose actions restore the item, show its details, or ask for confirmation before permanent
 * deletion.
 */
package com.tencent.dcloud.block.fileopt.recycle

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.FileItemBinder
import app.base.ListItem
import app.base.TrashViewData
import app.collapse.CollapseAdapter
import app.collapse.CollapseViewData
import app.collapse.TeamViewData
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CenterTextView
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.dialog.ConfirmDialog
import app.dialog.OperateDialog
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.dpToPxInt
import app.filelist.BaseItemAdapter
import app.filelist.BaseSelectAdapter
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.groupselect.ActionClickListener
import app.groupselect.ClickHandler
import app.groupselect.ClickHandlers
import app.groupselect.DeleteTypeBinder
import app.groupselect.DeleteTypeHighlighter
import app.groupselect.GroupBean
import app.groupselect.GroupInfoLoader
import app.groupselect.GroupLabelUpdater
import app.groupselect.GroupListLoader
import app.groupselect.GroupTrashViewModel
import app.groupselect.SelectBean
import app.groupselect.SelectionBar
import app.groupselect.SourceTextHighlighter
import app.groupselect.TeamClickLambda
import app.groupselect.ToggleTeamSelection
import app.groupselect.TrashActionClickListener
import app.groupselect.TrashClickListener
import app.groupselect.TreeSelectPanel
import app.ui.clicks.ClickDispatcher as PanelClickDispatcher
import kotlinx.coroutines.launch
import app.list.MultiTypeDelegate
import app.listener.ClickDispatcher
import app.service.BeaconReporter
import app.service.findBlock
import app.viewmodel.ListViewModel

/**
 * 回收站列表Fragment
 */
class TrashListFragment : MultiSelectFragment(R.layout.fragment_list) {

    companion object Factory {
        /**
         * Builds a fragment whose arguments always carry the three flags, but carry spaceId and
         * team only when they are non-null. For those two keys, readers of the bundle see a
         * missing key rather than a null value. For example, newInstance(isGroup = true, spaceId =
         * "s") stores isHome=false, isPersonalSpace=false, isGroup=true and spaceId="s", with no
         * team key.
         */
        fun newInstance(
            isHome: Boolean = false,
            isPersonalSpace: Boolean = false,
            team: Team? = null,
            isGroup: Boolean = false,
            spaceId: String? = null,
        ) = TrashListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isHome", isHome)
                putBoolean("isPersonalSpace", isPersonalSpace)
                putBoolean("isGroup", isGroup)
                spaceId?.let {
                    putString("spaceId", it)
                }
                team?.let {
                    putParcelable("team", team)
                }
            }
        }
    }

    /**
     * Binder for TrashViewData rows; configureAdapter registers it, and initView gives it its
     * click, select and option listeners.
     */
    private val trashAdapter = FileItemBinder()
    /**
     * These three views come from the option layout inflated in initView and stay null until then,
     * which is why the selection count callback reaches them through ?. calls.
     */
    private var optGroup: Group? = null
    private var deleteButton: TextView? = null
    private var restoreButton: TextView? = null
    /**
     * Assigned in createViewModel; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGroupViewModel: GroupTrashViewModel

    /**
     * Both filter panels are built once, inside the first successful onDataCountChanged pass.
     */
    val groupFilter = TreeSelectPanel()
    val deleteTypeFilter = SelectionBar()

    /**
     * Besides holding the inflated tips bar, a non-null value marks the one-time filter setup as
     * done.
     */
    var tipsView: View? = null

    /**
     * Runs on every count change, but only the first pass that gets past every early return builds
     * the UI. If the view is not a ViewGroup or stateBar is null, tipsView stays null, so a later
     * call tries again.
     */
    override fun onDataCountChanged(count: Int) {
        super.onDataCountChanged(count)
        // 加载一次
        if (tipsView != null) {
            return
        }
        // 个人空间不显示筛选提示
        if (mGroupViewModel.spaceType == 0) {
            return
        }
        val parent = view as? ViewGroup ?: return
        val stateView = stateBar ?: return
        // The generated id lets the ConstraintLayout constraints of the filter panels and the
        // state bar point at the tips bar.
        tipsView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.fileopt_recycled_tips, parent, false).apply {
            this.id = View.generateViewId()
            parent.addView(this)
        }
        tipsView?.findViewById<CenterTextView>(R.id.tvGroup)?.let { tv ->
            val fromPrefix = "文件来源："
            // The highlighted source label is "全部" for spaceType 1 and the organization name
            // otherwise; bindHighlightText colours only this trailing part.
            val from =
                if (mGroupViewModel.spaceType == 1) {
                    "全部"
                } else {
                    val organizationName = mGroupViewModel.organizationName
                    organizationName
                }
            bindHighlightText(
                "$fromPrefix$from",
                from,
                R.color.ps_color_black_90,
                tv
            )
        }
        tipsView?.findViewById<CenterTextView>(R.id.tvDeleteType)?.let { tv ->
            val from = "我删除的"
            bindHighlightText(
                "删除类型：$from",
                from,
                R.color.ps_color_black_90,
                tv
            )
        }

        // A non-null local copy of the var, used to anchor both filter panels below the tips bar.
        val preView = tipsView!!
        // 构建筛选框
        val isEnterprise = mGroupViewModel.spaceType == 2
        groupFilter.apply {
            enabled = true
            enterpriseMode = isEnterprise
            rootView =
                (LayoutInflater.from(parent.context).inflate(R.layout.fileopt_recycled_group_filter, parent, false) as ViewGroup)
                    .apply {
                        id = View.generateViewId()
                    }
            parent.addView(rootView)
            // The panel's top is tied to the tips bar and its bottom to the parent, so it covers
            // the area below the tips.
            val layoutParams = rootView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = preView.id

            // 填满剩余空间
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            rootView.layoutParams = layoutParams

            // 事件绑定
            rootView.findViewById<ImageView>(R.id.ivBack).setOnClickListener(ActionClickListener(this, 0))
            // The background has its own no-op listener, which consumes taps so they do not fall
            // through to the root view's listener with code 2.
            rootView.findViewById<View>(R.id.vBg).setOnClickListener(ClickHandlers.noOp)
            rootView.findViewById<TextView>(R.id.tvEnter).setOnClickListener(ActionClickListener(this, 1))
            rootView.findViewById<TextView>(R.id.tvReset).setOnClickListener(PanelClickDispatcher(this, 7))

            rootView.findViewById<RecyclerView>(R.id.rvContent).apply {
                layoutManager = LinearLayoutManager(parent.context)
            }
            rootView.findViewById<RecyclerView>(R.id.rvContent).adapter = this.adapter
            this.adapter.onItemAction = ToggleTeamSelection(this)
            this.adapter.onItemClick = TeamClickLambda(this)
            rootView.setOnClickListener(ActionClickListener(this, 2))
        }
        val spaceName = if (mGroupViewModel.spaceType == 1) {
            "协作空间"
        } else {
            ResourcesUtils.getString(R.string.config_space_enterprise)
        }
        // For spaceType 1 this makes one bean of type 0 with no children for each user group whose
        // recycledFileCount is neither null nor 0. For example, groups with counts 3, null and 0
        // produce a single bean. Every other space type gets one bean of type 1 for the whole
        // organization, with childCount set to the size of teamItems.
        val groupList = if (mGroupViewModel.spaceType == 1) {
            mGroupViewModel.userGroups.filter {
                it.recycledFileCount != null && it.recycledFileCount != 0
            }.map {
                GroupBean(it.spaceId, 0, it.name, it.recycledFileCount ?: 0, it.id, childCount = 0)
            }
        } else {
            listOf(
                GroupBean(
                    mGroupViewModel.spaceId ?: "",
                    1,
                    mGroupViewModel.organizationName,
                    mGroupViewModel.recursiveRecycledFileCount ?: 0,
                    mGroupViewModel.team?.id ?: 0L,
                    childCount = mGroupViewModel.teamItems.size
                )
            )
        }
        // enterpriseMode is true only for spaceType 2, where groupList is the one-element
        // organization list, so first() always has an item here.
        if (groupFilter.enterpriseMode) {
            groupFilter.defaultItem = groupList.first()
            groupFilter.currentGroup = null
        }
        // Every listed id is marked with state 1. stateById is then rebuilt from checkedStates,
        // which is never cleared here, so any ids already in it are carried over.
        groupList.forEach {
            groupFilter.checkedStates[it.id] = 1
        }
        groupFilter.stateById.clear()
        groupFilter.checkedStates.forEach {
            groupFilter.stateById[it.key] = it.value
        }
        groupFilter.refreshList(groupList)
        // Each panel callback keeps a reference to groupFilter.
        groupFilter.onVisibilityChanged = SourceTextHighlighter(this)
        groupFilter.singleItemLoader = GroupInfoLoader(this)
        groupFilter.childrenLoader = GroupListLoader(this)
        groupFilter.onSelectionChanged = GroupLabelUpdater(this)
        tipsView?.findViewById<CenterTextView>(R.id.tvGroup)?.let {
            it.setOnClickListener(TrashActionClickListener(this, 2))
        }

        // 构建筛选框
        deleteTypeFilter.apply {
            rootView =
                (LayoutInflater.from(parent.context).inflate(R.layout.fileopt_recycled_delete_type_filter, parent, false) as ViewGroup)
                    .apply {
                        id = View.generateViewId()
                    }
            parent.addView(rootView)
            val layoutParams = rootView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = preView.id

            // 填满剩余空间
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            rootView.layoutParams = layoutParams

            // 事件绑定
            rootView.findViewById<View>(R.id.vBg).setOnClickListener(ClickHandlers.NO_OP)
            rootView.setOnClickListener(ClickHandler(this, 0))
            // The "me deleted" option goes through ClickDispatcher with code 9, while the root
            // view and the "all deleted" option use ClickHandler with codes 0 and 1.
            rootView.findViewById<TextView>(R.id.tvMeDelete).setOnClickListener(ClickDispatcher(this, 9))
            rootView.findViewById<TextView>(R.id.tvAllDelete)
                .setOnClickListener(ClickHandler(this, 1))
            // These two callbacks receive the fragment itself, not the panel.
            this.onItemsChosen = DeleteTypeBinder(this@TrashListFragment)
            this.onSelectChanged = DeleteTypeHighlighter(this@TrashListFragment)
        }
        tipsView?.findViewById<CenterTextView>(R.id.tvDeleteType)?.let {
            it.setOnClickListener(TrashClickListener(this, 1))
        }
        // Places the tips bar under cosToolbar, which initView set to the toolbar taken from the
        // home fragment.
        tipsView?.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = cosToolbar.id
            it.layoutParams = layoutParams
        }
        // Re-anchoring the state bar under the tips bar pushes the list content below the filter
        // summary.
        stateView.layoutParams = (stateView.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToBottom = tipsView!!.id
        }
    }

    /**
     * Colours the last targetText.length characters, so it relies on fullText ending with
     * targetText. For example, "删除类型：我删除的" has 9 characters and the target has 4, giving a span
     * from 5 to 9. A target longer than fullText gives a negative start, and setSpan then throws.
     */
    fun bindHighlightText(fullText: String, targetText: String, @ColorRes colorResId: Int, textView: TextView) {
        val textSpannable = SpannableString(fullText).apply {
            setSpan(
                ForegroundColorSpan(
                    resources.getColor(
                        colorResId
                    )
                ),
                fullText.length - targetText.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = textSpannable
    }

    /**
     * Registers four row types: trash items, team headers using delegate type 3, collapse rows
     * acting as the empty state, and SelectBean rows using delegate type 1.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(TrashViewData::class.java, trashAdapter)
        val header = MultiTypeDelegate(3).apply {
            clickListener = onGroupItemClick
        }
        adapter.register(TeamViewData::class.java, header)
        val empty = CollapseAdapter().apply {
            listener = onEmptyClick
        }
        adapter.register(CollapseViewData::class.java, empty)
        val spaceType = MultiTypeDelegate(1).apply {
            clickListener = object : BaseItemAdapter.ItemClickListener<ListItem> {
                override fun onItemClick(holder: ItemViewHolder, data: ListItem) {
                    // Passes null instead of a row item to the view model's selection toggle.
                    mGroupViewModel.toggleSelection(null)
                }
            }
        }
        adapter.register(SelectBean::class.java, spaceType)
    }

    /**
     * The rest of the fragment reads mGroupViewModel, so it relies on this assignment happening
     * before those reads.
     */
    override fun createViewModel(): ListViewModel {
        mGroupViewModel = ViewModelProvider(this).get(GroupTrashViewModel::class.java)
        return mGroupViewModel
    }

    /**
     * The title is replaced only when the view model has a team; otherwise the toolbar keeps
     * whatever title it already shows.
     */
    override fun initData() {
        super.initData()
        // 设置标题
        val team = mGroupViewModel.team
        if (team != null) {
            cosToolbar.setTitleText(team.name)
        }
    }

    /**
     * Writes a "from" tag into the arguments based on spaceType; if arguments is null, the call is
     * skipped.
     */
    override fun initView(view: View) {
        super.initView(view)
        // 统计上报，0：个人空间，1：协作空间，其他：企业空间
        arguments?.putString(
            "from",
            when (mGroupViewModel.spaceType) {
                0 -> "personal_page"
                1 -> "cooperation_page"
                else -> "enterprise_page"
            }
        )
        emptyView.setVisible()
        trashAdapter.optListener = onMoreClick
        // A row tap goes through selectListener, so tapping anywhere on a row toggles selection
        // the same way the select control does.
        trashAdapter.clickListener = object : BaseItemAdapter.ItemClickListener<TrashViewData> {
            override fun onItemClick(holder: ItemViewHolder, data: TrashViewData) {
                trashAdapter.selectListener?.onItemSelect(holder, data)
            }
        }
        trashAdapter.selectListener = object : BaseSelectAdapter.ItemSelectListener<TrashViewData> {
            override fun onItemSelect(holder: ItemViewHolder, data: TrashViewData) {
                mGroupViewModel.toggleSelection(data)
            }

        }
        // The coroutine runs in lifecycleScope, so it is cancelled when the fragment's lifecycle
        // is destroyed.
        mGroupViewModel.onCompleted = {
            lifecycleScope.launch {
                TrashLoadCoroutine()
            }
        }
        // A count of 0 hides the action bar, the option group and the delete button. Otherwise the
        // labels show the count; for example, 3 gives "删除(3)" and "恢复(3)".
        mGroupViewModel.onSelectionCountChanged = { count ->
            multiSelectActionBar.setVisibleIf(count != 0)
            optGroup?.setVisibleIf(count != 0)
            deleteButton?.setVisibleIf(count != 0)
            deleteButton?.text = "删除($count)"
            restoreButton?.text = "恢复($count)"
        }
        // The casts throw ClassCastException if the host is not RecycledActivity or the home
        // fragment is not RecycledFragment, and requireView throws if that fragment has no view
        // yet.
        val homeFragment = (requireActivity() as (RecycledActivity)).getHomeFragment() as RecycledFragment
        this.cosToolbar = homeFragment.requireView().findViewById<CosToolbar>(R.id.cosToolbar)

        // Only the personal space gets a 24dp help icon placed 8dp after the title and a grey "清空"
        // right-hand action.
        if (mGroupViewModel.spaceType == 0) {
            val question = ImageView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(24.dpToPxInt, 24.dpToPxInt).apply {
                    startToEnd = cosToolbar.titleView.id
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = 8.dpToPxInt
                }
            }
            (cosToolbar.titleView.parent as ViewGroup).apply {
                addView(question)
            }
            question.setImageResource(R.drawable.fileopt_question_icon)
            question.setOnClickListener(TrashActionClickListener(this, 0))

            cosToolbar.rightView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.ps_color_black_60))
            cosToolbar.setRightText("清空")
        }

        // 多选操作区域
        val optionView =
            LayoutInflater.from(requireActivity()).inflate(R.layout.fileopt_item_opt, multiSelectActionBar, false)
        optGroup = optionView.findViewById(R.id.groupOpt)
        deleteButton = optionView.findViewById(R.id.tvDelete)
        restoreButton = optionView.findViewById(R.id.tvRestore)
        multiSelectActionBar.setCustomView(optionView)
        deleteButton?.setOnClickListener(TrashClickListener(this, 0))
        restoreButton?.setOnClickListener(TrashActionClickListener(this, 1))
    }

    override fun onResume() {
        super.onResume()
        // Sends the same mapping as initView: 0 is reported as personal, 2 as enterprise, and any
        // other value as cooperation.
        when (mGroupViewModel.spaceType) {
            0 -> {
                BeaconReporter().apply {
                    withPageAction("personal_page", "exposure")
                    sendEvent("recycle_bin", 0L)
                }
            }
            2 -> {
                BeaconReporter().apply {
                    withPageAction("enterprise_page", "exposure")
                    sendEvent("recycle_bin", 0L)
                }
            }
            else -> {
                BeaconReporter().apply {
                    withPageAction("cooperation_page", "exposure")
                    sendEvent("recycle_bin", 0L)
                }
            }
        }
    }

    /**
     * While the fragment is not in the foreground, both show and hide requests are dropped.
     */
    override fun setLoading(loading: Boolean, message: String, cancelable: Boolean) {
        if (isForeground) {
            super.setLoading(loading, message, cancelable)
        }
    }

    /**
     * If context is null, header is null and the dialog gets a null header. Menu id 13 is restore
     * and 10 is permanent delete; each is added only when its authority flag is true. Id 5,
     * details, is always present. The result callback switches on those same ids.
     */
    private val onMoreClick = FileItemBinder.OnOptClickListener { holder, data ->
        // 更多点击 弹出顶部
        val header = context?.let { TrashHeaderView(it) }
        header?.setTrashData(data)
        OperateDialog()
            .apply {
                val media = data.recycledMedia
                val menuList: MutableList<CosMenuListLayout.CosMenuData> = mutableListOf()
                if (media.authority?.canRestore == true) {
                    menuList.add(
                        CosMenuListLayout.CosMenuData(
                            13L,
                            ResourcesUtils.getString(R.string.restore),
                            R.drawable.ic_svg_restore
                        )
                    )
                }
                menuList.add(
                    CosMenuListLayout.CosMenuData(
                        5L,
                        ResourcesUtils.getString(R.string.view_details),
                        R.drawable.ic_svg_detail
                    )
                )
                if (media.authority?.canDelete == true) {
                    menuList.add(
                        CosMenuListLayout.CosMenuData(
                            10L,
                            ResourcesUtils.getString(R.string.fileopt_completely_delete),
                            R.drawable.ic_svg_delete,
                            R.color.dialog_right
                        )
                    )
                }
                configure(menuList, header, true)
                showForResult(this@TrashListFragment.parentFragmentManager, "OperateTrashFragment") { action ->
                    when (action) {
                        13L -> {
                            // The work is launched in the fragment's lifecycleScope, so it does
                            // not depend on the dialog staying alive.
                            this@TrashListFragment.lifecycleScope.launch {
                                TrashDeleteLambda(this@TrashListFragment, data)()
                            }
                        }
                        10L -> {
                            // The title is formatted with a count of 1 because only this single
                            // item is affected; the launcher runs only if the user confirms.
                            ConfirmDialog()
                                .apply {
                                    val title = this@TrashListFragment.resources
                                        .getString(R.string.fileopt_confirm_recycled_delete_title, 1)
                                    val content = ResourcesUtils.getString(R.string.fileopt_confirm_recycled_delete_content)
                                    val cancel = ResourcesUtils.getString(R.string.cancel)
                                    val confirm = ResourcesUtils.getString(R.string.fileopt_completely_delete)
                                    configure(
                                        title,
                                        content,
                                        cancel,
                                        confirm,
                                        true,
                                        true,
                                        false
                                    )
                                    showWithConfirm(
                                        this@TrashListFragment.parentFragmentManager,
                                        "DeleteConfirmDialog",
                                        TrashActionLauncher(this@TrashListFragment, data)
                                    )
                                }
                        }
                        5L -> {
                            this@TrashListFragment.lifecycleScope.launch {
                                TrashDetailLambda(this@TrashListFragment, data)()
                            }
                        }
                    }
                }
            }
    }

    /**
     * Tapping a collapse row reloads the group data in lifecycleScope.
     */
    private val onEmptyClick = CollapseAdapter.CollapseListener {
        lifecycleScope.launch {
            GroupRefreshCoroutine()
        }
    }

    /**
     * The cast throws if the clicked item is not TeamViewData. The pushed fragment is never the
     * home one, copies the personal and group flags from the current spaceType, and gets a Team
     * only when spaceType is 2.
     */
    private val onGroupItemClick = object : BaseItemAdapter.ItemClickListener<ListItem> {
        override fun onItemClick(holder: ItemViewHolder, data: ListItem) {
            data as TeamViewData
            startNewFragment(
                newInstance(
                    false,
                    mGroupViewModel.spaceType == 0,
                    if (mGroupViewModel.spaceType == 2) Team(
                        data.id,
                        data.name
                    ) else null,
                    mGroupViewModel.spaceType == 1,
                    data.spaceId
                )
            )
        }
    }

    /**
     * The subtitle is checked in order: enterprise first, then team. A null organization, or one
     * that is neither, falls back to the personal text.
     */
    override fun setupEmptyView() {
        // 初始化空状态
        emptyView.setVisibilities(
            true,
            true,
            true,
            false
        )
        val organization = findBlock(IBOrganization::class.java).currentOrganization
        emptyView.setContentResources(
            R.drawable.fileopt_empty_recycled,
            R.string.fileopt_recycled_empty,
            when {
                organization?.isEnterprise() == true -> R.string.fileopt_recycled_empty_sub_enterprise
                organization?.isTeam() == true -> R.string.fileopt_recycled_empty_sub_team
                else -> R.string.fileopt_recycled_empty_sub_personal
            },
            0
        )
    }

    /**
     * Adds nothing beyond the base implementation.
     */
    override fun onSetupComplete() {
        super.onSetupComplete()
    }
}
