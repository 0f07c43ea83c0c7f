package app.history.sync

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.altetix.AlteTixRepository
import app.api.ApiException
import app.files2.getFirstPathSegment
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTix
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext

class HistoryMediaSync(
    mContext: Context,
    private val mSpaceId: String,
    private val mRepository: AlteTixRepository,
) {
    
    /**
     * Construction throws if the repository variant is not a HistoryMediaContext.
     */
    private val smhKey = (this.mRepository.currentContext as HistoryMediaContext).smhKey
    private val historyContext = this.mRepository.currentContext as HistoryMediaContext

    val repository: AlteTixRepository get() = mRepository

    fun hasNext(): Boolean = mRepository.hasMore()
    
    suspend fun syncHistory(force: Boolean): SMHResult<Unit> {
        return mRepository.refresh(false)
    }
    
    suspend fun deleteHistory(ids: List<Long>): SMHResult<Unit> {
        return try {
            val collection = CollectionManager.instance.getCollection(mSpaceId, null).data
            collection.deleteHistoryMedia(ids)
            // Local rows are removed only after the remote delete succeeds. An ApiException leaves
            // them intact.
            FileDbHolder.userDb!!.historyMediaDao().deleteByHistoryIds(ids)
            SMHResult.Success(Unit)
        } catch (e: ApiException) {
            SMHResult.Failure(e)
        }
    }
    
    suspend fun fetchAlteTix(historyId: Long): AlteTix {
        val collection = CollectionManager.instance.getCollection(mSpaceId, null).data
        // This restores the item on the server, so calling fetchAlteTix is not read-only.
        val mediaContent = collection.restoreHistoryMedia(historyId)
        return AlteTix.fromMediaContent(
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
            val msg = fetchAlteTix(mediaId)
            // 插入数据库相关表
            val historyDao = FileDbHolder.userDb!!.historyMediaDao()
            val alteTixDao = FileDbHolder.userDb!!.alteTixDao()
            
            historyDao.setLatestVersion(historyContext.id, mediaId)
            
            val context =
                alteTixDao.findContext(mSpaceId, smhKey.getFirstPathSegment(), null)
            
            // When no local context exists for the key's first path segment, nothing is inserted
            // but success is still returned.
            context?.also { ctx ->
                val oldMsg = alteTixDao.findMedia(ctx.id, msg.name)
                // A row with the same name is replaced rather than duplicated, keeping its
                // download path and favorite id.
                oldMsg?.also {
                    alteTixDao.deleteMedia(it)
                }
                
                msg.contextId = ctx.id
                msg.downloadPath = oldMsg?.downloadPath
                msg.favoriteId = oldMsg?.favoriteId
                
                alteTixDao.insertMedia(msg)
            }
            
            SMHResult.Success(Unit)
        } catch (e: ApiException) {
            SMHResult.Failure(e)
        }
    }
}
