/*
 * Opens a new in-memory Room database for SearchUserService at each login and closes it on logout,
 * so search-user data never spans sessions.
 */
package app.db

import androidx.room.Room
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.organization.db.SearchUserDB
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class SearchUserDbObserver(val owner: SearchUserService) : UserObserver {
    private var database: SearchUserDB? = null

    override fun onUserLogin(userToken: UserToken) {
        database?.close()
        val db = Room.inMemoryDatabaseBuilder(owner.mContext, SearchUserDB::class.java)
            .build()
        database = db
        owner.delegate = db.searchUserDao()
    }

    override fun onUserLogout() {
        // Cleared first, so calls made during logout fail instead of reaching a closed database.
        owner.delegate = null
        database?.close()
        database = null
    }
}
