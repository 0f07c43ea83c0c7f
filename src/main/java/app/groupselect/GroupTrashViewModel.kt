/*
 * Backs a recycle-bin screen for a personal, group or organization space: it loads recycled items
 * page by page into trashItems, publishes them through itemsState behind a select-all header, and
 * turns restore and delete requests into batch tasks stored in the task database. trashItems and
 * spacePairs are kept index-aligned, each position holding an item and the (org id, space id) pair
 * of its space, so any step that adds, removes or picks by index must change both together.
 * confirmLoad runs first: it resolves the space or the groups for spaceType and starts collectors
 * that watch completed tasks, drop finished items and fire onCompleted. Paging goes through
 * loadRecycledPage, called by loadMore and refreshList, and selection goes through
 * toggleSelection, which re-renders via updateUiState.
 */
package app.groupselect

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.activity.handleError
import app.base.ListItem
import app.base.TrashViewData
import app.collapse.TeamViewData
import app.collection.CollectionManager
import com.tencent.cloud.smh.api.data
import app.db.session.FileDbHolder
import app.files2.showToastText
import app.log.Logger2
import app.service.BeaconReporter
import app.service.findBlock
import app.share2.SpaceManager
import app.transfer.RecycleBatchTaskBuilder
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.ListRecycledOrderType
import com.tencent.cloud.smh.user.model.ListUserGroup
import com.tencent.cloud.smh.user.model.RecycledDetail
import com.tencent.cloud.smh.user.model.RequestSpaceItem
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 1：团队空间, 2:组织
 */
class GroupTrashViewModel(application: Application) : ListViewModel(application) {
    /**
     * 0:个人空间, 1:团队空间, 2:组织
     */
    var spaceType = 0
    /**
     * When 0, loadRecycledPage passes the current user's id as creatorID, so only items that user
     * created are listed; any other value lists all creators.
     */
    var profileState = 0
    /**
     * When true, loadRecycledPage queries the ids in spaceIds instead of every user group (type 1)
     * or the single spaceId (type 2).
     */
    var useSpaceIdFilter = false

    var spaceId: String? = null
    var team: Team? = null
    val teamItems = ArrayList<TeamViewData>()
    /**
     * Filled only once by loadTeamMedia, on the first non-null result; loadTeamItems resets it to
     * null so the next load of the current team sets it again.
     */
    var recursiveRecycledFileCount: Int? = null

    /**
     * Read once at construction and 0 if there is no current organization; getItemDetail reads the
     * current organization again instead of using this value.
     */
    private val organizationId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
    var organizationName = findBlock(IBOrganization::class.java).currentOrganization?.name ?: ""

    /**
     * Holds the last list built by updateUiState; loadListFlow hands out this same flow, so each
     * assignment reaches collectors.
     */
    private val itemsState = MutableStateFlow<List<ListItem>>(ArrayList())

    //选中的数量
    var selectedCount = 0
    var onSelectionCountChanged: (Int) -> Unit = { _ -> }

    val userGroups = ArrayList<ListUserGroup.UserGroupContent>()
    val spaceIds = ArrayList<String>()
    /**
     * Filled only by loadUserGroups, so for personal and organization spaces every lookup misses
     * and the pair gets an empty org id.
     */
    private val orgIdBySpaceId = LinkedHashMap<String, String>()

    /**
     * Position i holds (org id, space id) for trashItems[i]; restore, delete and detail calls look
     * up the space by that index.
     */
    @Volatile
    private var spacePairs = ArrayList<Pair<String, String>>()

    /**
     * Continuation marker from the last page; null requests the first page.
     */
    private var pageMarker: String? = null

    @Volatile
    private var hasMorePages = false

    override fun canLoadMore(): Boolean {
        return hasMorePages
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return itemsState
    }

    /**
     * Ids of items sent for restore or delete from this screen; copy-on-write lists because the
     * task collectors read and remove ids while the action methods add them.
     */
    val restoredIds = CopyOnWriteArrayList<String>()
    val deletedIds = CopyOnWriteArrayList<String>()
    var onCompleted: () -> Unit = {
    }

    @Volatile
    private var trashItems = mutableListOf<TrashViewData>()
    var allSelected = false

    /**
     * Built once with the initial false value; updateUiState later sets selectAll on this same
     * object rather than making a new header.
     */
    val selectAllHeader = SelectBean(allSelected)

