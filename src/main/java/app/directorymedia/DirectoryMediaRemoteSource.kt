/*
 * Fetches one page of a directory listing from the space collection and adds per-entry extra info
 * from the user collection and local download records. It then packs the entries, with paging and
 * permission context, into a DirectoryMediaContent. The extra-info request is best-effort: if it
 * fails, every entry lacks favorite, authorization and audit fields. Callers page by passing the
 * returned context's marker back into fetch.
 */
package app.directorymedia

import app.db.session.FileDbHolder
import app.files2.joinPath
import app.listing.DataFetcher
import app.service.findBlock
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext

class DirectoryMediaRemoteSource(
    private  val mOrganization: Organization,
    private  val mSpaceId: String,
    private  val mPath: String,
    private  val filter: DirectoryFilter?,
    private  val mUserCollection: SMHUserCollection,
    private val mSpaceCollection: SMHCollection,
): DataFetcher<DirectoryMediaContext, DirectoryMedia, DirectoryMediaContent> {
    /**
     * Built once from mPath and reused for every page fetched by this source.
     */
    private val dir = Directory(mPath)

    override suspend fun fetch(
        marker: String?,
        pageSize: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        eTag: String?
    ): DirectoryMediaContent {
        // The marker and eTag pass straight through, and the result's nextMarker becomes the
        // context's marker for the following call.
        val r = mSpaceCollection.listWithMarker(
            dir,
            marker,
            pageSize,
            orderType,
            orderDirection,
            filter,
            null,
            false,
            false,
            eTag
        )
        val list = r.contents
        // The truncated flag is derived from page fullness: with pageSize 50, 50 entries gives
        // true and 49 gives false.
        val resContext = DirectoryMediaContext(
            directoryFilter = filter,
            spaceId = mSpaceId,
            localSync = r.localSync,
            fileCount = r.fileCount,
            subDirCount = r.subDirCount,
            totalNum = r.totalNum,
            authorities = r.authorityList,
            authoritiesBtn = r.authorityButtonList,
            path = mPath,
            orderType = orderType,
            orderDirection =  orderDirection,
            marker = r.nextMarker,
            truncated = list.size >= pageSize,
            eTag = r.eTag
        )
        // Extra info keyed by "spaceId/path"; on failure the listing goes on without it
        val infoMap: Map<String, DirectoryExtraInfo> = try {
            // An empty page skips the space lookup and the remote extra-info call entirely.
            if (list.isEmpty()) {
                emptyMap()
            } else {
                // This may be null when the space has no extension, and it is passed to each
                // request item as is.
                val spaceOrgId =
                    findBlock(IBFileOpt.ISpace::class.java).getSpaceExt(mSpaceId)?.spaceOrgId
                val requestItems = list.map {
                    val p = mPath.joinPath(it.name)
                    DirectoryExtraInfoRequestItem(mSpaceId, p, spaceOrgId)
                }
                // All entries of the page go in one request; associateBy keeps the last result
                // when two share a key.
                mUserCollection.getDirectoryExtraInfos(
                    mOrganization.id,
                    requestItems
                ).associateBy { "${it.spaceId}/${it.path}" }
            }
        } catch (e: Exception) {
            // Any Exception here, including one from findBlock, is swallowed, and the listing
            // continues with an empty map.
            e.printStackTrace()
            emptyMap()
        }
        val resData = r.contents.map {
            val p = mPath.joinPath(it.name)
            // Requires FileDbHolder.downloadDb to be set, since this is outside the try and the !!
            // would fail the whole fetch; it runs one query per entry.
            val downloads =
                FileDbHolder.downloadDb!!.downloadFileDao().queryDownloadInfos(mOrganization.id, mSpaceId, p)
            // The key is built from mSpaceId and p in the same "spaceId/path" form as the map keys
            // above, so lookups match results for the same entry.
            val item = infoMap["$mSpaceId/$p"]

            // The path passed is the parent directory, not p; only the first download record's
            // fullPath is used, and missing extra info falls back to nulls, false or an empty
            // list.
            DirectoryMedia.fromMediaContent(
                spaceId = mSpaceId,
                path = mPath,
                mediaContent = it,
                stickTop = false,
                favoriteId = item?.favoriteId,
                favoriteGroupId = item?.favoriteGroupId,
                isAuthorized = item?.isAuthorized,
                downloadPath = downloads.firstOrNull()?.fullPath,
                virusAuditStatus = item?.virusAuditStatus,
                sensitiveWordAuditStatus = item?.sensitiveWordAuditStatus,
                canApply = item?.canApply ?: false,
                hasApplied = item?.hasApplied ?: false,
                currentRoleIds = item?.currentRoleIds ?: emptyList()
            )
        }
        return DirectoryMediaContent(resContext, resData.toMutableList())
    }
}
