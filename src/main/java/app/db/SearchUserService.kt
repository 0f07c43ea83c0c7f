/*
 * Forwards search-user context, result and content calls to a DAO that SearchUserDbObserver swaps
 * in on login and removes on logout. Unlike the team search service, every call goes through
 * requireDelegate, so use outside a session throws ErrorCodes.DATABASE_NOT_FOUND instead of doing
 * nothing. onCreate must run before any login so the observer has a context.
 */
package app.db

import android.content.Context
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContent
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext
import app.media.db.SearchUserDao
import app.service.findBlock
import app.sync.ErrorCodes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class SearchUserService : IBOrganization.ISearchTeamUser {
    var delegate: SearchUserDao? = null
    lateinit var mContext: Context

    fun requireDelegate(): SearchUserDao {
        return delegate ?: throw ErrorCodes.DATABASE_NOT_FOUND
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)
        mContext = context
        findBlock<IBAccount>().registerAccountObserver(SearchUserDbObserver(this))
    }

    override fun getSearchContentFlow(
        orgId: Long,
        context2Id: Long,
        context3Id: Long
    ): Flow<SearchUserContent> {
        // The delegate is checked when the flow is requested, so the exception comes from this
        // call rather than from collection; null rows are filtered out.
        return requireDelegate().getSearchContentFlow(orgId, context2Id, context3Id).filterNotNull()
    }

    override suspend fun getSearchContextBySignature(signature: String): SearchUserContext? {
        return requireDelegate().getSearchContextBySignature(signature)
    }

    override suspend fun insertSearchContext(context: SearchUserContext) {
        requireDelegate().insertSearchContext(context)
    }

    override suspend fun insertSearchResult(context: SearchUserContext, results: List<SearchUser>) {
        requireDelegate().insertSearchResult(context, results)
    }
}
