/*
 * Cleans up after a media search. When the results were truncated, the server-side search is
 * deleted for the current organization, and then the local media database is cleared.
 */
package app.search2

import android.content.Context
import app.account.SearchMediaService
import app.collection.CollectionManager
import app.remote.events.UserLoader
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext

class SearchMediaCleanup(private val searchMediaContext:SearchMediaContext) : UserLoader<Unit> {
    override suspend fun load(context: Context, collection: SMHUserCollection) {
        val searchId = this.searchMediaContext.searchId

        // 如果搜索结果有截断，我们需要从服务器端删除搜索信息
        if (searchId != null && (searchMediaContext.truncated)) {
            val orgId = findBlock(IBOrganization::class.java).ensureCurrentOrganization().id
            val client = CollectionManager.instance.createUserCollection()
            client.deleteDirectorySearch(orgId,searchId)
        }

        // With no database the load fails with DATABASE_NOT_FOUND, after any server delete has
        // already run.
        val database = SearchMediaService.mediaDatabase ?: throw ErrorCodes.DATABASE_NOT_FOUND
        database.clear()
    }
}
