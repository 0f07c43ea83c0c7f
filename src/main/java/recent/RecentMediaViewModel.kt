/*
 * Shows the recently used media list by adapting a recent-items block that is looked up through
 * findBlock. confirmLoad must run before the other overrides, because it is the only place that
 * assigns recentMediaRef, and loadListFlow, loadMore, refreshList and canLoadMore all read it. The
 * nested flow turns each RecentMediaContent the block emits into a list of
 * SMHMediaIdentifierViewData. Failed loads and refreshes are passed to handleError on the
 * registry's context.
 */
package recent

import app.service.BeaconReporter
import android.app.Application
import app.base.BaseMediaActionViewModel
import app.base.ListItem
import app.base.resolveSpaceType
import app.base.SMHMediaIdentifierViewData
import app.files2.joinPath
import app.service.BlockRegistry
import app.service.findBlock
import app.activity.handleError
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentMediaViewModel(application: Application) :
    BaseMediaActionViewModel(application) {

    /**
     * Lateinit, so reading it before confirmLoad has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recentMediaRef: IBFileOpt.IRecent

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        // The cast is unchecked because of generic erasure, so a wrongly typed element would only
        // fail once it reaches the collector. The result is accepted as Flow<List<ListItem>>
        // because Flow is covariant in its element type.
        @Suppress("UNCHECKED_CAST")
        return RecentMediaFlow(recentMediaRef.flow as Flow<RecentMediaContent>)
    }

    /**
     * Always returns true after the lookup.
     */
    override suspend fun confirmLoad(): Boolean {
        recentMediaRef = findBlock(IBFileOpt.IRecent::class.java)
        return true
    }

    /**
     * Returns true on success. On failure it reports the error and returns false.
     */
    override suspend fun loadMore(): Boolean {
        recentMediaRef.loadMore().let { result ->
            return if (result.isSuccess()) {
                true
            } else {
                BlockRegistry.getInstance().context.handleError(result.error())
                false
            }
        }
    }

    /**
     * Returns true even when the refresh fails, so a caller cannot tell from the result that it
     * failed; the error is only reported.
     */
    override suspend fun refreshList(force: Boolean): Boolean {
        recentMediaRef.refresh(force).let { result ->
            if (!result.isSuccess()) {
                BlockRegistry.getInstance().context.handleError(result.error())
            }
        }
        return true
    }

    override suspend fun toggleFavorite(
        targetData: SMHMediaIdentifierViewData,
        existsTeam: DirectoryContentTeam?,
        existsUser: DirectoryContentUser?,
        existsGroup: DirectoryContentGroup?,
        existsFavorite: Boolean
    ) {
        // 点最近工作组列表的收藏时，在最近的文件夹进行收藏
        BeaconReporter().withPageAction("app_collect", "collectRecent").sendEvent("collect_location_recently_used")
        // The team, user and group arguments passed in are ignored, and existsFavorite is forced
        // to true. The item's own identifiers are forwarded instead, after the analytics event has
        // been sent.
        super.toggleFavorite(
            targetData,
            targetData.mediaIdentifier.team,
            targetData.mediaIdentifier.user,
            targetData.mediaIdentifier.group,
            true
        )
    }

    override fun canLoadMore(): Boolean {
        // Paging state is owned by the block, so this just forwards hasMore.
        return recentMediaRef.hasMore()
    }

    /**
     * Each collect call starts a new collection of the upstream flow.
     */
    private class RecentMediaFlow(
        private val flow: Flow<RecentMediaContent>
    ) : Flow<List<SMHMediaIdentifierViewData>> {

        override suspend fun collect(collector: FlowCollector<List<SMHMediaIdentifierViewData>>) {
            flow.collect(
                RecentMediaCollector(
                    collector
                )
            )
        }

        private class RecentMediaCollector(
            private val collector: FlowCollector<List<SMHMediaIdentifierViewData>>
        ) : FlowCollector<RecentMediaContent> {
            override suspend fun emit(value: RecentMediaContent) {
                // An empty items list yields an empty list, which is still emitted.
                val list = value.items.map {
                    SMHMediaIdentifierViewData(
                        mediaIdentifier = SMHMediaIdentifier(
                            spaceId = it.spaceId,
                            key = it.path.joinPath(it.name),
                            size = it.size,
                            type = it.type,
                            fileType = it.fileType,
                            modificationTime = it.modificationTime,
                            crc64 = it.crc64,
                            inode = it.inode,
                            previewByDoc = it.previewByDoc,
                            previewByCI = it.previewByCI,
                            authority = it.authority,
                            authorityBtn = it.authorityBtn,
                            favoriteId = it.favoriteId,
                            thumbUrl = it.thumbUrl,
                            visible = it.visible,
                            localSync = it.localSync,
                            visitTime = it.visitTime,
                            team = it.team,
                            user = it.user,
                            group = it.group,
                            isAuthority = it.isAuthorized,
                            spaceOrgId = it.spaceOrgId.toString(),
                            downloadPath = it.downloadPath,
                            authType = it.authType,
                            virusAuditStatus = it.virusAuditStatus,
                            sensitiveWordAuditStatus = it.sensitiveWordAuditStatus,
                            hasApplied = it.hasApplied,
                            canApply = it.canApply,
                            currentRoleIds = it.currentRoleIds ?: emptyList()
                        ), spaceType = resolveSpaceType(it)
                    ).apply {
                        // Every recent item is marked disabled before it is emitted.
                        disabled = true
                    }
                }
                // Emits one complete list for each upstream value, in the order the items arrived.
                collector.emit(list)
            }
        }
    }
}
