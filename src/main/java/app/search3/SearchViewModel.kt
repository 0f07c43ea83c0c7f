/*
 * Runs a media search for one screen and publishes the results as list items. parseArguments loads
 * the launch arguments and confirmLoad sets spaceRef, which getSearchContext reads when search
 * builds the query. search stores the query context in the search media database, opens a
 * SearchMediaList session, fetches the first page and maps each emission of that session onto
 * resultsFlow, which loadListFlow hands to the base list code. canLoadMore and loadMore page
 * through the same session, and each new search completes the previous session first.
 */
package app.search3

import android.app.Application
import android.os.Bundle

import app.activity.handleError
import app.account.SearchMediaService
import app.base.BaseMediaActionViewModel
import app.base.ListItem
import app.base.resolveSpaceType
import app.base.SMHMediaIdentifierViewData
import app.log.Logger2
import app.search4.SearchSortInfo
import app.service.BlockRegistry
import app.service.findBlock
import app.share3.SpaceType
import app.sync.ErrorCodes

import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.search.media.InitAllSearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class SearchViewModel(application: Application) : BaseMediaActionViewModel(application) {

    /**
     * The active paging session, replaced on every search; while it is null, canLoadMore gives
     * false and loadMore does nothing.
     */
    private var searchSession: SearchMediaList? = null
    private var directoryPath: String = ""
    var spaceId: String? = null
    private var spaceOrgId: String? = null
    var searchType: SearchType = SearchType.All
    private var spaceType: SpaceType = SpaceType.COMPANY
    var job: Job? = null

    private val resultsFlow = MutableStateFlow<List<ListItem>>(emptyList())
    val emptyHint = MutableStateFlow<String?>(null)

    var onResultsLoaded: () -> Unit = {}

    suspend fun search(keyword: String?, scopeInfo: SearchSortInfo?) {
        // Ends the previous session before a new one takes its place.
        completeSession()

        // "space" searches the whole current space, "all" searches without a space
        var currentSpaceId = spaceId ?: ""
        // Scope "space" searches the current space from its root, "all" also clears the space id,
        // and any other value, including a null scopeInfo, searches under directoryPath.
        val currentDirectory = if(scopeInfo?.searchScope.equals("space")){
            ""
        }else if(scopeInfo?.searchScope.equals("all")){
            currentSpaceId = ""
            ""
        }else{
            directoryPath
        }

        Logger2.debugTagged("search","------"+scopeInfo?.searchContent)
        val searchContext = InitAllSearchMedia(
            type = listOf(searchType),
            keyword = keyword,
            scope = currentDirectory,
            extname = scopeInfo?.extName,
            creators = scopeInfo?.creators,
            minFileSize = scopeInfo?.searchMinSize,
            maxFileSize = scopeInfo?.searchMaxSize,
            modificationTimeStart = scopeInfo?.searchStartTime,
            modificationTimeEnd = scopeInfo?.searchEndTime,
            searchBy = scopeInfo?.searchContent,
            accurate = scopeInfo?.accurate
        )

        val searchMediaContext = getSearchContext(currentSpaceId, searchContext)
        searchSession = SearchMediaList(getApplication(), searchMediaContext)

        // Fetches the first page before the flow is read; a failure here is reported by loadMore,
        // but search still goes on to read the flow.
        loadMore()
        val listResult = searchSession?.getFlow()
        // A missing or failed flow is reported and nothing is published.
        if (listResult == null || !listResult.isSuccess) {
            handleError(BlockRegistry.getInstance().context, listResult?.error())
            return
        }
        // collect suspends for as long as the session emits, so search does not return while the
        // session keeps emitting.
        listResult.data.collect { contextItems ->
            if(contextItems.items.isEmpty()){
                // Only explicit accurate == false gives "false"; true, null or a null scopeInfo
                // give "true". The hint is set on an empty emission and is not cleared by a later
                // non-empty one.
                emptyHint.value = if(scopeInfo?.accurate == false) "false" else "true"
            }
            val items = mutableListOf<ListItem>()
            // visitTime takes the modification time, a spaceOrgId from the arguments wins over the
            // result's own, and null highlight or role lists become empty lists.
            contextItems.items.forEach { searchInfo ->
                val mediaItem = SMHMediaIdentifier(
                    searchInfo.spaceId,
                    searchInfo.path,
                    searchInfo.size,
                    type = searchInfo.type,
                    fileType = searchInfo.fileType,
                    creationTime = searchInfo.creationTime,
                    modificationTime = searchInfo.modificationTime,
                    crc64 = searchInfo.crc64,
                    inode = searchInfo.inode,
                    previewByDoc = searchInfo.previewByDoc,
                    previewByCI = searchInfo.previewByCI,
                    authority = searchInfo.authority,
                    authorityBtn = searchInfo.authorityBtn,
                    favoriteId = searchInfo.favoriteId,
                    thumbUrl = searchInfo.thumbUrl,
                    highLight = searchInfo.highLight,
                    localSync = searchInfo.localSync,
                    visitTime = searchInfo.modificationTime,
                    isAuthority = searchInfo.isAuthorized,
                    spaceOrgId = spaceOrgId ?: searchInfo.spaceOrgId?.toString(),
                    virusAuditStatus = searchInfo.virusAuditStatus,
                    sensitiveWordAuditStatus = searchInfo.sensitiveWordAuditStatus,
                    contentHighLight = searchInfo.contentHighLight ?: emptyList(),
                    fileContent = searchInfo.fileContent,
                    hasApplied = searchInfo.hasApplied,
                    canApply = searchInfo.canApply,
                    currentRoleIds = searchInfo.currentRoleIds ?: emptyList(),
                    team = searchInfo.team,
                    user = searchInfo.user,
                    group = searchInfo.group
                )
                // Every search result is shown with disabled set.
                items.add(SMHMediaIdentifierViewData(mediaItem, resolveSpaceType(searchInfo)).apply {
                    this.disabled = true
                })
            }
            // Each emission replaces the published list with the mapping of that emission's items,
            // and onResultsLoaded runs after each one.
            resultsFlow.value = items
            onResultsLoaded()
        }
    }

    override fun parseArguments(arguments: Bundle) {
        directoryPath = arguments.getString("directoryPath") ?: ""
        spaceId = arguments.getString("spaceId")
        // getInt gives 0 for a missing key, so a missing value picks the first enum constant. A
        // negative value such as -1 falls back to All, and an index past the last constant throws.
        searchType = arguments.getInt("searchType").takeIf { it >= 0 }?.let { SearchType.values()[it] } ?: SearchType.All
        spaceType = arguments.getInt("spaceType").takeIf { it >= 0 }?.let { SpaceType.values()[it] } ?: SpaceType.COMPANY
        spaceOrgId = arguments.getString("spaceOrgId")
    }

    /**
     * Gives false until a search has opened a session.
     */
    override fun canLoadMore(): Boolean = searchSession?.hasMore() ?: false

    override suspend fun loadMore(): Boolean {
        // With no session this returns false without reporting anything; otherwise a failed page
        // is reported and gives false.
        val result = searchSession?.searchMore() ?: return false
        return if (result.isSuccess) {
            true
        } else {
            handleError(BlockRegistry.getInstance().context, result.error())
            false
        }
    }

    /**
     * Refreshing does nothing and reports success, because results come only from search.
     */
    override suspend fun refreshList(withSpinner: Boolean): Boolean = true

    /**
     * The same flow that search writes to.
     */
    override suspend fun loadListFlow(): kotlinx.coroutines.flow.Flow<List<app.base.ListItem>> = resultsFlow

    override suspend fun confirmLoad(): Boolean {
        // A global search has an empty space id; the personal space then gives the library id.
        val result = findBlock<IBFileOpt>().spaceRef(spaceId?.ifEmpty { null })
        // On failure spaceRef keeps its earlier value.
        if (result.isFailure) return false
        spaceRef = result.data
        return true
    }

    suspend fun completeSession() {
        searchSession?.complete()
    }

    private suspend fun getSearchContext(searchSpaceId: String, initAllSearchMedia: InitAllSearchMedia):
            SearchMediaContext {
        // The context uses the library id of the current space from spaceRef.
        val searchMediaContext = SearchMediaContext.newBrokenAllSearchContext(
            spaceRef.getCurrentSpace().libraryId, searchSpaceId, initAllSearchMedia
        )
        // A missing database throws DATABASE_NOT_FOUND before anything is stored.
        SearchMediaService.mediaDatabase?.insertSearchMediaContext(
            searchMediaContext
        ) ?: throw ErrorCodes.DATABASE_NOT_FOUND
        // The signature is built from the same space id and query, so the lookup finds the row
        // just inserted and the stored context is returned.
        val signature = SearchMediaContext.signatureAll(searchSpaceId, initAllSearchMedia)
        return SearchMediaService.mediaDatabase?.getSearchContextBySignature(signature)
            ?: throw ErrorCodes.DATABASE_NOT_FOUND
    }
}
