/*
 * Opens a per-user Room message database on login and points the MessageManager's DAO and
 * key-value store at that user's data.
 */
package app.account

import androidx.room.Room
import app.store.CollectionStore
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.message.db.MessageDB
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class MessageDatabaseObserver(private val repository: MessageManager) : UserObserver {
    private var database: MessageDB? = null

    override fun onUserLogin(userToken: UserToken) {
        // Closes the previous user's database before replacing it.
        this.database?.close()
        val database =
            Room.databaseBuilder(repository.context, MessageDB::class.java, "MessageDB_" + userToken.userId)
                .fallbackToDestructiveMigration()
                .build()
        this.database = database
        repository.messageDao = database.messageDao()
        repository.keyValueStore = CollectionStore("msg_come_" + userToken.userId)
    }

    /**
     * Logout changes nothing; the next login closes the old database.
     */
    override fun onUserLogout() {

    }

}