    /**
     * Exceptions are logged and swallowed, so this always reports true even when setup failed
     * part-way.
     */
    override suspend fun confirmLoad(): Boolean {
        try {
            setLoading(true)
            initSpaceId()
            // Adds to teamItems without clearing it, so running this again would duplicate the
            // team entries.
            teamItems.addAll(loadTeamMedia(team))
            viewModelScope.launch {
                // Each collector reruns on every change to the task table and only acts on
                // completed tasks whose id was recorded by restoreItems.
                FileDbHolder.tmpDb!!.batchTaskDao().observeTasksByTypes(
                    BatchTaskType.RESTORE_TRASH,
                    BatchTaskType.DELETE_MEDIA
                ).collect { tasks ->
                    // restore tasks started from this screen that have finished
                    val done = tasks.filter { it.state == BatchTaskState.COMPLETE && restoredIds.contains(it.recycledItemId.toString()) }
                    if (done.isNotEmpty()) {
                        restoredIds.removeAll(done.map { it.recycledItemId.toString() }.toSet())
                        // The id is removed before onCompleted runs, so a task that stays complete
                        // in later emissions does not trigger the callback again.
                        onCompleted()
                    }
                }
            }

            viewModelScope.launch {
                FileDbHolder.tmpDb!!.batchTaskDao().observeTasksByTypes(
                    BatchTaskType.RESTORE_TRASH,
                    BatchTaskType.DELETE_MEDIA
                ).collect { tasks ->
                    // delete tasks started from this screen that have finished
                    val done = tasks.filter { it.state == BatchTaskState.COMPLETE && deletedIds.contains(it.recycledItemId.toString()) }
                    if (done.isNotEmpty()) {
                        deletedIds.removeAll(done.map { it.recycledItemId.toString() }.toSet())
                        onCompleted()
                    }
                }
            }

            viewModelScope.launch {
                FileDbHolder.tmpDb!!.batchTaskDao().observeTasksByTypes(
                    BatchTaskType.RESTORE_TRASH,
                    BatchTaskType.DELETE_MEDIA
                ).collect { tasks ->
                    val finishedTasks = tasks.filter { t -> t.state == BatchTaskState.COMPLETE }
                    if (finishedTasks.isEmpty()) {
                        return@collect
                    }
                    // Snapshot fixes the indexes used below; spacePairs is filtered by position
                    // against it before trashItems shrinks, which keeps both lists aligned.
                    val snapshot = trashItems.toMutableList()
                    // A pair survives when its item has no completed task, or when its index is
                    // past the end of the snapshot.
                    spacePairs = ArrayList(spacePairs.filterIndexed { i, _ -> snapshot.getOrNull(i)?.let { item -> finishedTasks.none { it.recycledItemId == item.recycledMedia.recycledItemId } } ?: true })
                    trashItems.removeAll(snapshot.filter { item -> finishedTasks.any { it.recycledItemId == item.recycledMedia.recycledItemId } })
                    updateUiState()
                }
            }
        } catch (e: Exception) {
            Logger2.logException(e)
        }
        return true
    }

    override fun parseArguments(arguments: Bundle) {
        // 解析当前ViewModel特有的 spaceType
        spaceType = when {
            // isPersonalSpace true gives 0; otherwise isGroup true gives 1 and false gives 2. With
            // no arguments at all both default to false, so the result is 2.
            !arguments.getBoolean("isPersonalSpace", false) -> if (arguments.getBoolean("isGroup", false)) 1 else 2
            else -> 0 // 个人空间
        }

        // 解析 spaceId (String) 从 arguments
        spaceId = arguments.getString("spaceId", null)

        // 解析 team 对象 (Team 需实现 Parcelable) 从 arguments
        team = arguments.getParcelable("team")

    }

    override suspend fun loadMore(): Boolean {
        // Always returns true; a failed page is only logged inside loadRecycledPage.
        loadRecycledPage(reset = false)
        return true
    }

    override suspend fun refreshList(reset: Boolean): Boolean {
        // Always does a full reset whatever the reset argument says.
        loadRecycledPage(reset = true)
        return true
    }

