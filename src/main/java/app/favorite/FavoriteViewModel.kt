/*
 * Backs a favorites list whose data, paging and unfavoriting all live in a favorite block found
 * through the registry. confirmLoad must run before anything else, because every other method
 * reads favoriteMediaRef. Page loads and removals report failures to handleError on the registry
 * context, and refresh is launched in viewModelScope so that it does not block its caller. The
 * list itself is the block's flow, which MediaFlowMapper turns into view data one emission at a
 * time.
 */
package app.favorite

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import app.activity.handleError
import app.base.BaseMediaActionViewModel
import app.base.ListItem
import app.base.resolveSpaceType
import app.base.SMHMediaIdentifierViewData
import app.service.BlockRegistry
import app.service.findBlock

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class FavoriteViewModel(application: Application) : BaseMediaActionViewModel(application) {

    /**
     * Stays unset until confirmLoad runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favoriteMediaRef: IBFileOpt.IFavorite

    override suspend fun confirmLoad(): Boolean {
        // The non-null assertion throws when no favorite block is registered, so this either
        // throws or returns true.
        favoriteMediaRef = (findBlock<IBFileOpt.IFavorite>()!!)
        return true
    }

    override fun canLoadMore(): Boolean {
        // The current favorite context's truncated flag decides whether more pages can be
        // requested.
        return favoriteMediaRef.favoriteContext().truncated
    }

    override suspend fun loadMore(): Boolean {
        val result = favoriteMediaRef.loadMore()
        if (result.isSuccess) return true
        // A failed page load is reported here, and the false result tells the caller that nothing
        // was added.
        BlockRegistry.getInstance().context.handleError(result.error())
        return false
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        // The block's flow is cast and wrapped without being collected here, so the mapping runs
        // again for every collector.
        return MediaFlowMapper(favoriteMediaRef.flow as Flow<FavoriteMediaContent>)
    }

    override suspend fun refreshList(isRefresh: Boolean): Boolean {
        // The refresh runs on its own coroutine and is not awaited, so true is returned before it
        // finishes. Any error is reported later from inside the launch.
        viewModelScope.launch {
            val result = favoriteMediaRef.refresh(isRefresh)
            if (result.isSuccess) return@launch
            BlockRegistry.getInstance().context.handleError(result.error())
        }
        return true
    }

    suspend fun removeMedias(medias: List<SMHMediaIdentifier>) {
        // Loading is turned off again after either success or failure, but it stays on if
        // unFavoriteMedias throws.
        setLoading(true)
        val result = favoriteMediaRef.unFavoriteMedias(medias)
        if (result.isFailure) {
            BlockRegistry.getInstance().context.handleError(result.error())
        }
        setLoading(false)
    }

    /**
     * Maps each upstream emission by wrapping the downstream collector, with no flow operators
     * involved.
     */
    private class MediaFlowMapper(
        private val flow: Flow<FavoriteMediaContent>
    ) : Flow<List<SMHMediaIdentifierViewData>> {
        override suspend fun collect(collector: FlowCollector<List<SMHMediaIdentifierViewData>>) {
            flow.collect(MediaMapCollector(collector))
        }

        private class MediaMapCollector(
            private val collector: FlowCollector<List<SMHMediaIdentifierViewData>>
        ) : FlowCollector<FavoriteMediaContent> {
            /**
             * Each FavoriteMediaContent becomes one list sent downstream in the same order, and an
             * empty items list emits an empty list.
             */
            override suspend fun emit(value: FavoriteMediaContent) {
                val mapped = value.items.map { entity ->
                    // Favorites without an SMH key are identified by their name
                    val identifier = SMHMediaIdentifier(
                        spaceId = entity.spaceId,
                        key = if (TextUtils.isEmpty(entity.smhKey)) entity.name else entity.smhKey,
                        size = entity.size,
                        type = entity.type,
                        visible = entity.visible,
                        fileType = entity.fileType,
                        modificationTime = entity.modificationTime,
                        crc64 = entity.crc64,
                        inode = entity.inode,
                        previewByDoc = entity.previewByDoc,
                        previewByCI = entity.previewByCI,
                        favoriteId = entity.favoriteId,
                        authority = entity.authority,
                        authorityBtn = entity.authorityBtn,
                        thumbUrl = entity.thumbUrl,
                        localSync = entity.localSync,
                        team = entity.team,
                        user = entity.user,
                        group = entity.group,
                        isAuthority = entity.isAuthorized,
                        spaceOrgId = entity.spaceOrgId?.toString(),
                        favoriteTime = entity.favoriteTime,
                        downloadPath = entity.downloadPath,
                        authType = entity.authType,
                        virusAuditStatus = entity.virusAuditStatus,
                        sensitiveWordAuditStatus = entity.sensitiveWordAuditStatus,
                        hasApplied = entity.hasApplied,
                        canApply = entity.canApply,
                        currentRoleIds = entity.currentRoleIds ?: emptyList()
                    )
                    // Each item is tagged with a space type resolved from the raw entity rather
                    // than from the identifier.
                    SMHMediaIdentifierViewData(
                        mediaIdentifier = identifier,
                        spaceType = resolveSpaceType(entity)
                    ).apply {
                        // Every mapped item is disabled, and it is cached under its name whether
                        // or not it has an SMH key.
                        disabled = true
                        cacheKey = entity.name
                    }
                }
                // The downstream emit suspends the upstream emission until the collector has
                // handled the list.
                collector.emit(mapped)
            }
        }
    }
}
