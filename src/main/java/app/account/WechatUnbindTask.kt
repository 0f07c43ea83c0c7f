/*
 * Unbinds the Wechat authorization for userId through the repository's user collection and reports
 * the outcome to the callback.
 */
package app.account

import app.activity.handleError
import app.service.AsyncExecutors
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WechatUnbindTask(private val owner: ProfileRepository, private val userId: Long, private val callback: (Boolean) -> Unit) {
    suspend fun run() {
        try {
            val isSuccess = owner.mUserCollection.unbindWechatAuth(userId)
            if (isSuccess) {
                // The profile update runs detached on IO, so the callback fires without waiting
                // for it.
                AsyncExecutors.scope.launch(Dispatchers.IO) {
                    findBlock<IBProfile>().updateWechatUser(owner.userId!!, userId, null)
                }
            }
            callback(isSuccess)
        } catch (e: Exception) {
            // On any exception the callback is not called; the error goes to the context's handler
            // instead.
            owner.context.handleError(e)
        }
    }
}
