/*
 * Shows the cooperation spaces as a multi-select list, backed by CooperationSpaceViewModel2, which
 * createViewModel stores in mViewModel so that the event collectors can call refreshList on it.
 * configureAdapter sends CooperationSpaceViewData rows to CooperationSpaceAdapter2 and title rows
 * to StructureItemAdapter. Tapping a space opens CooperationSpaceListFragment, and tapping an
 * entry inside a row goes through onItemFileClickListener. initView reads the current organization
 * to add a shared-directory item for enterprises and to pick versionType. It then subscribes to
 * three EventBus events, each of which forces a full list refresh.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.openPreview
import app.base.SMHMediaIdentifierViewData
import app.base.StaticViewData
import app.collapse.ListTitleViewData
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMediaDirectory
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.qcloud.smh.drive.browse.file.FileActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import app.cooperation2.CooperationSpaceAdapter2
import app.cooperation2.CooperationSpaceViewData
import app.cooperation2.CooperationSpaceViewModel2
import app.cooperation2.DividerDecoration
import app.cooperation2.ExitGroupEvent
import app.cooperation2.GroupExitEvent
import app.cooperation.CreateCooperationEvent
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.files2.joinPath
import scanlogin.ActivityHost
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import app.log.Logger2
import app.organization.adapter.StructureItemAdapter
import app.service.BeaconReporter
import app.service.EventBus
import app.service.findBlock
import app.share3.SpaceType
import app.viewmodel.ListViewModel
import app.dialog.setGone

class CooperationSpaceFragment() :
    MultiSelectFragment(R.layout.fragment_list) {


    companion object {}

    /**
     * Assigned only in createViewModel. The event collectors read it, so it must be set before any
     * of those events arrive, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var mViewModel: CooperationSpaceViewModel2
    /**
     * Set in initView and used by onBindItem as the beacon parameter key, so an item bound before
     * initView runs would throw.
     */
    lateinit var versionType: String

    /**
     * Opens the tapped space's file list. The space id, name, org id and authority list all come
     * from item.groupMedia, and orgId is passed as a string.
     */
    private val itemClickListener = object : CooperationSpaceAdapter2.OnItemClickListener {
        override fun onItemClick(holder: ItemViewHolder, item: CooperationSpaceViewData) {
            FileListActivity.start(activity, CooperationSpaceListFragment::class.java, CooperationSpaceListFragment.buildArguments(item.groupMedia.spaceId,item.groupMedia.name,false,null,"", groupMedia = item.groupMedia, spaceOrgId =item.groupMedia.orgId.toString(), authority = item.groupMedia.authorityList))
        }
    }


    override fun initView(view: View) {
        super.initView(view)
        Logger2.debugTagged("CooperationSpaceFragment","initView")

        // Only enterprise organizations get the extra item with layout widget_item_share_dir, and
        // onBindItem recognises that item by the same layout id.
        val currentOrganization = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
        if(currentOrganization.isEnterprise()){
            addItemType(R.layout.widget_item_share_dir)
        }


        //文件统计埋点需要
        val currentOrg= findBlock(IBOrganization::class.java).currentOrganization
        // Enterprise is checked first, so an org reporting both kinds becomes
        // "version_enterprise". A team org gives "version_group", and a null or other org gives
        // "version_personal".
        versionType=if(currentOrg?.isEnterprise()==true) "version_enterprise" else if(currentOrg?.isTeam()==true) "version_group" else "version_personal"

        (activity as ActivityHost).getCurrentToolBar()?.setGone()

        // Plain launch keeps collecting while the view is paused, so a space created elsewhere
        // still triggers a refresh while lifecycleScope is alive.
        lifecycleScope.launch {
            EventBus.observe<CreateCooperationEvent>()
                .filterIsInstance<CreateCooperationEvent>()
                .collect {

                    mViewModel.refreshList(true)//创建合作空间刷新

                }
        }

        // launchWhenResumed suspends collection while the fragment is not resumed, and the
        // isForeground check adds a further condition before refreshing.
        lifecycleScope.launchWhenResumed {

            EventBus.observe<ExitGroupEvent>()
                .filterIsInstance<ExitGroupEvent>()
                .collect {

                    Logger2.debugTagged("CooperationSpaceFragment","ExitGroupEvent")
                    if (isForeground) mViewModel.refreshList(true)

                }
        }

        // Unlike the collector above, this one refreshes without checking isForeground.
        lifecycleScope.launchWhenResumed {
            EventBus.observe<GroupExitEvent>()
                .filterIsInstance<GroupExitEvent>()
                .collect {

                    Logger2.debugTagged("CooperationSpaceFragment","ExitGroupEvent")
                    mViewModel.refreshList(true)

                }
        }



    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.debugTagged("CooperationSpaceFragment","onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onForeground() {
        super.onForeground()
        Logger2.debugTagged("CooperationSpaceFragment","----------------------onForeground-----------")
    }

    override fun onResume() {
        super.onResume()
        Logger2.debugTagged("CooperationSpaceFragment","----------------------onResume-----------")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.debugTagged("CooperationSpaceFragment","onViewCreated")
    }

    override fun setupEmptyView() {
        super.setupEmptyView()
        // Sets the empty-state image and text, passing 0 for the remaining two resources.
        emptyView.setContentResources(com.tencent.cofile.R.drawable.icon_group_empty_svg,com.tencent.cofile.R.string.empty_group, 0, 0)
    }

    override fun initData() {
        Logger2.debugTagged("CooperationSpaceFragment","initData")
        super.initData()
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, and apply keeps the same
     * instance in mViewModel for the event handlers.
     */
    override fun createViewModel(): ListViewModel {
        return ViewModelProvider(this).get(CooperationSpaceViewModel2::class.java).apply {
            mViewModel=this
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        // Row taps go to itemClickListener, and taps on entries inside a space go to
        // onItemFileClickListener through the method reference.
        adapter.register(CooperationSpaceViewData::class.java, CooperationSpaceAdapter2().apply {
            this.itemClickListener = this@CooperationSpaceFragment.itemClickListener
            this.onDirectoryClick = ::onItemFileClickListener
        })
        adapter.register(ListTitleViewData::class.java, StructureItemAdapter(3))
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return DividerDecoration(activity)
    }


    /**
     * Runs each time the shared-directory item is bound. It starts ShareFileFragment with null
     * arguments and sends a "shared_documents" beacon with versionType set to "1".
     */
    override fun onBindItem(holder: ItemViewHolder, item: StaticViewData) {
        super.onBindItem(holder, item)
        if (item.contentLayoutId == R.layout.widget_item_share_dir) {
            Logger2.debug("xxxxx")
            FileListActivity.start(
                activity,ShareFileFragment::class.java,null
            )
            BeaconReporter().let {
                it.putParam(versionType, "1")
                it.sendEvent("shared_documents", 0L)
            }
        }
    }

    /**
     * Directories open FileActivity, with the entry name as the path and parentId as spaceOrgId.
     * Files are wrapped as a media identifier and previewed instead. In both cases spaceType is
     * COOPERATION.
     */
    private fun onItemFileClickListener(item: GroupMediaDirectory, spaceId: String, parentId: String, authority: MediaAuthority?) {
        // 在这里处理 dir 的点击事件
        if (item.type == MediaType.dir) {
            // 如果是文件夹就打开
            FileActivity.start(
                context = activity,
                spaceId = spaceId,
                directoryPath = item.name,
                spaceType = SpaceType.COOPERATION,
                spaceOrgId = parentId,
                authority = authority
            )

        } else {
            // 如果是文件就打开一览页
            val path = joinPath("", item.name)
            // The key is joinPath("", item.name), i.e. the name under the space root. The
            // remaining fields are copied from the directory entry, with userId converted to a
            // string.
            val file = SMHMediaIdentifier(
                spaceId = spaceId,
                key = path,
                0L,
                type = item.type,
                fileType = item.fileType,
                modificationTime = item.modificationTime,
                previewByDoc = item.previewByDoc,
                previewByCI = item.previewByCI,
                authority = authority,
                authorityBtn = item.authorityButtonList,
                favoriteId = item.favoriteId,
                userId = item.userId?.toString(),
                virusAuditStatus = item.virusAuditStatus,
                sensitiveWordAuditStatus = item.sensitiveWordAuditStatus,
                canApply = item.canApply,
                hasApplied = item.hasApplied,
                currentRoleIds = item.currentRoleIds,
                spaceOrgId = parentId
            )
            // The COOPERATION space type travels with the identifier into openPreview.
            SMHMediaIdentifierViewData(
                file, SpaceType.COOPERATION
            ).openPreview(activity)
        }
    }

}
