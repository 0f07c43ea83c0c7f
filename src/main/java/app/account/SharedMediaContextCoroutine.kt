/*
 * Builds the shared-media repository for the current user and organization. The user id comes from
 * pendingUrl and the organization id from shareId, so both must be set before execute runs. It
 * opens the user's database, ensures a context row exists for the organization, and combines a
 * local source with a remote SMH source.
 */
package app.account

import androidx.room.Room
import app.service.findBlock
import app.sharedmedia.LocalSharedMediaSource
import app.sharedmedia.RemoteSharedMediaSource
import app.sharedmedia.SharedMediaRepository
import app.sync.ErrorCodes
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.dcloud.block.db.SharedMediaDB
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext

class SharedMediaContextCoroutine(private val repository: ShareManager) {

    suspend fun execute() {
        val url = repository.pendingUrl
        val dao = url?.let {
            val database =
                Room.databaseBuilder(repository.context, SharedMediaDB::class.java, "SharedMediaDB_" + it)
                    .fallbackToDestructiveMigration()
                    .build()
            database.sharedMediaDao()
        }


        // With no logged-in user there is no database name, so DATABASE_NOT_FOUND is thrown before
        // anything is stored.
        repository.sharedMediaDao = dao ?: throw ErrorCodes.DATABASE_NOT_FOUND
        // Throws IllegalStateException if no organization has logged in.
        val id = checkNotNull(repository.shareId)
        var sharedMediaContext = repository.sharedMediaDao.findContextByOrganization(id)
        if (sharedMediaContext == null) {
            repository.sharedMediaDao.addContext(SharedMediaContext(0, id))
            // The context is re-read after insertion so the stored row is used.
            sharedMediaContext = repository.sharedMediaDao.findContextByOrganization(id)
        }

        val local =
            LocalSharedMediaSource(
                repository.sharedMediaDao,
                sharedMediaContext ?: throw ErrorCodes.DATABASE_NOT_FOUND
            )
        val provider: UserTokenProvider =
            findBlock(IBAccount::class.java).userTokenProvider
        val remote = RemoteSharedMediaSource(
            id,
            SMHUserCollection(repository.context, provider),
        )
        repository.repository = SharedMediaRepository(local, remote)
    }

}
