/*
 * Pages member search results for one stored user search context within a team. Results come from
 * a database flow keyed by organization, team and context id. Each searchMore runs a new
 * SearchUserTask that carries the withTeam flag, and pause flags the latest task as cancelled.
 * Unlike the team list, complete does no cleanup.
 */
package app.searchdata

import app.remote.events.EventManager
import app.search5.SearchUserTask
import app.service.findBlock
import app.util2.AppUtils
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.SearchList
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContent
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.atomic.AtomicReference

class UserSearchList(
    val mSearchUserContext: SearchUserContext,
    private val mOrganization: Organization,
    private val withTeam: Boolean,
) : SearchList<SearchUserContext, SearchUser, SearchUserContent>(mSearchUserContext) {

    private val taskRunner = EventManager.instance

    /**
     * Each searchMore replaces this field, so only the newest task can be cancelled by pause.
     */
    private val currentSearch = AtomicReference<SearchUserTask>()

    /**
     * The listContext argument is unused, and the team id comes from the stored context.
     */
    override fun databaseListContentFlow(listContext: SearchUserContext): Flow<SearchUserContent?> {
        return findBlock<IBOrganization.ISearchTeamUser>().getSearchContentFlow(
            mOrganization.id,
            mSearchUserContext.teamId,
            mSearchUserContext.id
        )
    }

    override suspend fun searchMore() = AppUtils.executeRequest(
        taskRunner,
        SearchUserTask(mOrganization, mSearchUserContext, withTeam).also {
            currentSearch.set(it)
        }
    )

    /**
     * This returns success at once, including when no search has been started.
     */
    override suspend fun pause(): SMHResult<Unit> {
        currentSearch.get()?.also {
            it.cancelled.set(true)
        }
        return SMHResult.Success(Unit)
    }

    /**
     * Nothing is deleted here, and the stored user search context is left as it is.
     */
    override suspend fun complete(): SMHResult<Unit> {
        return SMHResult.Success(Unit)
    }

    /**
     * The list is returned unchanged, in arrival order.
     */
    override suspend fun sortedBy(list: List<SearchUser>): List<SearchUser> {
        return list
    }


}
