/*
 * Runs a paged team search within the current organization, using a keyword and an optional parent
 * team taken from the fragment arguments. The steps must run in order: parseArguments fills
 * keyword and team, then confirmLoad opens a TeamSearchList session and fetches the first page.
 * After that, loadListFlow turns the session's flow into list rows, and loadMore fetches more
 * pages while canLoadMore is true. Every later step uses the shared searchSession.
 */
package app.team.usersearch

import android.app.Application
import android.os.Bundle
import app.activity.handleError
import app.base.ListItem
import app.member.TeamPermissionsViewData
import app.searchdata.TeamRepository
import app.searchdata.TeamSearchList
import app.service.BlockRegistry
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

class SearchMemberViewModel(application: Application) : ListViewModel(application) {
    /**
     * This is read once, when the view model is built. If it is null, confirmLoad refuses to start
     * a search.
     */
    private val organization: Organization? = findBlock(
        IBOrganization::class.java
    ).currentOrganization

    private var team: Team? = null
    private var keyword: String? = null
    override fun parseArguments(arguments: Bundle) {
        team = arguments.getParcelable("team")
        keyword = arguments.getString("keyword")
    }

    private var searchSession: TeamSearchList? = null

    /**
     * The keyword must already be set by parseArguments, or the !! throws. The first page is
     * fetched on the IO dispatcher before true is returned.
     */
    override suspend fun confirmLoad(): Boolean {
        if (organization == null) {
            return false
        }
        searchSession = TeamRepository(getApplication()).createTeamSearchList(
            InitTeamSearch(keyword!!, team?.id)
        )
        withContext(Dispatchers.IO) {
            searchSession?.searchMore()
        }
        return true
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return withContext(Dispatchers.IO) {
            // If there is no session, or the session's flow result holds no data, an empty flow is
            // returned. Otherwise each emitted page is mapped to TeamPermissionsViewData rows.
            searchSession?.getFlow()?.getDataOrNull()?.map {
                it.items.map { team ->
                    TeamPermissionsViewData(
                        team.teamId,
                        team.spaceId,
                        team.name,
                        team.userCount
                    )
                }
            } ?: emptyFlow()
        }
    }


    /**
     * This always reports success without doing any work. Search data arrives only through
     * confirmLoad and loadMore.
     */
    override suspend fun refreshList(refresh: Boolean): Boolean {
        return true
    }

    override fun canLoadMore(): Boolean {
        // This stays false until confirmLoad has created a session.
        return searchSession?.hasMore() ?: false
    }

    override suspend fun loadMore(): Boolean {
        return withContext(Dispatchers.IO) {
            val result = searchSession?.searchMore()
            // A null result, which means there is no session, counts as a failure, the same as an
            // unsuccessful result.
            val ok = result != null && result.isSuccess
            if (!ok) {
                handleError(
                    BlockRegistry.getInstance().context,
                    result?.error()
                )
            }
            ok
        }
    }


    /**
     * This ends the session on the IO dispatcher. It does nothing when no session exists.
     */
    suspend fun completeSearch() {
        withContext(Dispatchers.IO) {
            searchSession?.complete()
        }
    }
}
