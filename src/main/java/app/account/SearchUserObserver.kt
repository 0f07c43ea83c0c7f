package app.account

import androidx.room.Room
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.search.db.SearchDB
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class SearchUserObserver : UserObserver {

    override fun onUserLogin(userToken: UserToken) {
        val db = Room.databaseBuilder(
            SearchService.context,
            SearchDB::class.java,
            "SearchBD_${userToken.userId}"
        ).build()
        SearchService.searchDatabase = db.searchDao()
    }

    override fun onUserLogout() {
        // Until the next login, no search DAO is available.
        SearchService.searchDatabase = null
    }
}
