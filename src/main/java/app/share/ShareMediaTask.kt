/*
 * Shares a directory on the server, records the result locally as a SharedMedia, and returns the
 * server result unchanged.
 */
package app.share

import android.content.Context

import app.remote.events.UserLoader
import app.sharedmedia.dao.SharedMediaDao

import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cloud.smh.user.model.ShareMediaResult
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia

/**
 * 分享媒体的任务类
 * 分享媒体，并将分享的媒体信息数据持久化
 */
class ShareMediaTask (private val directoryId: Long, private val request: ShareMediaRequest, private val shareDao: SharedMediaDao): UserLoader<ShareMediaResult>{
    override suspend fun load(context: Context, collection: SMHUserCollection): ShareMediaResult{
        val result = collection.shareDirectory(directoryId, request)

        //分享媒体后, 将该媒体信息数据持久化
        val sharedMedia = SharedMedia(shareId = result.id.toString(), name = request.name, expireTime = result.expireTime, creationTime = result.creationTime)
        shareDao.addSharedMedia(sharedMedia)

        return result
    }
}
