/*
 * Backs a directory listing screen: it reads navigation arguments, resolves a space, opens a
 * directory media reference and turns each batch of content that reference emits into list rows.
 * parseArguments runs first, then confirmLoad/loadSpace sets spaceRef, spaceId and directoryRef,
 * which canLoadMore, loadMore, changeOrder and getSpaceId2 need. Rows pass from the reference's
 * flow through ItemsCollector and toDisplayList into itemsState, which loadListFlow hands to the
 * base class. Team rows from loadTeamMedia and the collapsible foldHeader sit ahead of media rows,
 * and publishItems rebuilds the rows from the media rows already shown.
 */
package app.browse.fragment

import app.activity.handleError
import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.base.BaseMediaActionViewModel
import app.base.InitViewData
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.base.TrackAppSortEvent
import app.collapse.CollapseViewData
import app.collapse.ListTitleViewData
import app.collapse.TeamViewData
import com.tencent.cloud.smh.SMHException
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.IDirectoryMediaRef
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.log.Logger2
import app.service.BeaconReporter
import app.service.BlockRegistry
import app.service.TeamSpaceResolver
import app.service.findBlock
import app.share3.SpaceType
import app.files2.showToastRes

open class DirectoryViewModel(application: Application) : BaseMediaActionViewModel(application) {
    /**
     * Set only by a successful loadSpace; getDirectoryRef throws until then.
     */
    private var directoryRef: IDirectoryMediaRef? = null
    /**
     * Space id from the arguments, tried first; spaceId below holds the id of the space actually
     * resolved.
     */
    private var rawSpaceId: String? = null
    var spaceId: String? = null
    var mediaAuthority: MediaAuthority? = null
    var isHome = true
    var directoryPath: String = ""
    var spaceName: String = ""
    var spaceType = SpaceType.COMPANY
    private var spaceOrgId: String? = null
    var team: Team? = null
    var teamPath: ArrayList<String>? = null
    var getTeamData = false
    var needItemTitle = false
    var showTeamHeader = true
    var loaded = false

    fun getDirectoryRef(): IDirectoryMediaRef =
        directoryRef ?: throw UninitializedPropertyAccessException("lateinit property directoryRef has not been initialized")
    /**
     * True once either reference has been resolved, so callers can tell whether loadSpace has
     * already succeeded.
     */
    fun isReady(): Boolean = directoryRef != null || spaceId != null
    /**
     * Passed to getDirectoryMediaRef; null here, subclasses may return a filter.
     */
    open fun directoryFilter(): DirectoryFilter? = null

