/*
 * Loads one page of an organization's recently used files and turns each entry into a RecentMedia
 * for a paged listing. fetch refreshes the account token, asks the user collection for a page,
 * drops entries with no path and fills a RecentMediaContext with the total, sort order, next
 * marker, eTag and truncation flag. It then sends one batch request for per-file extra info such
 * as favorites, authorization and audit status, and merges it with the first local download record
 * of each file. As a side effect, group files whose space belongs to another organization are
 * registered as cooperation spaces with the space block.
 */
package app.recent

import app.db.session.FileDbHolder
import app.files2.joinPath
import app.listing.DataFetcher
import app.service.findBlock
import app.share3.SpaceType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt

/**
 * Serves the recent-files list of one organization, whose id scopes every request, download lookup
 * and registered space ext.
 */
class RecentMediaLoader(
    private val mOrganization: Organization,
    private val mUserCollection: SMHUserCollection,
) : DataFetcher<RecentMediaContext, RecentMedia, RecentMediaContent> {
    companion object {
        /**
         * 默认每页最大文件个数
         */
        const val DEFAULT_PAGE_SIZE = 20
    }


    /**
     * The page size sent to the server is always DEFAULT_PAGE_SIZE, and the caller's marker comes
     * back as the next marker inside the returned context.
     */
    override suspend fun fetch(
        marker: String?,
        limit: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        keywords: String?,
    ): RecentMediaContent {
        // The token is ensured before any server call, so both the recent list and the extra-info
        // request run with a current user token.
        findBlock(IBAccount::class.java).ensureUserToken()
        val recentMediaContext = RecentMediaContext(organizationId = mOrganization.id)
        val orgId = mOrganization.id
        val result = mUserCollection.getRecentlyUsedWithMarker(orgId, marker, DEFAULT_PAGE_SIZE, keywords, orderType, orderDirection)
        // Entries with a null or empty path are dropped before any per-item work, so later code
        // can rely on a non-empty path list.
        val contents = result.contents.filter{ !it.path.isNullOrEmpty() }
        recentMediaContext.totalNum = result.totalNum?.toInt()
        recentMediaContext.orderType = orderType
        recentMediaContext.orderDirection = orderDirection
        // A page counts as truncated when the server page, before filtering, holds at least
        // DEFAULT_PAGE_SIZE items. An exact final page of 20 still reports truncated, and the next
        // call then returns an empty page.
        recentMediaContext.truncated = result.contents.size >= DEFAULT_PAGE_SIZE
        recentMediaContext.marker = result.nextMarker
        recentMediaContext.eTag = result.eTag

        // Stays empty when there are no contents or the batch request throws; lookups then miss
        // and each item falls back to null, false or an empty role list.
        var orgExtensMap = mutableMapOf<String, DirectoryExtraInfo>()
        if (contents.isNotEmpty()) {
            try {
                val items = ArrayList<DirectoryExtraInfoRequestItem>(contents.size)
                for (item in contents) {
                    val orgSpaceExt = findBlock(IBFileOpt.ISpace::class.java).getSpaceExt(item.spaceId)
                    // The request path is the joined full path when it has more than one segment,
                    // for example ["a","b","c.mp4"] gives "a/b/c.mp4"; otherwise the bare name is
                    // sent.
                    val fileName = if (item.path?.size ?: 0 > 1)
                        item.path!!.joinToString(separator = "/")
                    else
                        item.name
                    items.add(
                        DirectoryExtraInfoRequestItem(
                            item.spaceId,
                            fileName,
                            orgSpaceExt?.spaceOrgId
                        )
                    )
                }
                val orgExtensResults = mUserCollection.getDirectoryExtraInfos(mOrganization.id, items)
                // Results are keyed as "spaceId/path" so the item loop can find them with a key it
                // builds the same way.
                orgExtensMap = orgExtensResults.associate {
                    ("${it.spaceId}/${it.path}") to it
                }.toMutableMap()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val recentItems: MutableList<RecentMedia> = ArrayList()
        for (item1 in contents) {
            var parentPath = ""
            if ((item1.path?.size ?: 0) > 1) {
                // This removes the last segment from the entry's own path list, so it must run
                // after the extra-info request above, which still needs the full path;
                // ["a","b","c.mp4"] leaves parentPath "a/b".
                val pathList = item1.path!! as ArrayList<String>
                pathList.removeAt(pathList.size - 1)
                parentPath = pathList.joinToString(separator = "/")
            }

            // 来自其他组织的群组文件，记录其协作空间信息
            item1.group?.let { item1.spaceOrgId.takeIf{ it != orgId } }
                ?.let {
                    // The space is stored as a cooperation space whose owning organization is the
                    // entry's spaceOrgId.
                    findBlock(IBFileOpt.ISpace::class.java).addSpaceExt(
                        SpaceExt(
                            spaceId = item1.spaceId,
                            org = orgId,
                            spaceType = SpaceType.COOPERATION.ordinal,
                            spaceOrgId = it
                        )
                    )
                }

            // 查询本地下载记录，用于填充下载路径
            val downloadDao = FileDbHolder.downloadDb!!.downloadFileDao()
            val fullPath = joinPath(parentPath, item1.name)
            // Records are matched on organization, space and full path; only the first match
            // supplies downloadPath.
            val downloadInfos = downloadDao.queryDownloadInfos(orgId, item1.spaceId, fullPath)

            // A miss, caused by a failed request or a key format that differs from the server's
            // returned path, leaves all extra-derived fields at their defaults.
            val extra = orgExtensMap["${item1.spaceId}/${fullPath}"]
            recentItems.add(
                RecentMedia(
                    spaceId = item1.spaceId,
                    spaceOrgId = item1.spaceOrgId,
                    path = parentPath,
                    smhkey = fullPath,
                    name = item1.name,
                    contentType = item1.contentType,
                    crc64 = item1.crc64,
                    size = item1.size,
                    type = item1.type,
                    fileType = item1.fileType,
                    creationTime = item1.creationTime,
                    modificationTime = item1.modificationTime,
                    visitTime = item1.visitTime,
                    previewByDoc = item1.previewByDoc,
                    previewByCI = item1.previewByCI,
                    previewAsIcon = item1.previewAsIcon,
                    authority = item1.authorityList,
                    authorityBtn = item1.authorityButtonList,
                    localSync = item1.localSync,
                    favoriteId = extra?.favoriteId,
                    visible = item1.visible==true,
                    favoriteGroupId = extra?.favoriteGroupId,
                    isAuthorized = extra?.isAuthorized,
                    downloadPath = if(downloadInfos.isNotEmpty()) downloadInfos[0].fullPath else null,
                    authType = extra?.authType,
                    team = item1.team,
                    user = item1.user,
                    group = item1.group,
                    userId = item1.userId,
                    description = item1.description,
                    virusAuditStatus = extra?.virusAuditStatus,
                    sensitiveWordAuditStatus = extra?.sensitiveWordAuditStatus,
                    hasApplied = extra?.hasApplied?:false,
                    canApply = extra?.canApply?:false,
                    currentRoleIds = extra?.currentRoleIds?: listOf()
                )
            )
        }
        // The context and the items are returned together, so the next call can pass
        // context.marker to continue paging.
        return RecentMediaContent(recentMediaContext, recentItems)
    }

}
