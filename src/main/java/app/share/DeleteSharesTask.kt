/*
 * Deletes shares on the server, then removes the matching SharedMedia rows locally using the same
 * string ids.
 */
package app.share

import android.content.Context

import app.remote.events.UserLoader
import app.sharedmedia.dao.SharedMediaDao

import com.tencent.cloud.smh.user.SMHUserCollection

/**
 * 删除分享列表的任务类
 * 删除分享，并删除对应的持久化的 SharedMedia
 */
class DeleteSharesTask (
    private val ownerId: Long,
    private val sharedIds: List<String>,
    private val shareDao: SharedMediaDao
): UserLoader<Unit> {
    override suspend fun load(context: Context, collection: SMHUserCollection){
        // A non-numeric id throws here, before anything is deleted. If the remote delete throws,
        // the local rows are kept.
        val ids = sharedIds.map { it.toLong() }
        collection.deleteShares(ownerId, ids)

        shareDao.deleteSharedMedia(sharedIds)
    }
}
