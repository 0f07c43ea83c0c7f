/*
 * Serves search-team contexts, results and content by forwarding each call to a DAO that
 * SearchTeamDbObserver installs on login and clears on logout. onCreate must run before any login,
 * because it stores the context the observer builds the database with and registers that observer.
 * With no DAO, writes do nothing, lookups return null and the content flow is empty.
 */
package app.db

import android.content.Context
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeam
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContent
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext
import app.media.db.SearchTeamDao
import app.service.findBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.emptyFlow

class SearchTeamService : IBOrganization.ISearchTeam {
    /**
     * Null until a login installs a DAO, and again after logout.
     */
    var delegate: SearchTeamDao? = null
    lateinit var mContext: Context

    override fun onCreate(context: Context) {
        super.onCreate(context)
        mContext = context
        findBlock<IBAccount>().registerAccountObserver(SearchTeamDbObserver(this))
    }

    override suspend fun deleteSearchResult(context: SearchTeamContext) {
        delegate?.deleteSearchResult(context)
    }

    override fun getSearchContentFlow(id: Long, customId: Long): Flow<SearchTeamContent> {
        // Null rows from the DAO are dropped, so collectors see only existing content.
        return delegate?.getSearchContentFlow(id, customId)?.filterNotNull() ?: emptyFlow()
    }

    override suspend fun getSearchContextBySignature(signature: String): SearchTeamContext? {
        return delegate?.getSearchContextBySignature(signature)
    }

    override suspend fun insertSearchContext(context: SearchTeamContext) {
        delegate?.insertSearchContext(context)
    }

    override suspend fun insertSearchResult(context: SearchTeamContext, results: List<SearchTeam>) {
        delegate?.insertSearchResult(context, results)
    }
}