    /**
     * Rebuilds the whole list: the header appears only when there are items, and the first, last
     * and onlyOne flags are cleared and set again on each call, so they stay correct after
     * removals.
     */
    private fun updateUiState() {
        val items = ArrayList<ListItem>()
        if (trashItems.isNotEmpty()) {
            items.add(selectAllHeader)
        }
        trashItems.forEach { it.apply { isFirst = false;isLast = false;onlyOne = false } }
        trashItems.firstOrNull()?.apply { isFirst = true }
        trashItems.lastOrNull()?.apply { isLast = true }
        if (trashItems.size == 1) {
            trashItems.firstOrNull()?.apply { onlyOne = true }
        }
        trashItems.forEach { it.visible = true }
        items.addAll(trashItems)
        itemsState.value = items
        selectedCount = trashItems.count { it.selected }
        onSelectionCountChanged(selectedCount)
        // With an empty list 0 equals 0, so allSelected becomes true; with 3 items of which 2 are
        // selected it is false.
        allSelected = selectedCount == trashItems.size
        selectAllHeader.selectAll = allSelected
        listCallback(itemsState.value)
    }

    /**
     * A null item acts as the select-all toggle: if everything is selected all items are cleared,
     * otherwise every item becomes selected.
     */
    fun toggleSelection(item: TrashViewData?) {
        if (item != null) {
            // Matched by recycledItemId rather than identity, so a copy of an item still toggles
            // the stored one.
            trashItems.find { it.recycledMedia.recycledItemId == item.recycledMedia.recycledItemId }?.apply { selected = !selected }
        } else {
            trashItems.forEach { item -> item.selected = !allSelected }
        }
        updateUiState()
    }

    /**
     * A null item means act on every selected item; otherwise only on the given one.
     */
    suspend fun restoreItems(item: TrashViewData?) {
        setLoading(true)
        val media: List<RecycledMedia> = if (item == null) {
            trashItems.filter { it.selected }.map { it.recycledMedia }
        } else {
            mutableListOf(item.recycledMedia)
        }
        // Media and spaces are both taken in trashItems order, so zip pairs each item with its own
        // space; zip stops at the shorter list, and an item not found gives no spaces and so no
        // tasks.
        val spaces: List<SMHSpace> = if (item != null) {
            val index =
                trashItems.indexOfFirst { it.recycledMedia.recycledItemId == item.recycledMedia.recycledItemId }
            if (index != -1) {
                mutableListOf(SMHSpace.newSpace(spacePairs[index].first, spacePairs[index].second))
            } else {
                ArrayList()
            }
        } else {
            spacePairs.filterIndexed { i, _ -> trashItems.getOrNull(i)?.selected == true }.map { SMHSpace.newSpace(it.first, it.second) }
        }
        val spaceMediaPairs = spaces.zip(media)
        val apis = ArrayList<BatchTask>()
        // Tasks are built per space id, so items from one space share one call to the builder.
        spaceMediaPairs.groupBy { it.first.spaceId }.values.forEach { pair ->
            val (spaceList, mediaList) = pair.unzip()
            Logger2.errorTagged(TAG, "space:" + spaceList.first())
            val batchApis =
                RecycleBatchTaskBuilder.buildRestoreTrashTasks(spaceList, mediaList)
            apis.addAll(batchApis)
        }
        apis.forEach { task ->
            restoredIds.add(task.recycledItemId.toString())
            task.spaceName = when (spaceType) {
                0 -> "个人空间"
                1 -> userGroups.firstOrNull { it.spaceId == task.spaceId }?.name ?: ""
                else -> ResourcesUtils.getString(R.string.config_space_enterprise)
            }
        }
        // Counts built tasks, not items, so zero tasks is still reported as batch.
        val file_situation = if (apis.size == 1) "single" else "batch"
        BeaconReporter().apply {
            putParam(
                "page", when (spaceType) {
                    0 -> "personal_page"
                    1 -> "cooperation_page"
                    else -> "enterprise_page"
                }
            )
            putParam("type", "recover")
            putParam("file_situation", file_situation)
            putParam("files_requested", apis.size.toString())
            sendEvent("recycle_bin_operate", 0L)
        }
        // Only inserting the tasks is done here; the list changes later, when the third collector
        // in confirmLoad sees them complete.
        FileDbHolder.tmpDb!!.batchTaskDao().insertBatchTasks(apis)
        setLoading(false)
    }

