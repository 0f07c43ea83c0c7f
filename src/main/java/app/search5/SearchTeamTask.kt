/*
 * Runs a team search page by page and stores each page's teams against the search context. load
 * starts the search with initSearch when the context has no search id, then calls fetchMoreTeams
 * until the context is no longer truncated, about 20 teams have been counted, or cancelled is set.
 * Each response is merged into the shared SearchTeamContext before saveTeams converts its teams
 * and inserts them. Because fetchMoreTeams reads the search id and next marker from that context,
 * it can only follow a response that has already been composed into it.
 */
package app.search5

import android.content.Context
import app.remote.events.UserLoader
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.TeamSearchContent
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeam
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext
import com.tencent.dcloud.common.protocol.iblock.organization.TeamName
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SearchTeamTask(
    val organization: Organization,
    val searchContext: SearchTeamContext
) : UserLoader<Unit> {

    /**
     * Counts every team received by this task instance, including teams that are not inserted
     * because the task was cancelled. The loop in load compares this count to its limit of 20.
     */
    val fetchedCount = AtomicInteger(0)
    /**
     * Checked before each page request and before each insert. Setting it does not stop a request
     * that is already running, but that request's results are not stored.
     */
    val cancelled = AtomicBoolean(false)

    override suspend fun load(context: Context, collection: SMHUserCollection) {
        // The limit is checked before each request, so the count can pass 20. With pages of 8
        // teams, the counts go 8, 16, 24, and the loop stops after the third page. If a composed
        // response leaves searchId null, the loop calls initSearch again.
        while (
            (searchContext.searchId == null || (searchContext.truncated && fetchedCount.get() < 20)) // first time or fetchedCount is small
            && !cancelled.get()
        ) {
            if (searchContext.searchId == null) {
                initSearch(collection, searchContext, "1")
            } else {
                fetchMoreTeams(collection, searchContext, "1")
            }
        }
    }

    /**
     * init a new team search
     *
     * @param[collection] smh dcloud user collection
     */
    suspend fun initSearch(
        collection: SMHUserCollection,
        searchContext: SearchTeamContext,
        pageType: String
    ) {
        val initSearch = InitTeamSearch(
            searchContext.keyword ?: "",
            searchContext.ancestorId
        )

        val response =
            collection.initSearchTeam(organization, initSearch, pageType)

        searchContext.composeSearchContent(response)

        saveTeams(response)
    }

    /**
     * continue to search more team started searching.
     *
     * @param[collection] smh user collection
     */
    suspend fun fetchMoreTeams(
        collection: SMHUserCollection,
        searchContext: SearchTeamContext,
        pageType: String
    ) {
        // A context that is truncated but has no search id or next marker ends load with one of
        // these errors rather than looping.
        val searchId = searchContext.searchId ?: throw ErrorCodes.SEARCH_ID_IS_NULL
        val marker = searchContext.nextMarker ?: throw ErrorCodes.SEARCH_NEXT_MARKER_IS_NULL

        val response =
            collection.searchMoreTeam(organization, searchId, marker, pageType)
        searchContext.composeSearchContent(response)

        saveTeams(response)
    }

    /**
     * insert team search result
     *
     * @param[content] team search result
     */
    suspend fun saveTeams(content: TeamSearchContent) {
        val searchTeams = ArrayList<SearchTeam>(content.contents.size)
        for (teamContent in content.contents) {
            searchTeams.add(
                SearchTeam(
                    contextId = searchContext.id,
                    teamId = teamContent.id,
                    parentId = teamContent.parentId,
                    name = teamContent.name,
                    spaceId = teamContent.spaceId,
                    userCount = teamContent.userCount,
                    path = teamContent.path.map { TeamName(it) }
                )
            )
        }

        // The counter is increased before the cancel check, so it also counts pages that are later
        // dropped.
        fetchedCount.addAndGet(searchTeams.size)
        if (searchTeams.isNotEmpty() && !cancelled.get()) {
            findBlock<IBOrganization.ISearchTeam>().insertSearchResult(searchContext, searchTeams)
        }
    }

}
