/*
 * Shows the file list of a cooperation (group) space, backed by the GroupDetailViewModel that
 * createViewModel2 creates. configureAdapter adds a group header row and a search row to the
 * shared list adapter, and their click callbacks open member management, invitation, group news
 * and file search screens. initData may add an organisation badge to the toolbar title, then
 * subscribes to two event-bus flows: group change events reload the view model and exit events
 * finish the host activity. Opening a folder shows this same fragment type, either pushed inside
 * FileListActivity or in a new one, with arguments from the companion's buildArguments.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import app.filelist.DiffItemAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.NoCache
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.invite.InviteGroupUserActivity
import com.tencent.qcloud.smh.drive.browse.shared.ActivityResultHandler
import com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageActivity
import app.cooperation2.CooperationSpaceAdapter
import app.cooperation2.CooperationToolbarListener
import app.cooperation2.ExitGroupEvent
import app.cooperation2.ExitGroupEventCollector
import app.cooperation2.GroupDetailViewModel
import app.cooperation2.GroupExitEvent
import app.cooperation2.GroupHeadViewData
import app.cooperation2.GroupSearchViewData
import app.cooperation2.BackPressCallbackLambda
import app.cooperation2.LaunchMemberLoadLambda
import app.cooperation2.ModifyGroupEventCollector
import app.cooperation2.SearchLabAdapter
import app.cooperation2.SentinelDropCollector
import app.cooperation2.SentinelFilterCollector
import app.util.BundleUtils
import app.base.ListItem
import app.viewmodel.ListViewModel
import app.base.BaseMediaActionViewModel
import app.base.SMHMediaIdentifierViewData
import app.base.SelectableItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.log.Logger2
import app.service.EventBus
import app.service.findBlock
import app.share3.SpaceType
import ui.widget.RoundedBackgroundSpan
import app.files2.dpToPxInt
import app.files2.joinPath
import app.dialog.DialogCallback
import app.dialog.ConfirmDialog
import app.dialog.setVisible

class CooperationSpaceListFragment : FileListFragment() {

    /**
     * Set in initData from groupMedia.isExternal and handed to the search screen; it stays false
     * on the home view or when the view model has no groupMedia.
     */
    private var noSupportSearch = false

    /**
     * The base adapter setup runs first, then the header and search view-data types are mapped to
     * their own adapters, whose callbacks are method references bound to this fragment.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {
        super.configureAdapter(adapter)

        CooperationSpaceAdapter().also { headerAdapter ->
            adapter.register(GroupHeadViewData::class.java, headerAdapter)
            headerAdapter.onGroupClick = ::onGroupUserClick
            headerAdapter.onInviteClick = ::onInviteBtnClick
            headerAdapter.onNewsClick = ::onNewsContentClick
        }

        val searchAdapter = SearchLabAdapter()
        searchAdapter.onEmptyClick = ::onSearchItemClick
        adapter.register(GroupSearchViewData::class.java, searchAdapter)
    }

    /**
     * Opens member management for the group and routes the result to BackPressCallbackLambda
     * through ActivityResultHandler; nothing happens when the fragment has no host activity.
     */
    private fun onGroupUserClick(groupMedia: GroupMedia) {
        val activity: BaseActivity? = activity
        val callBack = BackPressCallbackLambda(this)
        if (activity != null) {
            val intent = Intent(activity, SharedUserManageActivity::class.java)
            intent.putExtra("arg_group_media_key", groupMedia)
            activity.activityLauncher.launch(intent, ActivityResultHandler(callBack))
        }
    }

    private fun onInviteBtnClick(media: GroupMedia) {
        // The third argument is true when the group is external or has cross-organisation users;
        // the existing user ids are passed as a LongArray, or null when users is null.
        InviteGroupUserActivity.launcher.start(
            activity,
            media.id,
            media.isExternal || media.hasCrossOrgUser,
            media.users?.map { it.id }?.toLongArray(),
            LaunchMemberLoadLambda(this)
        )
    }

    /**
     * org_id is added only for external groups, so internal groups navigate with the space id
     * alone.
     */
    private fun onNewsContentClick(media: GroupMedia) {
        val args = Bundle()
        args.putString("id", media.spaceId)
        if (media.isExternal) {
            args.putLong("org_id", media.orgId)
        }
        Postcard("/biz_browse_impl/cooperation", args).navigation()
    }

    /**
     * Passes the current directory and space to the file search route; spaceOrgId is added only
     * when non-null, and the search type is always All.
     */
    private fun onSearchItemClick() {
        val bundle = Bundle()
        bundle.putString("directoryPath", mViewModel.directoryPath)
        bundle.putString("spaceName", "")
        bundle.putString("spaceId", mViewModel.spaceId)
        bundle.putBoolean("noSupportSearch", noSupportSearch)
        val spaceOrgId = mViewModel.getSpaceOrgId()
        if (spaceOrgId != null) {
            bundle.putString("spaceOrgId", spaceOrgId)
        }
        BundleUtils.putValue(bundle, "searchType", SearchType.All)
        BundleUtils.putValue(bundle, "spaceType", mViewModel.spaceType)
        Postcard("/search/filesearch", bundle).navigation(activity)
    }

    /**
     * Search is enabled unless the view model is a GroupDetailViewModel that holds a groupMedia; a
     * view model of any other type also counts as enabled.
     */
    override fun isSearchEnabled(): Boolean {
        return (mViewModel as? GroupDetailViewModel)?.let { viewModel ->
            viewModel.groupMedia == null
        } ?: true
    }

    /**
     * Only the group owner gets the "more" action and the toolbar listener; for everyone else
     * action 1 is set to 0, and actions 2 and 3 are set to 0 every time.
     */
    override fun onDataCountChanged(numItems: Int) {
        super.onDataCountChanged(numItems)
        val viewModel = mViewModel as? GroupDetailViewModel
        val isMgr = viewModel?.groupMedia != null && viewModel.groupMedia?.groupRole == GroupRole.OWNER
        if (isMgr) {
            cosToolbar.setAction1Drawable(R.drawable.action_more)
            cosToolbar.setListener(CooperationToolbarListener(this))
        } else {
            cosToolbar.setAction1Drawable(0)
        }
        cosToolbar.setAction2Drawable(0)
        cosToolbar.setAction3Drawable(0)
        onContentLoaded(adapter.contentItems)
    }

    /** 只有群组头部与一行占位时显示空页面 */
    private fun onContentLoaded(content: List<ListItem>) {
        // Exactly two items with the header first means the header plus one placeholder row, so
        // the empty view is shown; a list with header, search row and one file has three items and
        // does not match.
        if (content.size == 2 && content[0] is GroupHeadViewData) {
            emptyView.setVisible()
        }
    }

    /**
     * Carries the space, team, organisation and authority over from the current view model, so the
     * child folder opens in the same space at the directory's key.
     */
    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        openSpace(
            spaceId = mViewModel.spaceId,
            spaceName = mViewModel.spaceName,
            team = mViewModel.team,
            path = dir.mediaIdentifier.key,
            spaceOrgId = mViewModel.getSpaceOrgId(),
            authority = mViewModel.mediaAuthority
        )
    }

    /**
     * The new folder's path is the current directoryPath joined with its name; everything else
     * comes from the current view model.
     */
    override fun openNewFolder(newFolderName: String) {
        openSpace(
            spaceId = mViewModel.spaceId,
            spaceName = mViewModel.spaceName,
            team = mViewModel.team,
            path = mViewModel.directoryPath.joinPath(newFolderName),
            spaceOrgId = mViewModel.getSpaceOrgId(),
            authority = mViewModel.mediaAuthority
        )
    }

    /**
     * In select mode every SelectableItem is made visible by changing it in place; the same
     * instances are returned, and outside select mode the list is passed on unchanged.
     */
    override fun transformData(data: List<ListItem>): List<ListItem> {
        return super.transformData(data)
            .map {
                if (this.selectMode && it is SelectableItem) {
                    it.visible = true
                    return@map it
                } else return@map it
            }
    }

    /**
     * Turns injection off while selecting and back on afterwards, then publishes the items again
     * so the list is rebuilt with the new setting.
     */
    override fun notifySelectModeChanged(selectMode: Boolean) {
        super.notifySelectModeChanged(selectMode)
        (mViewModel as? GroupDetailViewModel)?.let {
            it.injectEnabled = !selectMode
        }
        lifecycleScope.launch {
            mViewModel.publishItems()
        }
    }

    /**
     * The cast below requires the view model to be a GroupDetailViewModel, which createViewModel2
     * provides; the home view skips the title badge altogether.
     */
    override fun initData() {
        super.initData()
        if (!mViewModel.isHome) {
            ((mViewModel as GroupDetailViewModel)).groupMedia?.let { groupMedia ->
                noSupportSearch = groupMedia.isExternal
                if (groupMedia.orgName.isNotEmpty()) {
                    var shareContent = ""
                    val currentOrg = findBlock(IBOrganization::class.java).currentOrganization
                    // Team or enterprise organisations show the badge only for external groups;
                    // personal organisations always show it. With no current organisation the
                    // badge stays empty and the title is left unchanged.
                    if(currentOrg?.isTeam()  == true || currentOrg?.isEnterprise() == true){

                        if(!groupMedia.isExternal){
                            if(groupMedia.hasCrossOrgUser){
                                shareContent = ""
                            }
                        }else{
                            shareContent = abbreviateName(groupMedia.orgName)
                        }
                    }else if( currentOrg?.isPersonal() == true){

                        shareContent = abbreviateName(groupMedia.orgName)
                    }
                    if(shareContent.isNotEmpty()){
                        val spaceName = mViewModel.spaceName
                        // Names longer than 12 characters keep their first 11 plus "...", so a
                        // 15-character name becomes 14 characters, while a 12-character name is
                        // kept whole.
                        val groupTitleContent =   if(spaceName.length >12) spaceName.subSequence(0,11).toString()+"..." else spaceName

                        // A space separates title and badge, so both spans start at
                        // groupTitleContent.length + 1 and style only the badge with a rounded
                        // background and 14dp text.
                        val spTitle = SpannableString("$groupTitleContent ${shareContent}")
                        val color1 = Color.parseColor("")
                        val color2 = Color.parseColor("")
                        spTitle.setSpan(
                            RoundedBackgroundSpan(color1, color2, 5.dpToPxInt.toFloat()), groupTitleContent.length + 1, spTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spTitle.setSpan(
                            AbsoluteSizeSpan(14.dpToPxInt),
                            groupTitleContent.length + 1,
                            spTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        cosToolbar.setTitleText(spTitle)
                    }
                }
            }
        }
        // launchWhenResumed suspends collection while the fragment is not resumed. The flow is
        // looked up by event class name and created if absent, and each event passes the sentinel
        // filter and group-change collector before RefreshCollector reloads.
        lifecycleScope.launchWhenResumed {
            var flow = EventBus.flows[GroupExitEvent::class.java.name] as Flow<GroupExitEvent>?
            if (flow == null) {
                val key = GroupExitEvent::class.java.name
                // Events marked with NoCache are not replayed to new collectors
                flow = EventBus.getFlow(key, NoCache::class.java.isAssignableFrom(GroupExitEvent::class.java)) as Flow<GroupExitEvent>
            }
            flow.collect(SentinelFilterCollector(ModifyGroupEventCollector(RefreshCollector(this@CooperationSpaceListFragment))))
        }

        // Unlike the collector above, this one uses plain launch, so exit events are collected
        // whenever the lifecycle scope is active, not only while resumed.
        lifecycleScope.launch {
            var flow = EventBus.flows[ExitGroupEvent::class.java.name] as Flow<ExitGroupEvent>?
            if (flow == null) {
                val key = ExitGroupEvent::class.java.name
                flow = EventBus.getFlow(key, NoCache::class.java.isAssignableFrom(ExitGroupEvent::class.java)) as Flow<ExitGroupEvent>
            }
            flow.collect(SentinelDropCollector(ExitGroupEventCollector(FinishCollector(this@CooperationSpaceListFragment))))
        }
    }

    /**
     * Finishes the host activity for every exit event that reaches it, so the fragment must still
     * be attached when an event arrives.
     */
    class FinishCollector(private val fragment: CooperationSpaceListFragment) : FlowCollector<ExitGroupEvent> {
        override suspend fun emit(value: ExitGroupEvent) {
            fragment.activity.finish()
        }
    }

    class RefreshCollector(
        private val fragment: CooperationSpaceListFragment,
    ) : FlowCollector<GroupExitEvent> {

        /**
         * Logs the event, then reloads only when the view model is a GroupDetailViewModel.
         */
        override suspend fun emit(event: GroupExitEvent) {
            Logger2.debugTagged("CooperationSpaceListFragment", event.toString())
            (fragment.mViewModel as? GroupDetailViewModel)?.reload()
        }
    }

    /**
     * mViewModel is assigned before returning, so this fragment's casts to GroupDetailViewModel
     * succeed.
     */
    override fun createViewModel2(): BaseMediaActionViewModel {
        mViewModel = ViewModelProvider(this).get(GroupDetailViewModel::class.java)
        return mViewModel
    }

    private fun openSpace(spaceId: String?, spaceName: String, team: Team?, path: String, spaceOrgId: String?, authority: MediaAuthority?) {
        // Inside FileListActivity the folder is pushed as a new fragment; from any other host a
        // FileListActivity is started for this class with the same arguments. Both paths pass
        // shared = false.
        if (activity is FileListActivity) {
            startNewFragment(
                newInstance(
                    spaceId = spaceId,
                    spaceName = spaceName,
                    shared = false,
                    team = team,
                    directoryPath = path,
                    spaceOrgId = spaceOrgId,
                    authority = authority
                )
            )
        } else {
            FileListActivity.start(
                activity,
                CooperationSpaceListFragment::class.java,
                buildArguments(
                    spaceId = spaceId,
                    spaceName = spaceName,
                    shared = false,
                    team = team,
                    directoryPath = path,
                    spaceOrgId = spaceOrgId,
                    authority = authority
                )
            )
        }
    }

    companion object {
        /**
         * groupMedia is always null here, so the title stays spaceName; showHeader and allowUpload
         * take their defaults, false and true.
         */
        fun newInstance(
            spaceId: String?,
            spaceName: String,
            shared: Boolean,
            team: Team? = null,
            directoryPath: String = "",
            spaceOrgId: String? = null,
            authority: MediaAuthority? = null
        ): FileListFragment {
            val fileListFragment = buildArguments(
                spaceId = spaceId,
                spaceName = spaceName,
                shared = shared,
                team = team,
                directoryPath = directoryPath,
                groupMedia = null,
                spaceOrgId = spaceOrgId,
                authority = authority
            )
            return CooperationSpaceListFragment().apply {
                arguments = fileListFragment
            }
        }


        fun buildArguments(
            spaceId: String?, spaceName: String, shared: Boolean,
            team: Team? = null, directoryPath: String = "", showHeader: Boolean = false,
            allowUpload: Boolean = true, groupMedia: GroupMedia? = null, spaceOrgId: String? = null,
            authority: MediaAuthority? = null
        ): Bundle {
            // A non-null group name replaces spaceName, and the space type is always COOPERATION;
            // the positional true is fixed for every caller.
            return FileListFragment.buildArguments(
                shared,
                spaceId,
                groupMedia?.name?: spaceName,
                SpaceType.COOPERATION,
                directoryPath,
                team,
                showHeader,
                true,
                allowUpload,
                spaceOrgId,
                authority,
                null
            ).also {
                // The group is stored under "groupMedia" only when one is given, so the fragment
                // must handle the key being absent.
                if (groupMedia != null) {
                    it.putParcelable("groupMedia", groupMedia)
                }
            }
        }
    }

    override fun moveMedias(medias: List<SMHMediaIdentifier>, dstPath: String) {
        // Without any folder the move starts at once with true; an empty list also takes this
        // path, because none returns true for it.
        if (medias.none { it.type == MediaType.dir }) {
            lifecycleScope.launch {
                mCommonFileListViewModel.moveItems(medias, dstPath, true)
            }
        } else {
            // 存在文件夹，则提示风险
            val dialog = ConfirmDialog()
            dialog.configure(
                ResourcesUtils.getString(R.string.move_toast_authority_title),
                ResourcesUtils.getString(R.string.move_toast_authority_content),
                ResourcesUtils.getString(R.string.no),
                ResourcesUtils.getString(R.string.yes),
                titleVisible = true,
                contentVisible = true
            )
            // onResult moves with false and onConfirm moves with true, so the user's choice
            // decides only that last moveItems argument.
            dialog.showWithResultListener(parentFragmentManager, "MoveAuthorityDialog", object : DialogCallback {
                override fun onResult(checked: Boolean) {
                    lifecycleScope.launch {
                        mCommonFileListViewModel.moveItems(medias, dstPath, false)
                    }
                }

                override fun onConfirm() {
                    lifecycleScope.launch {
                        mCommonFileListViewModel.moveItems(medias, dstPath, true)
                    }
                }
            })
        }
    }
    /**
     * Names longer than 4 characters keep their first 3 plus "...", so a 6-character name becomes
     * 6 characters long, while a 4-character name is returned as is.
     */
    fun abbreviateName(name: String): String {
        return if (name.length > 4) {
            "${name.subSequence(0, 3)}..."
        } else {
            name
        }
    }
    override fun setupEmptyView() {
        emptyView.setTip("")
        // The 40dp top padding is converted to pixels with dpToPxInt before it is applied.
        emptyView.setPadding(0, 40.dpToPxInt, 0, 0)
    }

    override fun pageIdentify(): String {
        return "space_group"
    }
}