    suspend fun getItemDetail(item: TrashViewData): RecycledDetail? {
        try {
            val index =
                trashItems.indexOfFirst { i -> item.recycledMedia.recycledItemId == i.recycledMedia.recycledItemId }
            // Group spaces use the space stored for the row; other types use the row's title,
            // which loadRecycledPage sets to the item's space id, and fall back to the screen's
            // spaceId only when the title is empty.
            val spaceId = when {
                spaceType == 1 -> spacePairs[index].second
                item.title.isNotEmpty() -> item.title
                else -> this.spaceId!!
            }
            val groupId = if (spaceType == 1) {
                // itemId holds the group's orgId from the recycled entry, or 0 when the entry has
                // no group.
                trashItems[index].itemId ?: 0L
            } else {
                organizationId
            }
            val orgId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
            return CollectionManager.instance.createUserCollection()
                .getRecycledDetail(orgId, spaceId, trashItems[index].recycledMedia.recycledItemId, groupId)
        } catch (e: Exception) {
            // Any failure, including an item no longer in the list (index -1), ends here and
            // yields null.
            Logger2.logException(e)
            return null
        }
    }

    suspend fun clearRecycleBin() {
        var resultCode = "fail"
        var resultDetail = ""
        try {
            setLoading(true)
            val res = when (spaceType) {
                // The personal call's own result is dropped and mapped to true, so only an
                // exception marks it failed.
                0 -> CollectionManager.getCurrentPersonalCollection().data.clearRecycledItem().let { true }
                // Organization clears through deleteAllCompany while group spaces use deleteAll;
                // both send an empty id list.
                2 -> CollectionManager.instance.createUserCollection().deleteRecycledItems(
                    organizationId,
                    emptyList(),
                    deleteAllCompany = true
                )

                else -> CollectionManager.instance.createUserCollection().deleteRecycledItems(
                    organizationId,
                    emptyList(),
                    deleteAll = true
                )
            }
            if (!res) {
                showToastText(getApplication<Application>(), "清空失败")
            } else {
                resultCode = "success"
                showToastText(getApplication<Application>(), "清空成功")
                // Reloads from the first page so the screen shows the emptied bin.
                refreshList(true)
            }
        } catch (e: Exception) {
            Logger2.logException(e)
            resultDetail = e.message ?: ""
            handleError(getApplication<Application>(), e)
        }
        // Sent after both success and failure; resultDetail holds the exception message only when
        // one was thrown.
        BeaconReporter().apply {
            withPageAction(
                when (spaceType) {
                    0 -> "personal_page"
                    2 -> "enterprise_page"
                    else -> "cooperation_page"
                }, "click"
            )
            putParam("position", "delete")
            putParam("result", resultCode)
            putParam("result_detail", resultDetail)
            sendEvent("recycle_bin", 0L)
        }
        setLoading(false)
    }

    /**
     * Same flow as restoreItems, but it builds delete tasks and records ids in deletedIds for the
     * matching collector.
     */
    suspend fun deleteItems(item: TrashViewData?) {
        setLoading(true)
        val media = if (item == null) {
            trashItems.filter { it.selected }.map { it.recycledMedia }
        } else {
            mutableListOf(item.recycledMedia)
        }
        val spaces: List<SMHSpace> = if (item != null) {
            val index =
                trashItems.indexOfFirst { it.recycledMedia.recycledItemId == item.recycledMedia.recycledItemId }
            if (index != -1) {
                mutableListOf(SMHSpace.newSpace(spacePairs[index].first, spacePairs[index].second))
            } else {
                ArrayList()
            }
        } else {
            spacePairs.filterIndexed { i, _ -> trashItems.getOrNull(i)?.selected == true }.map { SMHSpace.newSpace(it.first, it.second) }
        }
        val spaceMediaPairs = spaces.zip(media)
        val apis = ArrayList<BatchTask>()
        spaceMediaPairs.groupBy { it.first.spaceId }.values.forEach { pair ->
            val (spaceList, mediaList) = pair.unzip()
            Logger2.errorTagged(TAG, "space:" + spaceList.first())
            val batchApis =
                RecycleBatchTaskBuilder.buildDeleteMediaTasks(spaceList, mediaList)
            apis.addAll(batchApis)
        }
        apis.forEach { task ->
            deletedIds.add(task.recycledItemId.toString())
            task.spaceName = when (spaceType) {
                0 -> "个人空间"
                1 -> userGroups.firstOrNull { it.spaceId == task.spaceId }?.name ?: ""
                else -> ResourcesUtils.getString(R.string.config_space_enterprise)
            }
        }
        val file_situation = if (apis.size == 1) "single" else "batch"
        BeaconReporter().apply {
            putParam(
                "page", when (spaceType) {
                    0 -> "personal_page"
                    1 -> "cooperation_page"
                    else -> "enterprise_page"
                }
            )
            putParam("type", "delete")
            putParam("file_situation", file_situation)
            putParam("files_requested", apis.size.toString())
            sendEvent("recycle_bin_operate", 0L)
        }
        FileDbHolder.tmpDb!!.batchTaskDao().insertBatchTasks(apis)
        setLoading(false)
    }

