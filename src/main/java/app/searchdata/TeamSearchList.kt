/*
 * Pages team search results for one stored search context. The results are observed through a
 * database flow, while each searchMore runs a new SearchTeamTask through EventManager and records
 * it. pause only flags the latest recorded task as cancelled, and complete runs a task that
 * deletes the search.
 */
package app.searchdata

import android.content.Context
import app.remote.events.EventManager
import app.search5.DeleteSearchTeamTask
import app.search5.SearchTeamTask
import app.service.findBlock
import app.util2.AppUtils
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.SearchList
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeam
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContent
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.atomic.AtomicReference

class TeamSearchList(
    mContext: Context,
    val mSearchTeamContext: SearchTeamContext,
    val mOrganization: Organization
): SearchList<SearchTeamContext, SearchTeam, SearchTeamContent>(mSearchTeamContext) {

    private val taskRunner = EventManager.instance

    /**
     * Each searchMore overwrites this field, so pause can reach only the most recently started
     * task.
     */
    private val currentSearch = AtomicReference<SearchTeamTask>()

    /**
     * The listContext argument is ignored, and the flow is keyed by the constructor's organization
     * id and context id.
     */
    override fun databaseListContentFlow(listContext: SearchTeamContext): Flow<SearchTeamContent?> {
        return findBlock<IBOrganization.ISearchTeam>().getSearchContentFlow(
            mOrganization.id,
            mSearchTeamContext.id
        )
    }

    override suspend fun searchMore() = AppUtils.executeRequest(
        taskRunner,
        SearchTeamTask(mOrganization, mSearchTeamContext).also {
            currentSearch.set(it)
        }
    )

    override suspend fun complete(): SMHResult<Unit> = AppUtils.executeRequest(
        taskRunner,
        DeleteSearchTeamTask(mOrganization, mSearchTeamContext)
    )

    /**
     * This returns success immediately, even when searchMore has never run and there is no task to
     * cancel.
     */
    override suspend fun pause(): SMHResult<Unit> {
        currentSearch.get()?.also {
            it.cancelled.set(true)
        }
        return SMHResult.Success(Unit)
    }

    /**
     * Results keep the order they arrive in.
     */
    override suspend fun sortedBy(list: List<SearchTeam>): List<SearchTeam> {
        return list
    }

}