    /**
     * Starts as a single InitViewData placeholder until the first real list replaces it.
     */
    val itemsState = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))
    val headerItems = ArrayList<ListItem>()
    /**
     * Its isCollapse flag decides whether headerItems are inserted below it in buildDisplayList.
     */
    val foldHeader = CollapseViewData(
        ResourcesUtils.getString(R.string.expand_department),
        ResourcesUtils.getString(R.string.shrink_department),
    )

    /**
     * Hook called with each built list before it is published to itemsState, so a subclass sees
     * the rows first.
     */
    open suspend fun onItemsLoaded(list: List<ListItem>) {}

    override suspend fun loadListFlow(): Flow<List<ListItem>> = itemsState

    /**
     * Each emission is mapped into identifiers carrying the current space id, directory path and
     * org id, so spaceId and directoryRef must be set before collection starts, as loadSpace does.
     */
    private inner class ItemsCollector : FlowCollector<DirectoryMediaContent> {
        override suspend fun emit(value: DirectoryMediaContent) {
            val list =
                value.items.map {
                    SMHMediaIdentifierViewData(
                        SMHMediaIdentifier.fromDirectoryMedia(
                            getSpaceId2(),
                            getDirectoryRef().directoryPath(),
                            it,
                            getSpaceOrgId(),
                        ),
                        spaceType,
                    )
                }
            val displayList = toDisplayList(list)
            onItemsLoaded(displayList)
            itemsState.value = displayList
        }
    }

    suspend fun loadSpace(): Boolean {
        // Arguments that carry a team hide the team header.
        team?.let { showTeamHeader = false }
        var space = if (rawSpaceId != null) {
            // A failed lookup yields null and falls through to TeamSpaceResolver.
            findBlock(IBFileOpt::class.java).spaceRef(rawSpaceId!!, spaceOrgId?.toLong()).getDataOrNull()
        } else {
            null
        }
        if (space == null) {
            // The resolver may also return a different team, which replaces the current one.
            val (_space, _team) = TeamSpaceResolver.resolveSpace(spaceType == SpaceType.PERSONAL, team)
            team = _team
            space = _space
        }
        if (space == null) {
            return false
        }
        // Runs before spaceRef is set, so team rows are ready when the first items arrive.
        loadTeamMedia()
        spaceRef = space
        // getSpaceId2 throws until this assignment, so every call below depends on it.
        spaceId = spaceRef.getCurrentSpace().spaceId
        Logger2.errorTagged("OkHttp", "spaceId=${getSpaceId2()}")
        val ret =
            findBlock(IBFileOpt.IDirectory::class.java).getDirectoryMediaRef(
                getSpaceId2(),
                spaceOrgId?.toLong(),
                directoryPath,
                directoryFilter(),
            )
        if (ret.isSuccess()) {
            directoryRef = ret.getData()
            val refreshCall = getDirectoryRef().flow
            // The listener is set before collection is launched, so state changes from the first
            // load reach loadedCallback; they come from the repository's thread, and the callback
            // drives views, so they are handed to the main thread.
            getDirectoryRef().setDataStateChangeListener { viewModelScope.launch { loadedCallback?.invoke(it) } }
            viewModelScope.launch {
                refreshCall.collect(ItemsCollector())
            }
            // Returns before any item arrives; rows reach itemsState later through the collector.
            return true
        } else {
            // Replaces the placeholder with header rows only, so the screen leaves its initial
            // state even on failure.
            itemsState.value = toDisplayList(ArrayList())
            handleError(BlockRegistry.getInstance().context, ret.error())
            return false
        }
    }

    suspend fun loadTeamMedia() {
        // Team rows are only fetched when the arguments set getTeamData.
        if (!getTeamData) {
            return
        }
        val org = findBlock(IBOrganization::class.java).currentOrganization
        val ret =
            org?.let {
                val iTeam = findBlock(IBOrganization.ITeam::class.java)
                // The bare return exits loadTeamMedia entirely when no team is set, leaving
                // headerItems unchanged.
                iTeam.getTeamMediaContent(team ?: return, it.id)
            }
        if (ret != null) {
            // Replaced, not appended, so repeated loads do not duplicate team rows.
            headerItems.clear()
            headerItems.addAll(ret.items.map {
                TeamViewData(it.teamId, it.name, "", it.children.size, it.recycledFileCount, it.path, it.spaceId)
            })
        }
    }

    fun toDisplayList(list: List<SMHMediaIdentifierViewData>): List<ListItem> {
        val current = itemsState.value
        // True while the list still only holds the initial placeholder
        val isInitial = current.isNotEmpty() && current.all { it is InitViewData }
        return if (isInitial) buildDisplayList(list) else buildDisplayList(list)
    }

    /**
     * Example: with 2 team rows, foldHeader expanded and needItemTitle set, 3 folders and 2 files
     * give 9 rows: the fold row, 2 team rows, a title, 3 folders, a title, 2 files.
     */
    fun buildDisplayList(list: List<SMHMediaIdentifierViewData>): List<ListItem> {
        val displayList = ArrayList<ListItem>()
        if (headerItems.size > 0) {
            displayList.add(foldHeader)
        }
        if (!foldHeader.isCollapse) {
            displayList.addAll(headerItems)
        }
        if (needItemTitle) {
            // groupBy keeps the order in which types first appear, so if a file precedes every
            // folder the file group comes first.
            list.groupBy { it.mediaIdentifier.type }.forEach { (type, u) ->
                if (type == MediaType.dir) {
                    displayList.add(ListTitleViewData("文件夹"))
                    displayList.addAll(u)
                } else {
                    displayList.add(ListTitleViewData("文件"))
                    displayList.addAll(u)
                }
            }
        } else {
            displayList.addAll(list)
        }
        // Reports the file counts per type once for a cooperation space
        if (spaceType == SpaceType.COOPERATION && !loaded) {
            // One event per folder group with its count, and one per file type; files whose
            // fileType is null are skipped.
            list.groupBy { it.mediaIdentifier.type }.forEach { (type, u) ->
                if (type == MediaType.dir) {
                    val reporter = BeaconReporter()
                    reporter.putParam("dir", u.size.toString())
                    reporter.sendEvent("group_space_files", 0)
                } else {
                    u.groupBy { it.mediaIdentifier.fileType }.forEach {
                        val fileType = it.key ?: return@forEach
                        val value = it.value
                        val reporter = BeaconReporter()
                        reporter.putParam(fileType.name, value.size.toString())
                        reporter.sendEvent("group_space_files", 0)
                    }
                }
            }
            // Set after the first cooperation-space build, so later builds send no more events
            // from this view model.
            loaded = true
        }
        return displayList
    }

    /**
     * Throws if loadSpace has not yet set directoryRef.
     */
    override fun canLoadMore() = getDirectoryRef().hasMore()

    override suspend fun confirmLoad() = loadSpace()

    override fun onCleared() {
        directoryRef?.release()
        super.onCleared()
    }

    override suspend fun loadMore(): Boolean {
        // New rows arrive through the collected flow; only the success flag is returned here.
        val ret = getDirectoryRef().loadMore()
        if (ret.isSuccess()) {
            return true
        } else {
            handleError(BlockRegistry.getInstance().context, ret.error())
            return false
        }
    }

    override suspend fun refreshList(force: Boolean): Boolean {
        // The job runs on its own, so true only means it was launched, not that the refresh
        // succeeded.
        viewModelScope.launch {
            RefreshDirectoryJob(this@DirectoryViewModel, force).run()
        }
        return true
    }

    suspend fun createFolder(name: String): Boolean {
        setLoading(true)
        // Creates the folder in the current directoryPath; the list itself is not updated here.
        val ret = spaceRef.createDirectory(directoryPath, name)
        setLoading(false)
        return if (ret.isSuccess()) {
            true
        } else {
            val error = ret.error()
            if (error is SMHException) {
                // An SMHException whose c matches this code shows a specific toast instead of the
                // generic error handling.
                if (error.c == "SameNameDirectoryOrFileExists") {
                    showToastRes(BlockRegistry.getInstance().context, R.string.new_folder_toast_exists)
                    return false
                }
            }
            handleError(BlockRegistry.getInstance().context, ret.error())
            false
        }
    }

    suspend fun publishItems() {
        // Keeps only media rows, dropping fold, team and title rows, then rebuilds them from the
        // current headerItems and foldHeader.
        val list = itemsState.value.filterIsInstance(SMHMediaIdentifierViewData::class.java)
        val displayList = toDisplayList(list)
        onItemsLoaded(displayList)
        // emit on a MutableStateFlow sets its value like the assignment in ItemsCollector.
        itemsState.emit(displayList)
    }

    override fun parseArguments(arguments: Bundle) {
        rawSpaceId = arguments.getString("spaceId")
        spaceOrgId = arguments.getString("spaceOrgId")
        mediaAuthority = arguments.getParcelable("mediaAuthority")
        isHome = arguments.getBoolean("isHome", true)
        directoryPath = arguments.getString("directoryPath", "")
        spaceName = arguments.getString("spaceName", "")
        team = arguments.getParcelable("team")
        getTeamData = arguments.getBoolean("getTeamData", false)
        arguments.getBoolean("isTeam", false)
        val spaceTypeIndex = arguments.getInt("spaceType")
        // getInt gives 0 when the key is missing, so the first SpaceType constant is used then;
        // negative indexes map to COMPANY.
        spaceType = if (spaceTypeIndex < 0) SpaceType.COMPANY else SpaceType.values()[spaceTypeIndex]
        arguments.getBoolean("initSetFocus", true)
        needItemTitle = arguments.getBoolean("isNeedItemTitle", false)
        teamPath = arguments.getStringArrayList("teamPath")
    }

    suspend fun changeOrder(type: OrderType, direction: OrderDirection) {
        val action =
            when (type) {
                // Only feeds the tracked sort event, e.g. NAME with a descending direction gives
                // "filename_des"; unlisted types track an empty action.
                OrderType.NAME -> if (direction == OrderDirection.ASC) "filename_asc" else "filename_des"
                OrderType.MODIFICATION_TIME -> if (direction == OrderDirection.ASC) "update_time_asc" else "update_time_des"
                OrderType.CREATION_TIME -> if (direction == OrderDirection.ASC) "creation_time_asc" else "creation_time_des"
                OrderType.SIZE -> if (direction == OrderDirection.ASC) "file_size_asc" else "file_size_des"
                OrderType.REMOVAL_TIME -> if (direction == OrderDirection.ASC) "delete_time_asc" else "delete_time_des"
                OrderType.EXPIRE_TIME -> if (direction == OrderDirection.ASC) "rest_time_asc" else "rest_time_des"
                OrderType.FAVORITE_TIME -> if (direction == OrderDirection.ASC) "collect_asc" else "collect_des"
                else -> ""
            }
        TrackAppSortEvent(action).track()
        setLoading(true)
        // The new order's rows arrive through the collected flow, not through this result.
        val ret = getDirectoryRef().refreshOrder(type, direction)
        setLoading(false)
        if (ret.isFailure()) {
            handleError(BlockRegistry.getInstance().context, ret.error())
        }
    }

    fun launchAction(
        list: List<Uri>,
        spaceId: String,
        parentPath: String,
        overwrite: Boolean?,
        source: String?,
    ) {
        viewModelScope.launch {
            // Fire-and-forget: the caller gets no result, and the job receives this view model
            // with the target space and parent path.
            UploadToSpaceJob(this@DirectoryViewModel, spaceId, parentPath, overwrite, list, source).run()
        }
    }

    fun getSpaceId2(): String =
        spaceId ?: throw UninitializedPropertyAccessException("lateinit property spaceId has not been initialized")
    /**
     * Open so subclasses can supply the org id placed in each identifier built by ItemsCollector.
     */
    open fun getSpaceOrgId(): String? = spaceOrgId
}