    private suspend fun loadTeam(): Team? {
        // If the root team context has no team id, it fetches the team media content once and
        // reads the context again, and throws if the id is still missing.
        val orgId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
        var teamContext = findBlock(IBOrganization.ITeam::class.java).getRootTeamContext(orgId)
        if (teamContext?.teamId == null) {
            findBlock(IBOrganization.ITeam::class.java).getTeamMediaContent(null, orgId)
            teamContext = findBlock(IBOrganization.ITeam::class.java).getRootTeamContext(orgId)
            if (teamContext?.teamId == null) {
                throw RuntimeException("can't found team id")
            }
        }
        return teamContext?.let { Team(id = it.teamId, name = it.name) }
    }

    /**
     * For another team it returns that team's media and leaves teamItems alone; for the current
     * team it reloads with a null team into teamItems and resets the recursive count.
     */
    suspend fun loadTeamItems(id: Long): List<TeamViewData> {
        if (team == null || id != team!!.id) {
            return loadTeamMedia(Team(id = id, name = ""))
        }
        recursiveRecycledFileCount = null
        teamItems.clear()
        teamItems.addAll(loadTeamMedia(null))
        return teamItems
    }

    /**
     * Type 0 takes the personal space, type 1 loads the user groups whose spaces are listed later,
     * and any other type resolves the root team and its space, falling back to team id 0.
     */
    private suspend fun initSpaceId() {
        if (spaceType == 0) {
            spaceId = SpaceManager.getPersonalSpace()?.spaceId
        } else if (spaceType == 1) {
            loadUserGroups()
        } else {
            team = loadTeam()
            spaceId = SpaceManager.getTeamSpace(team?.id ?: 0L)?.spaceId
        }
    }

    suspend fun loadUserGroups() {
        userGroups.clear()
        // Reads one page of at most 1000 groups; any group past that is not loaded.
        val result = CollectionManager.instance.createUserCollection()
            .listUserGroup(
                organizationId,
                page_num = 1,
                page_size = 1000,
            )
        userGroups.addAll(result.contents)
        userGroups.forEach {
            orgIdBySpaceId[it.spaceId] = it.orgId.toString()
        }
    }

    /**
     * Returns an empty list unless spaceType is 2 and there is a current organization with team
     * content.
     */
    private suspend fun loadTeamMedia(team: Team?): List<TeamViewData> {
        //团队
        val teamData = ArrayList<TeamViewData>()
        if (spaceType == 2) {
            val organization = findBlock(IBOrganization::class.java).currentOrganization
            val teamMediaContent = organization?.let {
                findBlock(IBOrganization.ITeam::class.java).getTeamMediaContent(team, organization.id)
            }
            if (teamMediaContent != null) {
                if (recursiveRecycledFileCount == null) {
                    recursiveRecycledFileCount = teamMediaContent.context.recursiveRecycledFileCount ?: 0
                }
                val team = ArrayList<TeamViewData>()
                teamMediaContent.items.forEach {
                    team.add(
                        TeamViewData(it.teamId, it.name, "", it.children.size, it.recycledFileCount, it.path, it.spaceId)
                    )
                }
                teamData.addAll(team)
            }
        }
        return teamData
    }

