/*
 * Searches an organization's users and stores the results against a SearchUserContext. Each load
 * call makes at most one request. It does nothing when the context is no longer truncated or the
 * task is cancelled. The request lists the whole organization directly, or fetches the next page
 * of a team and keyword search. saveUsers converts the response and advances the context's paging
 * state, which decides whether a later load fetches again.
 */
package app.search5

import android.content.Context
import app.remote.events.UserLoader
import app.service.findBlock
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SearchUserContent
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class SearchUserTask(
    val organization: Organization,
    val searchContext: SearchUserContext,
    val searchUsersDirectly: Boolean
) : UserLoader<Unit> {

    val cancelled = AtomicBoolean(false)

    /**
     * Returning here is how paging ends, because saveUsers clears truncated once a page comes back
     * short.
     */
    override suspend fun load(context: Context, collection: SMHUserCollection) {
        if (!searchContext.truncated) {
            return
        }

        if (cancelled.get()) {
            return
        }

        if (searchUsersDirectly) {
            searchUsers(collection, searchContext)
            return
        }

        searchTeamUsers(collection, searchContext)
    }

    /**
     * This request ignores the context's keyword, team and page, and asks for one page of 10000
     * users under the organization id.
     */
    suspend fun searchUsers(collection: SMHUserCollection, context: SearchUserContext) {
        val response = collection.searchUsers(
            orgId = context.organizationId,
            allowPersonalSpace = false,
            underInActiveOrg = false,
            page = 1,
            pageSize = 10000,
        )

        saveUsers(response)
        // This overrides the truncated value set by saveUsers, so the direct listing is fetched
        // only once even if it returned a full page.
        context.truncated = false
    }

    suspend fun searchTeamUsers(collection: SMHUserCollection, context: SearchUserContext) {
        val response = collection.searchTeamUser(
            organization,
            context.teamId,
            keyword = context.keyword,
            page = context.nextPage,
            pageSize = context.pageSize,
        )

        saveUsers(response)
    }

    suspend fun saveUsers(content: SearchUserContent) {
        val searchUsers = ArrayList<SearchUser>(content.contents.size)
        for (userContent in content.contents) {
            searchUsers.add(
                SearchUser(
                    contextId = searchContext.id,
                    userId = userContent.id,
                    organizationId = userContent.orgId,
                    countryCode = userContent.countryCode,
                    phoneNumber = userContent.phoneNumber,
                    nickname = userContent.nickname,
                    email = userContent.email,
                    comment = userContent.comment,
                    enabled = userContent.enabled,
                    role = userContent.role,
                    allowPersonalSpace = userContent.allowPersonalSpace,
                    avatar = userContent.avatar,
                    capacity = userContent.capacity,
                    availableSpace = userContent.availableSpace,
                    hasLoggedIn = userContent.hasLoggedIn,
                    inactive = userContent.inactive,
                    teams = userContent.teams,
                )
            )
        }

        // Both direct and team searches advance the page here. A page is treated as full, so more
        // results are assumed, when its size reaches pageSize. With pageSize 20, 20 results keep
        // truncated true, while 13 results set it false and end paging.
        searchContext.nextPage += 1
        searchContext.truncated = content.contents.size >= searchContext.pageSize

        if (searchUsers.isNotEmpty() && !cancelled.get()) {
            findBlock<IBOrganization.ISearchTeamUser>().insertSearchResult(searchContext, searchUsers)
        }
    }

}
