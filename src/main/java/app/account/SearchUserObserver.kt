/*
 * Opens a per-user on-disk search database at login and publishes its DAO to SearchService, then
 * closes it again at logout.
 */
package app.account

import androidx.room.Room
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.search.db.SearchDB
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class SearchUserObserver : UserObserver {

    private var database: SearchDB? = null

    override fun onUserLogin(userToken: UserToken) {
        database?.close()
        val db = Room.databaseBuilder(
            SearchService.context,
            SearchDB::class.java,
            "SearchBD_${userToken.userId}"
        ).build()
        database = db
        SearchService.searchDatabase = db.searchDao()
    }

    override fun onUserLogout() {
        SearchService.searchDatabase = null
        database?.close()
        database = null
    }
}
