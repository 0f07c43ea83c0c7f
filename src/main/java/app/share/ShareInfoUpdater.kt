/*
 * Sends a change to a share's settings to the SMH user collection, then copies the creation and
 * expiry times it returns into the local shared-media store for that share.
 */
package app.share

import android.content.Context
import app.remote.events.UserLoader
import app.sharedmedia.dao.SharedMediaDao
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cloud.smh.user.model.UpdateShareInfoResult

class ShareInfoUpdater(
    private val libraryId: Long,
    private val sharedId: String,
    private val updateShareInfoRequest: UpdateShareInfoRequest,
    private val dao: SharedMediaDao
) : UserLoader<UpdateShareInfoResult> {

    override suspend fun load(context: Context, collection: SMHUserCollection): UpdateShareInfoResult {
        return collection.updateShareInfo(libraryId, sharedId.toLong(), updateShareInfoRequest).also {
            // Runs only after the remote update returns, so if the call or the id conversion
            // throws, the local record keeps its old times.
            dao.updateTimes(sharedId, it.creationTime, it.expireTime)
        }
    }
}
