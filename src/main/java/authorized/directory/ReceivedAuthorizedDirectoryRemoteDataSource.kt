/*
 * Fetches one page of directories authorized to the current user within an organization and turns
 * the reply into list content. A single fetch call sends the request through the user collection,
 * builds a paging context from the reply and maps each reply entry to an AuthorizedDirectory, then
 * returns the context and items together.
 */
package authorized.directory

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.Organization
import app.listing.DataFetcher
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirection
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext

class ReceivedAuthorizedDirectoryRemoteDataSource(
    val mOrganization: Organization,
    val mUserCollection: SMHUserCollection
) : DataFetcher<AuthorizedDirectoryContext, AuthorizedDirectory, AuthorizedDirectoryContent> {
    override suspend fun fetch(
        marker: String?,
        limit: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        eTag: String?
    ): AuthorizedDirectoryContent {

        // The same id goes into the request and into the context's organizationId, which is the
        // key the local source observes by.
        val orgId = mOrganization.id

        // With limit 20, a reply of 20 items sets truncated and its nextMarker is kept; a shorter
        // reply ends paging. The eTag in the reply replaces the one passed in.
        val content =
            mUserCollection.getAuthorizedToMeDirectoryWithMarker(
                orgId,
                marker,
                limit,
                orderType,
                orderDirection,
                eTag
            )

        // a full page means more entries may follow
        val context = AuthorizedDirectoryContext(
            organizationId = orgId,
            authorizedDirection = AuthorizedDirection.AuthorizedToMe,
            totalNum = content.totalNum?.toInt(),
            truncated = content.contents.size >= limit,
            marker = content.nextMarker,
            eTag = content.eTag,
            orderType = orderType,
            orderDirection = orderDirection
        )

        // Fields copy across one to one except path, whose segments join with "/" so ["a", "b"]
        // gives "a/b", and contextId, which is set to -1L on every item.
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

        // An empty reply gives no items and, for any limit above 0, truncated false; a limit of 0
        // makes truncated true even then, since 0 >= 0.
        return AuthorizedDirectoryContent(context, items)

    }

}
