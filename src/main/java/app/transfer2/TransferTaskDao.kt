/*
 * Room access to the transfer_task table. It offers single-row and list writes, state and flag
 * changes by bulk query, and one-shot and Flow reads filtered by organization, type, state, space
 * and path. TransferTaskDaoDefaults splits large update and delete lists into chunks. It also
 * decides whether a stored task may be resumed by checking its state before writing.
 */
package app.transfer2

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import kotlinx.coroutines.flow.Flow

@Dao
interface TransferTaskDao {

    /**
     * REPLACE overwrites an existing row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(task: TransferTask)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tasks: List<TransferTask>)

    @Update
    suspend fun update(task: TransferTask)

    @Update
    suspend fun updateAll(tasks: List<TransferTask>)

    @Delete
    suspend fun deleteAll(tasks: List<TransferTask>)

    @Query("DELETE FROM transfer_task")
    suspend fun clear()

    @Query("SELECT * FROM transfer_task WHERE organization_id = :organizationId")
    suspend fun getTasksByOrganization(organizationId: Long): List<TransferTask>

    /**
     * Moves tasks in any of the srcState states to dstState across every organization, since no
     * organization filter is applied.
     */
    @Query("UPDATE transfer_task SET state = :dstState WHERE state in (:srcState)")
    suspend fun updateStates(dstState: TransferTaskState, srcState: Array<TransferTaskState>)

    @Query("SELECT * FROM transfer_task WHERE organization_id = :organizationId AND state in (:states)")
    suspend fun getTasksByStates(organizationId: Long, states: Array<TransferTaskState>): List<TransferTask>

    /**
     * The Flow emits again whenever transfer_task changes, newest id first.
     */
    @Query("SELECT * FROM transfer_task WHERE organization_id = :organizationId AND type = :taskType ORDER BY id DESC")
    fun observeTasksByType(organizationId: Long, taskType: TransferTaskType): Flow<List<TransferTask>>

    @Query("SELECT * FROM transfer_task WHERE organization_id = :organizationId AND type = :taskType AND state in (:states) ORDER BY id DESC")
    fun observeTasksByTypeAndStates(
        organizationId: Long,
        taskType: TransferTaskType,
        vararg states: TransferTaskState
    ): Flow<List<TransferTask>>

    @Query("SELECT * FROM transfer_task WHERE organization_id = :organizationId ORDER BY id DESC")
    fun observeTasksByOrganization(organizationId: Long): Flow<List<TransferTask>>

    /**
     * Filters only by space and path, so tasks from any organization match.
     */
    @Query("SELECT * FROM transfer_task WHERE space_id = :spaceId AND path = :path ORDER BY id DESC")
    fun observeTasksByPath(spaceId: String, path: String): Flow<List<TransferTask>>

    @Query("SELECT * FROM transfer_task WHERE id in (:ids)")
    suspend fun getTasksByIds(ids: List<Long>): List<TransferTask>

    /**
     * Only tasks of this organization whose state is in the states list get the new flag.
     */
    @Query("UPDATE transfer_task SET ignore_wifi_constrain = :ignoreWifiConstrain WHERE organization_id = :organizationId AND state in (:states)")
    suspend fun updateIgnoreWifiConstraint(
        organizationId: Long,
        ignoreWifiConstrain: Boolean,
        states: List<TransferTaskState>
    )

    @Query("SELECT * FROM transfer_task WHERE id = :id")
    suspend fun getTaskById(id: Long): TransferTask?

    @Query("UPDATE transfer_task SET virus_audit_status = :virusAuditStatus WHERE space_id = :spaceId AND path = :smhKey")
    fun updateVirusAuditStatus(spaceId: String, smhKey: String, virusAuditStatus: Int)

    /**
     * Runs the chunked updates inside one Room transaction.
     */
    @Transaction
    suspend fun updateTasksInChunks(tasks: List<TransferTask>) = TransferTaskDaoDefaults.updateTasksInChunks(this, tasks)

    @Transaction
    suspend fun deleteTasksInChunks(tasks: List<TransferTask>) = TransferTaskDaoDefaults.deleteTasksInChunks(this, tasks)

    /**
     * Runs the state read and the write inside one Room transaction.
     */
    @Transaction
    suspend fun resumeTask(task: TransferTask): Boolean = TransferTaskDaoDefaults.resumeTask(this, task)

    object TransferTaskDaoDefaults {
        // Lists are sent in groups of 100. For example, 250 tasks give chunks of 100, 100 and 50,
        // which makes three updateAll calls.
        @Transaction
        suspend fun updateTasksInChunks(dao: TransferTaskDao, tasks: List<TransferTask>) =
            tasks.chunked(100).forEach { dao.updateAll(it) }

        @Transaction
        suspend fun deleteTasksInChunks(dao: TransferTaskDao, tasks: List<TransferTask>) =
            tasks.chunked(100).forEach { dao.deleteAll(it) }

        @Transaction
        suspend fun resumeTask(dao: TransferTaskDao, task: TransferTask): Boolean {
            // The stored row is checked, not the state held by the passed task.
            val currentTask = dao.getTaskById(task.id)
            // A missing row, or a stored state of PAUSED, returns false and writes nothing.
            if (currentTask != null && currentTask.state != TransferTaskState.PAUSED) {
                // The caller's object is changed, and the whole object is then saved, including
                // any other fields it carries.
                task.state = TransferTaskState.RUNNING
                dao.update(task)
                return true
            }
            return false
        }
    }
}
