/*
 * Loads one level of an organization's team tree through the DataFetcher contract. fetch asks
 * SMHUserCollection for the team contents under teamId in mOrganization, maps each child team into
 * a TeamMedia row, and wraps the rows with a TeamMediaContext that describes the parent. Truncated
 * is set false, so each result is presented as one complete page.
 */
package app.db

import app.listing.DataFetcher
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMedia
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext

/**
 * recycled is passed through as the parent context's isRoot flag; teamId may be null and is
 * forwarded to the request as it is.
 */
class TeamMediaLoader(
    val mOrganization: Organization,
    val teamId: Long?,
    val mUserCollection: SMHUserCollection,
    val recycled: Boolean
) : DataFetcher<TeamMediaContext, TeamMedia, TeamMediaContent> {

    override suspend fun fetch(
        keyword: String?,
        page: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        pageToken: String?
    ): TeamMediaContent {
        // The request passes the organization id and teamId with fixed flags. Each child is copied
        // field by field, with its path segments joined by "/" (for example ["Sales","East"]
        // becomes "Sales/East") and its recursive recycled count stored as recycledFileCount.
        val teamMediaContext = mUserCollection.getTeamContents(mOrganization.id, teamId, true, null, null, true, true)
        val teamMedias = teamMediaContext.children.map { team ->
            TeamMedia(
                teamId = team.id,
                orgId = mOrganization.id,
                name = team.name,
                parentId = team.parentId,
                spaceId = team.spaceId,
                userCount = team.userCount,
                recycledFileCount = team.recursiveRecycledFileCount,
                path = team.path.joinToString("/"),
                children = team.children)
        }

        // The parent context carries the requested ordering and the root flag, and a null path
        // becomes an empty string.
        return TeamMediaContent(
            TeamMediaContext(
                teamId = teamMediaContext.id,
                orgId = mOrganization.id,
                name = teamMediaContext.name,
                parentId = teamMediaContext.parentId,
                spaceId = teamMediaContext.spaceId,
                userCount = teamMediaContext.userCount,
                recursiveRecycledFileCount = teamMediaContext.recursiveRecycledFileCount,
                path = teamMediaContext.path?.joinToString("/") ?: "",
                isRoot = recycled
            ).apply {
                // The ordering echoes the caller's arguments rather than anything read from the
                // response.
                this.orderType = orderType
                this.orderDirection = orderDirection
                this.truncated = false
            },
            teamMedias)
    }
}
