/*
 * Runs a paged media search against the cloud directory API and stores each page of results in a
 * local database. The load method loops, calling initSearch for the first page and searchMore for
 * later ones. Both add the page size to resultCount and pass the page to parseContents, which
 * writes searchId, nextMarker and truncated back into the shared SearchMediaContext, so the loop
 * condition and the next call see them. parseContents enriches items through fillExtraInfo before
 * inserting them. The cancelled flag is checked between pages and before each page is stored.
 */
package app.search2

import android.content.Context
import app.account.SearchMediaService
import app.account.SearchService
import app.collection.CollectionManager
import app.log.Logger2
import app.remote.events.UserLoader
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.DirectorySearchContents
import com.tencent.cloud.smh.user.model.SearchByType
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SearchMediaTask(@JvmField val searchContext: SearchMediaContext) : UserLoader<Unit>{
    /**
     * Running total of items across all pages; the loop keeps fetching only while this is below 20
     * and the server reports more.
     */
    @JvmField val resultCount = AtomicInteger(0)
    /**
     * Set from another thread to stop the search; read before each fetch and again before a
     * fetched page is stored.
     */
    @JvmField val cancelled = AtomicBoolean(false)
    override suspend fun load(context: Context, collection: SMHUserCollection) {
        val serviceMaster = findBlock<IBOrganization>()
        val org = serviceMaster.ensureCurrentOrganization()
        // Request counter; the loop breaks once i exceeds 10, so at most 11 requests are made (i =
        // 0 through 10).
        var i = 0
        // Page through results until enough are collected or the server reports no more
        while((searchContext.searchId == null)
            || (searchContext.truncated && (resultCount.get() < 20))){
            if(cancelled.get()){
                Logger2.debugTagged("search", "----------break")
                break
            }
            if(i > 10){
                Logger2.debugTagged("search", "----------break")
                break
            }
            // If initSearch fails, searchId stays null, so the next pass retries initSearch; only
            // the request cap or cancellation ends those retries.
            if(searchContext.searchId == null){
                initSearch(org.id, searchContext)
            }else{
                searchMore(org.id, searchContext)
            }
            Logger2.debugTagged("search", "----------$i")
            i++
        }
    }

    /**
     * Turns the string name into the enum with valueOf. A null input or an unknown name such as
     * "Foo" yields null, and the exception is only logged.
     */
    fun parseSearchBy(type:String?):SearchByType?{
        var searchBy: SearchByType? = null
        type?.let {
            try{
                searchBy = SearchByType.valueOf(it)
            }catch (e: Exception){
                Logger2.debugTagged("search", e.message ?: "")
            }
        }
        Logger2.debugTagged("search", "searchBy------$searchBy" + "-----type:" + type)
        return searchBy
    }

    suspend fun initSearch(orgId: Long, context: SearchMediaContext){
        var results: DirectorySearchContents? = null
        try {
            val userCollection = CollectionManager.instance.createUserCollection()
            // An empty spaceId is sent as null; all other filters are passed from the context
            // unchanged.
            results = userCollection.initDirectorySearch(
                orgId,
                context.keyword,
                context.scope,
                context.types,
                context.tags,
                context.extName,
                context.creators,
                context.minFileSize,
                context.maxFileSize,
                context.modificationTimeStart,
                context.modificationTimeEnd,
                parseSearchBy(context.searchBy),
                context.accurate,
                spaceId = context.spaceId?.ifEmpty { null },
            )
            resultCount.addAndGet(results.contents.size)
            Logger2.debugTagged("search", "----------initSearch" + "----" + context.searchBy)
            // History is recorded only for a non-empty keyword. A missing database throws into the
            // catch below, which sets results to null, so this page is not parsed.
            if(!context.keyword.isNullOrEmpty()){
                // Looking up the search block initializes the history database
                if (SearchService.searchDatabase == null) {
                    findBlock<IBSearch>()
                }
                val database = SearchService.searchDatabase ?: throw ErrorCodes.DATABASE_NOT_FOUND
                database.insertHistory(SearchMediaHistory.fromSearchMediaContext(context))
            }
        }catch (e: Exception) {
            e.printStackTrace()
            Logger2.debugTagged("search", "${e.message}")
            results = null
        }
        results?.let {
            parseContents(it, context)
        }
    }

    suspend fun parseContents(results: DirectorySearchContents, context: SearchMediaContext){
        context.searchId = results.searchId
        context.nextMarker = results.nextMarker
        // A missing hasMore counts as true, so paging continues until the count or request cap
        // stops it.
        context.truncated = results.hasMore?: true
        val items = results.contents.map {
            SearchMedia.fromSearchItem(
                it.spaceId,
                it,
                context.keyword
            )
        }.onEach { it.contextId = context.id }
        // The context's paging fields are already updated at this point, so a cancelled page is
        // skipped without breaking the next request's marker.
        if(cancelled.get()){
            Logger2.debugTagged("search", "----------parserContent")
            return
        }
        fillExtraInfo(items)
        // A missing media database throws here; nothing in this class catches it, so it ends load.
        val database = SearchMediaService.mediaDatabase ?: throw ErrorCodes.DATABASE_NOT_FOUND
        database.insertSearchMediaContent(
            SearchMediaContent(context, items)
        )
        Logger2.debugTagged("search", "----------parserContent")
    }

    suspend fun searchMore(orgId: Long, context: SearchMediaContext){
        val userCollection = CollectionManager.instance.createUserCollection()
        // Unlike initSearch, there is no try/catch here, so a failed request ends load. Callers
        // reach this only with a non-null searchId.
        val results = userCollection.searchDirectoryMore(
            orgId,
            context.searchId?:"",
            context.nextMarker?:0,
            context.spaceId,
            parseSearchBy(context.searchBy),
        )
        Logger2.debugTagged("search", "----------searchMore")
        resultCount.addAndGet(results.contents.size)
        parseContents(results, context)
    }
    /**
     * Fetches audit, permission and favorite data for all items in one request and copies it onto
     * each item. If the request fails, the items are left unchanged.
     */
    suspend fun fillExtraInfo(media: List<SearchMedia>){
        val fileOpt = findBlock<IBFileOpt>()
        val itemInfos = media.map {
            DirectoryExtraInfoRequestItem(it.spaceId, it.path, it.spaceOrgId)
        }
        val result = fileOpt.getDirectoryExtra(itemInfos)
        if(result.isSuccess){
            val mappingResult = mutableMapOf<String, DirectoryExtraInfo>()
            result.data?.run {
                forEach {
                    // Entries are keyed by spaceId and path, e.g. "s1/a/b.jpg"; a duplicate key
                    // keeps the later entry.
                    mappingResult["${it.spaceId}/${it.path}"]=it
                }
            }
            // Items with no matching entry get false for canApply and hasApplied, an empty role
            // list, and null for the other fields.
            media.forEach { item->
                val value = mappingResult["${item.spaceId}/${item.path}"]
                item.virusAuditStatus = value?.virusAuditStatus
                item.sensitiveWordAuditStatus = value?.sensitiveWordAuditStatus
                item.canApply = value?.canApply?: false
                item.hasApplied = value?.hasApplied?: false
                item.currentRoleIds = value?.currentRoleIds?: emptyList()
                item.favoriteId = value?.favoriteId
                item.isAuthorized = value?.isAuthorized
            }
        }
    }
}
