/*
 * Wraps a DirectoryMediaRepository whose current context must be a HistoryMediaContext, and offers
 * paging, refresh, delete and restore for one space's history media. Delete and restore first call
 * the space's collection on the server, then mirror the result into local DAOs. Only ApiException
 * becomes SMHResult.Failure; other exceptions propagate.
 */
package app.history.sync

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.directorymedia.DirectoryMediaRepository
import app.api.ApiException
import app.files2.getFirstPathSegment
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext

class HistoryMediaSync(
    mContext: Context,
    private val mSpaceId: String,
    private val mRepository: DirectoryMediaRepository,
) {
    
    /**
     * The cast throws during construction if the repository's current context is not a
     * HistoryMediaContext.
     */
    private val smhKey = (this.mRepository.currentContext as HistoryMediaContext).smhKey
    private val historyContext = this.mRepository.currentContext as HistoryMediaContext

    val repository: DirectoryMediaRepository get() = mRepository

    fun hasNext(): Boolean = mRepository.hasMore()
    
    suspend fun syncHistory(force: Boolean): SMHResult<Unit> {
        return mRepository.refresh(false)
    }
    
    suspend fun deleteHistory(ids: List<Long>): SMHResult<Unit> {
        return try {
            val collection = CollectionManager.instance.getCollection(mSpaceId, null).data
            collection.deleteHistoryMedia(ids)
            // Local rows are removed only after the server delete returns; if it throws
            // ApiException, the local rows stay.
            FileDbHolder.userDb!!.historyMediaDao().deleteByHistoryIds(ids)
            SMHResult.Success(Unit)
        } catch (e: ApiException) {
            SMHResult.Failure(e)
        }
    }
    
    suspend fun fetchDirectoryMedia(historyId: Long): DirectoryMedia {
        val collection = CollectionManager.instance.getCollection(mSpaceId, null).data
        val mediaContent = collection.restoreHistoryMedia(historyId)
        // The third argument is the first segment of the media's object key, or an empty string
        // when the key is null.
        return DirectoryMedia.fromMediaContent(
            0L,
            mSpaceId,
            mediaContent.objectKey?.getFirstPathSegment() ?: "",
            mediaContent,
            0,
            0,
            true,
            null,
        )
    }
    
    /**
     * 根据历史记录的媒体id，恢复指定的媒体
     * @param mediaId 历史记录里媒体的id
     */
    suspend fun restoreMediaById(mediaId: Long): SMHResult<Unit> {
        return try {
            val msg = fetchDirectoryMedia(mediaId)
            // 插入数据库相关表
            val historyDao = FileDbHolder.userDb!!.historyMediaDao()
            val directoryMediaDao = FileDbHolder.userDb!!.directoryMediaDao()
            
            // The local history row is marked as the latest version before the directory tables
            // are touched.
            historyDao.setLatestVersion(historyContext.id, mediaId)
            
            // If no directory context matches the key's first segment, nothing is inserted but
            // Success is still returned.
            val context =
                directoryMediaDao.findContext(mSpaceId, smhKey.getFirstPathSegment(), null)
            
            context?.also { ctx ->
                val oldMsg = directoryMediaDao.findMedia(ctx.id, msg.name)
                oldMsg?.also {
                    directoryMediaDao.deleteMedia(it)
                }
                
                msg.contextId = ctx.id
                msg.downloadPath = oldMsg?.downloadPath
                msg.favoriteId = oldMsg?.favoriteId
                
                directoryMediaDao.insertMedia(msg)
            }
            
            SMHResult.Success(Unit)
        } catch (e: ApiException) {
            SMHResult.Failure(e)
        }
    }
}
