/*
 * Loads one page of the organization's favorites from the remote user collection and turns each
 * entry into a FavoriteMedia, together with a FavoriteMediaContext that holds the paging state.
 * Entries with an empty path are dropped first. The remaining entries get directory extra info
 * from a single batch call, which is matched back to each entry by a "spaceId/path" key. While
 * building each item, entries from another organization register a cooperation space ext. Each
 * entry's local download path is read from the download database. The batch request reads space
 * exts before the loop adds any new ones.
 */
package app.favorite2

import app.db.session.FileDbHolder
import app.listing.DataFetcher
import app.service.findBlock
import app.share3.SpaceType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.FavoriteContents
import com.tencent.cloud.smh.user.model.FavoriteItem
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt

class FavoriteMediaRemoteSource(val mOrganization: Organization,val mUserCollection: SMHUserCollection):
    DataFetcher<FavoriteMediaContext, FavoriteMedia, FavoriteMediaContent> {
    /**
     * Passes all paging, sort and keyword arguments unchanged to getFavoriteFilesWithMarker. Items
     * come back in the server's order, minus the entries that were filtered out.
     */
    override suspend fun fetch(marker: String?,limit:Int, orderType: OrderType, orderDirection:OrderDirection, keyword:String?): FavoriteMediaContent  {
        val organizationId = mOrganization.id
        val favoriteContents:FavoriteContents = mUserCollection.getFavoriteFilesWithMarker(organizationId,
           marker,limit,orderType,orderDirection,keyword)
        // Entries whose path list is empty are dropped here, so they get no extra info, no space
        // ext and no download lookup. The server's totalNum can therefore be larger than the
        // number of items returned.
        val favoriteItems: MutableList<FavoriteItem> = favoriteContents.contents.filter { it.path.isNotEmpty() }.toMutableList()
        val context = FavoriteMediaContext(
            organizationId = organizationId
        )
        context.totalNum = favoriteContents.totalNum
        context.orderType = orderType
        context.orderDirection = orderDirection
        // The next page starts from the server's nextMarker, and truncated is always reported
        // false here.
        context.marker = favoriteContents.nextMarker
        context.truncated = false
        context.eTag = favoriteContents.eTag

        // 批量获取扩展信息
        val extraInfoMap: Map<String, DirectoryExtraInfo> = if (favoriteItems.isNotEmpty()) {
            // Any exception while building the request or during the batch call produces an empty
            // map. Items are still returned, with null audit and auth fields, hasApplied and
            // canApply false, and no role ids.
            try {
                val items = favoriteItems.map { item ->
                    val space = findBlock(IBFileOpt.ISpace::class.java)
                    val spaceExt = space.getSpaceExt(item.spaceId)
                    DirectoryExtraInfoRequestItem(
                        spaceId = item.spaceId,
                        path = item.path.joinToString("/"),
                        spaceOrgId = spaceExt?.spaceOrgId
                    )
                }
                // If two returned infos share the same spaceId and path, associate keeps the last
                // one.
                val extraInfos = mUserCollection.getDirectoryExtraInfos(
                    organizationId = mOrganization.id,
                    items = items
                )
                // 构建映射：key = "spaceId/path"
                extraInfos.associate { "${it.spaceId}/${it.path}" to it }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyMap()
            }
        } else {
            emptyMap()
        }

        val favoriteMediaList: MutableList<FavoriteMedia> = mutableListOf()
        favoriteItems.forEach {
            // 添加协作空间扩展信息
            val spaceOrgId = it.spaceOrgId
            // Only entries whose spaceOrgId is set and differs from the current organization are
            // registered as COOPERATION spaces. Entries with a null or equal spaceOrgId are
            // skipped.
            if (spaceOrgId != null && spaceOrgId != organizationId) {
                val space = findBlock(IBFileOpt.ISpace::class.java)
                val spaceExt = SpaceExt(
                    org = organizationId,
                    spaceId = it.spaceId,
                    spaceType = SpaceType.COOPERATION.ordinal,
                    spaceOrgId = spaceOrgId
                )
                space.addSpaceExt(spaceExt)
            }

            // 查询下载信息
            val spaceId = it.spaceId
            val path = it.path.joinToString("/")
            val fullPath: String? = run {
                // Only the first matching download record's fullPath is used. With no record,
                // downloadPath stays null.
                val favoriteMediaExt = FileDbHolder.downloadDb!!.downloadFileDao().queryDownloadInfos(organizationId, spaceId, path)
                if (favoriteMediaExt.isNotEmpty()) favoriteMediaExt[0].fullPath else null
            }

            // 组装 FavoriteMedia
            val key = "${spaceId}/${path}"
            // The key must match the one built from the batch response. For example, spaceId "s1"
            // with path "a/b.txt" gives "s1/a/b.txt". A missing key leaves extraInfo null, and the
            // defaults below apply.
            val extraInfo = extraInfoMap[key]
            var favoriteMedia = FavoriteMedia(
                spaceId = spaceId,
                spaceOrgId = spaceOrgId,
                favoriteId = it.id,
                name = it.name,
                smhKey = path,
                visible = it.visible,
                type = it.type,
                fileType = it.fileType,
                modificationTime = it.modificationTime,
                size = it.size,
                crc64 = it.crc64,
                inode = it.inode,
                eTag = it.eTag,
                favoriteTime = it.favoriteTime,
                previewByDoc = it.previewByDoc,
                previewByCI = it.previewByCI,
                previewAsIcon = it.previewAsIcon,
                authority = it.authorityList,
                authorityBtn = it.authorityButtonList,
                localSync = it.localSync,
                user = it.user,
                group = it.group,
                team = it.team,
                downloadPath = fullPath,
                // 从 getDirectoryExtraInfos 获取的信息
                isAuthorized = extraInfo?.isAuthorized,
                authType = extraInfo?.authType,
                virusAuditStatus = extraInfo?.virusAuditStatus,
                sensitiveWordAuditStatus = extraInfo?.sensitiveWordAuditStatus,
                hasApplied = extraInfo?.hasApplied ?: false,
                canApply = extraInfo?.canApply ?: false,
                currentRoleIds = extraInfo?.currentRoleIds ?: emptyList(),
            )
            favoriteMediaList.add(favoriteMedia)
        }

        // The same context object goes with the items, so callers page on with context.marker.
        return FavoriteMediaContent(
            context = context,
            items = favoriteMediaList,
        )

    }
}
