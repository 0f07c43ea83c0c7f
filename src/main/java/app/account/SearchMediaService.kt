/*
 * Exposes the search-media DAO operations as suspend calls, each forwarded unchanged to the DAO
 * held in the companion. SearchMediaUserObserver, which onCreate registers with the account block,
 * installs that DAO at login and removes it at logout, so these calls work only while a user is
 * logged in.
 */
package app.account

import android.content.Context
import app.search.SearchMediaDao
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch

class SearchMediaService : IBSearch.IMedia {
    companion object DBAccessor {
        internal var mediaDatabase: SearchMediaDao? = null

        /**
         * Throws ErrorCodes.DATABASE_NOT_FOUND when no DAO is set, that is, before login or after
         * logout, so every method below fails instead of silently doing nothing.
         */
        val database: SearchMediaDao
            get() = mediaDatabase?: throw ErrorCodes.DATABASE_NOT_FOUND
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock<IBAccount>().registerAccountObserver(SearchMediaUserObserver(this))
    }

    override suspend fun moveSearchMedia(map: Map<SMHMediaLocator, SMHMediaLocator>) {
        database.moveSearchMedia(map)
    }

    override suspend fun clearSearchMediasFavoriteId(favoriteIds: List<Long>) {
        database.clearSearchMediasFavoriteId(favoriteIds)
    }

    override suspend fun deleteSearchMediasByLocator(locators: List<SMHMediaLocator>) {
        database.deleteSearchMediasByLocator(locators)
    }

    override suspend fun updateSearchMediaPath(locator: SMHMediaLocator, path: String) {
        database.updateSearchMediaPath(locator, path)
    }

    override suspend fun updateSearchMediaFavoriteId(mediaId: String, recordId: Long?) {
        database.updateSearchMediaFavoriteId(mediaId, recordId)
    }
}