    /**
     * Appends the next page to the current list, or replaces it when reset is true; on an
     * exception the list is left as it was but still re-rendered.
     */
    suspend fun loadRecycledPage(reset: Boolean) {
        setLoading(true)
        if (reset) {
            pageMarker = null
        }
        try {
            val spaces = if (spaceType == 1) {
                // Group spaces query each group's space; organization spaces pass true as the
                // second field of every request item.
                if (useSpaceIdFilter) spaceIds.map { spaceId -> RequestSpaceItem(spaceId) } else userGroups.map { RequestSpaceItem(it.spaceId) }
            } else if (spaceType == 2) {
                if (useSpaceIdFilter) spaceIds.map { spaceId -> RequestSpaceItem(spaceId, true) } else listOf(
                    RequestSpaceItem(spaceId!!, true)
                )
            } else {
                listOf(RequestSpaceItem(spaceId!!))
            }
            var creatorID: Long? = null
            if (profileState == 0) {
                // A user id that does not parse as a number leaves creatorID null, so no creator
                // filter is sent.
                creatorID = findBlock(IBProfile::class.java).getUserProfile().data.userId.toLongOrNull()
            }

            val result = CollectionManager.instance.createUserCollection()
                .listRecycledWithMarker(
                    organizationId,
                    spaces,
                    pageSize = 50,
                    marker = pageMarker,
                    order = ListRecycledOrderType.REMOVAL_TIME,
                    creatorID = creatorID,
                )
            // The marker is stored before the page is parsed, so a parse failure still moves
            // paging forward.
            pageMarker = result.nextMarker
            val originList = if (reset) ArrayList() else trashItems
            val originSpacePairs = if (reset) ArrayList() else spacePairs
            // A fresh list collects pairs for this page only; the previous pairs are put back in
            // front further down.
            spacePairs = ArrayList()
            val virusAuditInfoMap = HashMap<String, DirectoryExtraInfo>()
            val list = result.contents.map { content ->
                val orgId = orgIdBySpaceId[content.spaceId] ?: ""
                spacePairs.add(Pair(orgId, content.spaceId))
                val path = content.originalPath.joinToString("/")
                val lookupKey = "${content.spaceId}/$path"
                val extraInfo = virusAuditInfoMap[lookupKey]
                val recycledItem = RecycledMedia(
                    content.recycledItemId,
                    content.recycledItemId,
                    content.name,
                    content.remainingTime,
                    content.removalTime,
                    path,
                    content.size.toLongOrNull(),
                    content.type,
                    content.fileType,
                    content.creationTime,
                    content.modificationTime,
                    content.previewByDoc,
                    content.previewByCI,
                    content.authorityList,
                    virusAuditStatus = extraInfo?.virusAuditStatus,
                    sensitiveWordAuditStatus = extraInfo?.sensitiveWordAuditStatus,
                    removedByAvatar = content.removedByAvatar,
                    removedByNickname = content.removedByNickname
                )
                val trashItem = TrashViewData(recycledItem, false, false, false)
                trashItem.name = if (spaceType == 0) null else content.removedByNickname
                trashItem.path = if (spaceType == 0) null else content.removedByAvatar
                trashItem.groupName = content.group?.name ?: ""
                trashItem.title = content.spaceId
                trashItem.itemId = content.group?.orgId
                trashItem
            }
            // Only the new page is passed to checkVirusAuditStatus, before the earlier items are
            // put back in front.
            trashItems = list.toMutableList()
            checkVirusAuditStatus(trashItems)
            // Old items and their pairs are prepended in the same way, so indexes stay matched: 50
            // old items and 50 new ones put the new page at positions 50 to 99 in both lists.
            trashItems.addAll(0, originList)
            spacePairs.addAll(0, originSpacePairs)
            // With totalNum 120, a total of 100 loaded items leaves more pages and 120 ends
            // paging; a missing totalNum compares against Int.MAX_VALUE, so paging never ends.
            hasMorePages = trashItems.size < (result.totalNum?.toInt() ?: Int.MAX_VALUE)
        } catch (e: Exception) {
            Logger2.logException(e)
        }
        updateUiState()
        setLoading(false)
    }

    /**
     * 查询文件病毒检测 状态
     * @param items List<TrashViewData>
     */
    private fun checkVirusAuditStatus(items: MutableList<TrashViewData>) {
        Logger2.debugTagged(TAG, "checkVirusAuditStatus")
        if (items.isEmpty()) return
        // Runs AuditStatusLoader as a coroutine on viewModelScope with the given items and this
        // view model; an empty list starts nothing.
        viewModelScope.launch(block = AuditStatusLoader(items, this))
    }

    companion object {
        private const val TAG = "GroupTrashViewModel"
    }
}
