/*
 * Gives the recent-media list to the file-operation layer by forwarding each call to recentSource.
 * recentSource is null until RecentOrganizationObserver builds it after an organization login.
 * Until then, flow is empty, hasMore is false, and every suspend operation returns a failure
 * carrying a fixed loading message. The companion's resolveRecentContext gets or creates the
 * per-organization context row that the observer uses to build the loaders.
 */
package app.recent

import android.app.Application
import android.content.Context
import app.db.session.FileDbHolder
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class RecentMediaRepository : IBFileOpt.IRecent {
    companion object {
        /**
         * Looks up the stored context by organization id and creates one only when none exists.
         * Calling it again for the same organization reuses the same row. It throws if the user
         * database is not open.
         */
        suspend fun resolveRecentContext(organization: Organization):
                RecentMediaContext {
            val db =
                FileDbHolder.userDb!!
            val recentContextDao = db.recentMediaDao()
            var recentContext =
                recentContextDao.getContext(organization.id)

            if (recentContext == null) {
                recentContext =
                    RecentMediaContext.newRecentContext(organization.id)
                recentContextDao.insertContext(recentContext)
                // The row is read back after the insert, so the caller always gets the DAO's
                // stored copy rather than the locally built object.
                recentContext =
                    recentContextDao.getContext(organization.id)!!
            }
            return recentContext
        }
    }

    override val context: Application
        get() = super.context

    /**
     * Registering the observer here is what later fills recentSource, so recent data only appears
     * after onCreate and a login.
     */
    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock<IBOrganization>().run {
            registerOrganizationObserver(RecentOrganizationObserver(this@RecentMediaRepository))
        }
    }

    /**
     * This is replaced, not merged, on each login handled by the observer.
     */
    var recentSource: RecentMediaRepository2? = null

    override val flow: Flow<RecentMediaContent>
        get() = recentSource?.observeItems() ?: emptyFlow()

    /**
     * Returns true only when a source exists, it has a current context, and that context is marked
     * truncated.
     */
    override fun hasMore(): Boolean {
        val context =
            recentSource?.currentContext
        return context?.truncated ?: false
    }

    override suspend fun loadMore(): SMHResult<Unit> {
        return recentSource?.loadNextPage()
            ?: SMHResult.Failure(Throwable("数据加载中..."))
    }


    override suspend fun refreshOrder(type: OrderType, sortDirection: OrderDirection): SMHResult<Unit> {
        return recentSource?.updateOrder(type, sortDirection)
            ?: SMHResult.Failure(Throwable("数据加载中..."))
    }

    override suspend fun refresh(force: Boolean): SMHResult<Unit> {
        return recentSource?.refresh(force)
            ?: SMHResult.Failure(Throwable("数据加载中..."))
    }

}
