package authorized.directory

import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.Organization
import app.listing.DataFetcher
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirection
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext

/**
 * Fetches directories the user authorized to others. The space collection request takes no
 * organization id; mOrganization.id only tags the returned context.
 */
class MyAuthorizedDirectoryRemoteDataSource(
    val mOrganization: Organization,
    val mSpaceCollection: SMHCollection,
) : DataFetcher<AuthorizedDirectoryContext, AuthorizedDirectory, AuthorizedDirectoryContent> {
    override suspend fun fetch(
        marker: String?,
        limit: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        eTag: String?
    ): AuthorizedDirectoryContent {

        val orgId = mOrganization.id

        // marker and eTag go to the server unchanged, and the reply's nextMarker and eTag are kept
        // for the next call. With limit 50, a page of exactly 50 sets truncated even when totalNum
        // is 50; the next call then gets 0 items and truncated false.
        val content =
            mSpaceCollection.getMyAuthorizedDirectoryWithMarker(marker, limit, orderType, orderDirection, eTag)

        // a full page means more entries may follow
        val context = AuthorizedDirectoryContext(
            organizationId = orgId,
            authorizedDirection = AuthorizedDirection.MyAuthorized,
            totalNum = content.totalNum?.toInt(),
            truncated = content.contents.size >= limit,
            marker = content.nextMarker,
            eTag = content.eTag,
            orderType = orderType,
            orderDirection = orderDirection
        )

        // Path segments are joined with "/", e.g. ["a", "b"] becomes "a/b" and an empty list
        // becomes "". Every item gets contextId -1L.
        val items = content.contents.map { item ->
            AuthorizedDirectory(
                spaceId = item.spaceId,
                name = item.name,
                type = item.type,
                userId = item.userId,
                creationTime = item.creationTime,
                modificationTime = item.modificationTime,
                authority = item.authorityList,
                authorityBtn = item.authorityButtonList,
                localSync = item.localSync,
                path = item.path.joinToString("/"),
                user = item.user,
                team = item.team,
                contextId = -1L
            )
        }

        return AuthorizedDirectoryContent(context, items)

    }

}
