/*
 * Gives SearchMediaService a fresh in-memory Room database at each login and drops it at logout.
 */
package app.account

import androidx.room.Room
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.search.db.SearchMediaDB
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class SearchMediaUserObserver(private val service: SearchMediaService) : UserObserver {

    private var database: SearchMediaDB? = null

    override fun onUserLogin(userToken: UserToken) {
        val db = Room.inMemoryDatabaseBuilder(
            service.context,
            SearchMediaDB::class.java
        ).fallbackToDestructiveMigration()
            .addMigrations(SearchMediaDB.MIGRATION_5_6, SearchMediaDB.MIGRATION_4_6, SearchMediaDB.MIGRATION_3_6)
            .build()
        // The new DAO is published before the old database is closed, so the shared field never
        // goes null during a re-login; an in-memory database loses its rows once it is closed.
        SearchMediaService.mediaDatabase = db.searchMediaDao()
        database?.close()
        database = db
    }

    override fun onUserLogout() {
        SearchMediaService.mediaDatabase = null
        database?.close()
        database = null
    }
}
