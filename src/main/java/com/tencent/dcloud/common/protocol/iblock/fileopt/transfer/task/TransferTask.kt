/*
 * Room entity for one upload or download, stored in transfer_task. A unique index on signature
 * stops two rows from sharing a signature. Many fields are mutable and hold live progress, error
 * and audit data for the task. The helper methods derive values from the row: a speed reported
 * only while running, the owning space, and Uris for the local copy of the file.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

import android.content.Context
import android.net.Uri
import android.os.Process
import androidx.annotation.Keep
import androidx.core.net.toFile
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.bootstrap.getUriForFile
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import java.io.File
import java.util.Date
import scheduler.LoopTask

const val PERMISSION_TIME_OUT = "permission_time_out"

@Keep
@Entity(
    tableName = "transfer_task",
    indices = [Index("signature", unique = true)]
)
/**
 * organizationId and size default to -1 until known. pid defaults to the id of the process that
 * built the object. intermediateState defaults to IntermediateState.oneStep.
 */
data class TransferTask(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(name = "create_time")
    var createTime: Date = Date(),
    @ColumnInfo(name = "type")
    val type: TransferTaskType,
    @ColumnInfo(name = "uri")
    val uri: Uri? = null,
    @ColumnInfo(name = "full_path")
    var fullPath: String? = null,
    @ColumnInfo(name = "name")
    var name: String? = null,
    @ColumnInfo(name = "file_type")
    val fileType: FileType? = null,
    @ColumnInfo(name = "organization_id")
    val organizationId: Long = -1,
    @ColumnInfo(name = "library_id")
    val libraryId: String,
    @ColumnInfo(name = "space_id")
    val spaceId: String,
    @ColumnInfo(name = "team_name")
    val teamName: String? = "",
    @ColumnInfo(name = "team_id")
    val teamId: Long? = null,
    @ColumnInfo(name = "path")
    var smhKey: String? = null,
    @ColumnInfo(name = "history_id")
    var historyId: Long? = null,
    @ColumnInfo(name = "path_ext")
    val smhKeyExt: String? = null,
    @ColumnInfo(name = "force")
    val force: Boolean = false,
    @ColumnInfo(name = "signature")
    val signature: String,
    @ColumnInfo(name = "state")
    var state: TransferTaskState = TransferTaskState.WAITING,
    @ColumnInfo(name = "progress")
    var progress: Long = 0,
    @ColumnInfo(name = "size")
    var size: Long = -1,
    @ColumnInfo(name = "speed")
    var speed: Long? = null,
    @ColumnInfo(name = "e_tag")
    var eTag: String? = null,
    @ColumnInfo(name = "crc64")
    var crc64: String? = null,
    @ColumnInfo(name = "error_code")
    var errorCode: String? = null,
    @ColumnInfo(name = "error_message")
    var errorMessage: String? = null,
    @ColumnInfo(name = "intermediate_state")
    val intermediateState: IntermediateState = IntermediateState.oneStep,
    @ColumnInfo(name = "intermediate_data")
    var intermediateData: String? = null,
    @ColumnInfo(name = "delete_when_complete")
    var deleteWhenComplete: Boolean = false,
    @ColumnInfo(name = "save_to_album")
    var saveToAlbum: Boolean = false,
    @ColumnInfo(name = "use_app_executor")
    var useAppExecutor: Boolean = false,
    @ColumnInfo(name = "ignore_wifi_constrain")
    var ignoreWifiConstrain: Boolean? = null,
    @ColumnInfo(name = "virus_audit_status")
    var virusAuditStatus: Int? = null,
    @ColumnInfo(name = "sensitiveWordAuditStatus")
    var sensitiveWordAuditStatus: Int? = null,
    @ColumnInfo(name = "space_type")
    var spaceType: Int? = null,
    @ColumnInfo(name = "no_need_upload")
    var noNeedUpload: Boolean = false,
    @ColumnInfo(name = "pid")
    var pid: Int = Process.myPid(),
    @ColumnInfo(name = "start_time")
    var startTime: Long = 0, // 任务开始的时间戳
    @ColumnInfo(name = "if_pause")
    var ifPause: Boolean = false //记录任务的暂停状态
) : LoopTask {

    // Returns the stored speed only in RUNNING. Any other state, including PAUSED or COMPLETE,
    // gives null, so a speed left from an earlier run is not reported.
    fun transferSpeed(): Long? {
        return if (state == TransferTaskState.RUNNING) {
            speed
        } else {
            null
        }
    }

    // Rebuilt on each read from the row's ids, so it holds no state of its own.
    val space: SMHSpace get() = SMHSpace(libraryId, spaceId, teamId)

    // Follows the same rule as CRC64Uri.thumbnail: the stored uri, else a file Uri for fullPath,
    // else null.
    fun localUri(): Uri? = CRC64Uri(crc64, fullPath, uri).thumbnail

    // The row's primary key serves as the loop-task id. It stays 0 until Room assigns one on
    // insert.
    override fun taskId(): Long {
        return this.id
    }

    //本地预览URI
    fun getLocalPreviewCompatUri(context: Context): Uri? {
        // A download has a local file only once it is complete, so any other state gives null.
        // Uploads use their source uri instead.
        return if (this.type == TransferTaskType.DOWNLOAD_MEDIA) {
            if (this.state != TransferTaskState.COMPLETE) {
                null
            } else {
                this.fullPath?.let {
                    File(it).getUriForFile(context)
                }
            }
        } else {
            (this.uri ?: return null).let {
                // Uris with the file scheme go through getUriForFile; other schemes, such as
                // content, are returned unchanged.
                if (it.scheme == "file") {
                    it.toFile().getUriForFile(context)
                } else {
                    it
                }
            }
        }
    }
}
