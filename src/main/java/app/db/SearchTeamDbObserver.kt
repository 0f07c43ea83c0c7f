/*
 * Gives the owning SearchTeamService a fresh in-memory Room database on each login and removes it
 * on logout, so search-team rows last only one session.
 */
package app.db

import androidx.room.Room
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.organization.db.SearchTeamDB
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class SearchTeamDbObserver(val owner: SearchTeamService) : UserObserver {
    private var searchDb: SearchTeamDB? = null

    override fun onUserLogin(userToken: UserToken) {
        searchDb?.close()
        val db = Room.inMemoryDatabaseBuilder(owner.mContext, SearchTeamDB::class.java)
                .build()
        searchDb = db
        owner.delegate = db.searchTeamDao()
    }

    override fun onUserLogout() {
        // The DAO is detached before the database closes, so service calls find no DAO rather than
        // a closed database.
        owner.delegate = null
        searchDb?.close()
        searchDb = null
    }
}
