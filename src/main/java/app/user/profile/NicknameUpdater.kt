/*
 * Sends a nickname change for user uid to the server, then stores the same nickname in the local
 * ProfileDao and returns it. If updateUserProfile throws, the local copy is left unchanged.
 */
package app.user.profile

import android.content.Context
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.UserProfileUpdate
import app.remote.events.UserLoader
import user.profile.db.ProfileDao

class NicknameUpdater(
    private val userId: String,
    private val uid: Long,
    private val nickname: String,
    private val dao: ProfileDao,
) : UserLoader<String> {
    override suspend fun load(
        context: Context,
        collection: SMHUserCollection,
    ): String {
        val update = UserProfileUpdate(
            nickname = nickname,
        )
        collection.updateUserProfile(uid, update)
        dao.updateNickname(
            userId = userId,
            personalId = uid,
            nickname = nickname,
        )
        return nickname
    }
}
