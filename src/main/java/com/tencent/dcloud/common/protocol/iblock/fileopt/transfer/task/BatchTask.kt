/*
 * Stores one queued file operation from a batch job as a Room row in the batch_task table. A row
 * holds the space ids, the source key with an optional destination key and source space,
 * per-operation options such as conflict strategy and permanent delete, and progress fields. Those
 * progress fields are the state (WAITING by default), the poll task id and index, and the error
 * code and message. Fields declared var can be changed after the row is created, while the val
 * fields stay fixed. The signature column has a unique index, so inserting a second row with an
 * existing signature conflicts. getSpace rebuilds a space value from the stored ids.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import java.util.Date

@Keep
@Entity(
    tableName = "batch_task",
    indices = [Index("signature", unique = true)],
)
/**
 * With autoGenerate, Room treats an id of 0 as unset, so a new task with the default id gets a
 * fresh key on insert.
 */
data class BatchTask(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    // 任务创建时间
    @ColumnInfo(name = "create_time")
    val createTime: Date = Date(),
    // 所属组织ID
    @ColumnInfo(name = "organization_id")
    val organizationId: Long? = null,
    // SMHSpace的空间库id
    @ColumnInfo(name = "library_id")
    val libraryId: String,
    // SMHSpace的空间id
    @ColumnInfo(name = "space_id")
    val spaceId: String,
    // SMHSpace的团队id
    @ColumnInfo(name = "team_id")
    val teamId: Long? = null,
    // 回收站专用id
    @ColumnInfo(name = "recycled_item_id")
    val recycledItemId: Long? = null,
    // 文件大小
    @ColumnInfo(name = "size")
    val size: Long? = null,
    // 文件CRC64
    @ColumnInfo(name = "crc64")
    val crc64: String? = null,
    // 操作类型
    @ColumnInfo(name = "task_type")
    val taskType: BatchTaskType,
    // sourceKey
    @ColumnInfo(name = "path")
    val smhKey: String,
    // targetKey
    @ColumnInfo(name = "dst_path")
    var dstSmhKey: String? = null,
    // srcSpaceInfo
    @ColumnInfo(name = "src_library_id")
    val srcLibraryId: String? = null,
    @ColumnInfo(name = "src_space_id")
    val srcSpaceId: String? = null,
    @ColumnInfo(name = "src_access_token")
    val srcAccessToken: String? = null,
    // 文件类型
    @ColumnInfo(name = "file_type")
    var fileType: FileType? = null,
    // 多媒体类型
    @ColumnInfo(name = "media_type")
    val mediaType: MediaType? = null,
    // 搜索上下文id
    @ColumnInfo(name = "context_id")
    val searchContextId: Long? = null,
    // 权限上下文id
    @ColumnInfo(name = "authority_context_id")
    val authorityContextId: Long? = null,
    // 处理策略
    @ColumnInfo(name = "conflict_strategy")
    val conflictStrategy: ConflictStrategy? = null,
    // 移动后产生空间权限
    @ColumnInfo(name = "move_authority")
    val moveAuthority: Boolean? = false,
    // 彻底删除此文件，不经过回收站
    @ColumnInfo(name = "permanent_delete")
    val permanentDelete: Boolean = false,
    // 当前任务状态
    @ColumnInfo(name = "state")
    var state: BatchTaskState = BatchTaskState.WAITING,
    // 任务轮训对应的task_id
    @ColumnInfo(name = "query_task_id")
    var queryTaskId: Long? = null,
    // 轮训任务中的序号
    @ColumnInfo(name = "query_task_index")
    var queryTaskIndex: Int? = null,
    // 错误码
    @ColumnInfo(name = "error_code")
    var errorCode: String? = null,
    // 错误描述
    @ColumnInfo(name = "error_message")
    var errorMessage: String? = null,
    // 任务签名，唯一索引
    @ColumnInfo(name = "signature")
    val signature: String,
    // 空间名称
    @ColumnInfo(name = "space_name")
    var spaceName: String = "",
) {

    // Only libraryId, spaceId and teamId are copied, so the result never reflects
    // srcLibraryId/srcSpaceId, organizationId or spaceName.
    fun getSpace(): SMHSpace {
        return SMHSpace(
            libraryId = libraryId,
            spaceId = spaceId,
            teamId = teamId,
        )
    }
}
