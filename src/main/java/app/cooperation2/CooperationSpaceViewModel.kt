/*
 * Backs a paged list of cooperation spaces. Each page comes from the authority list service,
 * becomes disabled view items tagged shared or received, gets per-item extra info, and is
 * published through one StateFlow that loadListFlow hands to the base class. Paging state lives in
 * this instance: refreshList clears the marker and eTag, and loadMore continues from the saved
 * marker. notifyItemsChanged rewrites the same flow to reset favorites or remove items.
 */
package app.cooperation2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseMediaActionViewModel
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.service.findBlock
import app.share3.SpaceType
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CooperationSpaceViewModel(application: Application) : BaseMediaActionViewModel(application) {

    private var nextMarker: String? = null
    private var eTag: String? = null
    /**
     * Set to the published list's size after each fetch, while totalCount holds the server's
     * total.
     */
    private var loadedCount = 0
    private var totalCount = 0

    /**
     * Invoked only in the notify code 9 path, after extra info is reloaded and the list is
     * republished.
     */
    var onFinished: (() -> Unit)? = null

    private val itemsFlow = MutableStateFlow<List<ListItem>>(ArrayList())

    /**
     * For example, a total of 120 with 100 loaded allows one more page of 50.
     */
    override fun canLoadMore(): Boolean {
        return loadedCount < totalCount
    }

    override suspend fun confirmLoad(): Boolean {
        return true
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return itemsFlow
    }

    /**
     * If the fetch fails, the list and counts stay as they were, but the cursor is already
     * cleared; true is returned either way.
     */
    override suspend fun refreshList(keepPosition: Boolean): Boolean {
        nextMarker = null
        eTag = null
        fetchPage(reset = true)
        return true
    }

    override suspend fun loadMore(): Boolean {
        fetchPage(reset = false)
        return true
    }

    override fun notifyItemsChanged(notifyCode: Long, items: List<SMHMediaIdentifier>) {
        when (notifyCode) {
            9L -> {
                // Clear favorite ids and reload the extra info of every item
                viewModelScope.launch {
                    // Favorites are cleared first, so they stay cleared even if the extra-info
                    // request fails.
                    val oldList = itemsFlow.value.filterIsInstance<SMHMediaIdentifierViewData>()
                    oldList.forEach {
                        it.mediaIdentifier.favoriteId = null
                    }
                    applyExtraInfo(oldList)
                    // Reassigning republishes the mutated items and drops any entry that is not
                    // SMHMediaIdentifierViewData.
                    itemsFlow.value = itemsFlow.value.filterIsInstance<SMHMediaIdentifierViewData>()
                    onFinished?.invoke()
                }
            }
            // Items match by key alone, so one identifier removes every listed item with that key
            // in any space.
            10L -> {
                if (items == null) return
                // Keep an item only if no given identifier has its key
                itemsFlow.value = itemsFlow.value.filterIsInstance<SMHMediaIdentifierViewData>().filter { old ->
                    items.none { item -> item.key == old.mediaIdentifier.key }
                }
            }
        }
    }

    private suspend fun fetchPage(reset: Boolean) {
        val response = findBlock<IBFileOpt.IAuthority>().getAuthoritiesList(
            marker = nextMarker,
            eTag = eTag,
            limit = 50
        )
        // On failure, the paging state and the list are left untouched.
        if (!response.isSuccess) {
            return
        }
        val data = response.getData()
        nextMarker = data.nextMarker
        eTag = data.eTag
        // A missing total becomes 0, which makes canLoadMore false.
        totalCount = data.totalNum?.toInt() ?: 0

        // The key is the path segments joined with "/", so ["a","b"] gives "a/b"; it falls back to
        // the name when the path is null. authType 1 gives SHARED, and any other value or null
        // gives RECEIVED.
        val mapped = data.contents.map { content ->
            SMHMediaIdentifierViewData(
                SMHMediaIdentifier(
                    spaceId = content.spaceId,
                    key = content.path?.joinToString("/") ?: content.name,
                    size = content.size,
                    type = content.type,
                    fileType = content.fileType,
                    creationTime = content.creationTime,
                    modificationTime = content.modificationTime,
                    crc64 = content.crc64,
                    previewByDoc = content.previewByDoc,
                    previewByCI = content.previewByCI,
                    authority = content.authorityList,
                    authorityBtn = content.authorityButtonList,
                    localSync = content.localSync,
                    visitTime = content.visitTime,
                    team = content.team,
                    user = content.user,
                    group = content.group,
                    spaceOrgId = content.spaceOrgId?.toString(),
                    userId = content.userId
                ),
                content.authType.takeIf { it == 1 }?.let { SpaceType.SHARED } ?: SpaceType.RECEIVED
            ).also { it.disabled = true }
        }

        applyExtraInfo(mapped)

        val newList = mutableListOf<ListItem>().apply {
            // A refresh replaces the list; a load-more appends this page after the items already
            // shown.
            if (!reset) addAll(itemsFlow.value)
            addAll(mapped)
        }
        loadedCount = newList.size
        itemsFlow.value = newList
    }

    /**
     * Fetches extra info for all the given items in one call and writes it onto their identifiers
     * in place. Results are matched on spaceId + "/" + path against each item's spaceId and key.
     * An item with no match gets null statuses, false flags and an empty role list. A failed
     * request changes nothing. If two results share a key, the later one wins.
     */
    private suspend fun applyExtraInfo(mediaList: List<SMHMediaIdentifierViewData>) {
        val dataList = mediaList.map {
            DirectoryExtraInfoRequestItem(
                path = it.mediaIdentifier.key,
                spaceId = it.mediaIdentifier.spaceId,
                spaceOrgId = it.mediaIdentifier.spaceOrgId?.toLongOrNull()
            )
        }
        val resp = findBlock<IBFileOpt>().getDirectoryExtra(dataList)
        if (resp.isSuccess) {
            val extraInfos = resp.getData()
            val extraInfoMap = mutableMapOf<String, DirectoryExtraInfo>()
            for (extra in extraInfos) {
                extraInfoMap[extra.spaceId + "/" + extra.path] = extra
            }
            mediaList.forEach {
                val extra = extraInfoMap[it.mediaIdentifier.spaceId + "/" + it.mediaIdentifier.key]
                it.mediaIdentifier.favoriteId = extra?.favoriteId
                it.mediaIdentifier.virusAuditStatus = extra?.virusAuditStatus
                it.mediaIdentifier.sensitiveWordAuditStatus = extra?.sensitiveWordAuditStatus
                it.mediaIdentifier.canApply = extra?.canApply ?: false
                it.mediaIdentifier.hasApplied = extra?.hasApplied ?: false
                it.mediaIdentifier.currentRoleIds = extra?.currentRoleIds ?: emptyList()
            }
        }
    }

}
