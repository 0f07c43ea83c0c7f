/*
 * Stores download records in the download_info table, keyed by org, space and path. Path moves and
 * deletes go through DownloadFileDaoDefaults. Each of these first reads the matching rows with
 * queryDownloadInfos and then inserts or deletes them one at a time. The expiry sweep reads every
 * row and drops those whose expiry has passed or whose local file is gone.
 */
package app.transfer2

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.util3.AppUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo
import java.io.File

@Dao
interface DownloadFileDao {

    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(downloadFileInfo: DownloadFileInfo)

    @Query("UPDATE download_info SET expireTime =:expireTime WHERE space_id = :spaceId AND path = :path AND orgId = :orgId")
    suspend fun updateExpireTime(orgId: Long, spaceId: String, path: String, expireTime: String?)

    @Query("SELECT * FROM download_info WHERE space_id = :spaceId AND path = :path AND orgId = :orgId")
    suspend fun queryDownloadInfos(orgId: Long, spaceId: String, path: String): List<DownloadFileInfo>

    /**
     * Deletes each row matching org, space and path; with no matches nothing is deleted.
     */
    suspend fun deleteByPathAndOrg(orgId: Long, spaceId: String, path: String) = DownloadFileDaoDefaults.deleteDownloadInfos(this, orgId, spaceId, path)
    /**
     * Adds copies of the matching rows under newPath; the rows under oldPath stay in place.
     */
    suspend fun updatePath(orgId: Long, spaceId: String, oldPath: String, newPath: String) = DownloadFileDaoDefaults.copyDownloadInfos(this, orgId, spaceId, oldPath, newPath)

    @Delete
    suspend fun delete(downloadFileInfo: DownloadFileInfo)

    @Transaction
    suspend fun deleteExpiredFiles() = DownloadFileDaoDefaults.deleteExpiredFiles(this)

    object DownloadFileDaoDefaults {
        suspend fun copyDownloadInfos(dao: DownloadFileDao, orgId: Long, spaceId: String, path: String, newPath: String) {
            dao.queryDownloadInfos(orgId, spaceId, path).forEach {
                // A copy takes newPath but keeps the source's fullPath; fields of the source not
                // passed here, such as expireTime, are not copied.
                val cloneItem = DownloadFileInfo(0, spaceId, orgId, newPath, it.fullPath)
                dao.insert(cloneItem)
            }
        }

        suspend fun deleteDownloadInfos(dao: DownloadFileDao, orgId: Long, spaceId: String, path: String) {
            dao.queryDownloadInfos(orgId, spaceId, path).forEach {
                dao.delete(it)
            }
        }

        @Transaction
        suspend fun deleteExpiredFiles(dao: DownloadFileDao) {
            // All rows are read through the generated implementation
            (dao as DownloadInfoDaoImpl).queryAll().forEach {
                val expiredTime = it.expireTime
                val isExpired = expiredTime != null && AppUtils.isExpired(expiredTime)
                // A missing fullPath counts as a missing file, so the row is deleted.
                val isExisted = it.fullPath?.let { path -> File(path).exists() } ?: false
                // A row is kept only when it is not expired and its file exists; a null expireTime
                // counts as not expired. Example: expireTime null with the file present keeps the
                // row, and the same row with the file removed is deleted.
                if (!isExpired && isExisted) return@forEach
                dao.delete(it)
            }
        }
    }
}
