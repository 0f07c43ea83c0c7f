/*
 * Stores BatchTask objects as rows of the batch_task table in a Room database and rebuilds them
 * from those rows. Writes go through three entity adapters (insert-or-replace, delete by id,
 * update by id) or through SQL built on each call. Each of the six write methods runs its
 * statement inside its own transaction on Room's coroutine executor, so a batch is written in full
 * or not at all. Reads build a query, bind the filter values, walk a cursor and rebuild each
 * BatchTask. The two observe methods wrap that read in a Flow that runs again whenever batch_task
 * changes, while the get methods read once.
 */
package app.batch.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.sqlite.db.SupportSQLiteStatement

import app.data.DatabaseConverters

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

/**
 * All adapters and shared statements are built from the given database when the instance is
 * constructed. They stay tied to that one database for the life of the instance.
 */
class BatchTaskDao_Impl(
    private val database: RoomDatabase,
) : BatchTaskDao {
    /**
     * One converter instance serves every bind and every read below. It turns dates and the type,
     * state, file, media and conflict enums into the stored numbers, and turns those numbers back
     * into values.
     */
    private val converters = DatabaseConverters()

    /**
     * Writes whole BatchTask rows. insertBatchTasks passes it the full list, so every task goes
     * through the same compiled statement and bind is called once per task.
     */
    private val insertAdapter = object : EntityInsertionAdapter<BatchTask>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `batch_task` (" +
                    "`id`," +
                    "`create_time`," +
                    "`organization_id`," +
                    "`library_id`," +
                    "`space_id`," +
                    "`team_id`," +
                    "`recycled_item_id`," +
                    "`size`," +
                    "`crc64`," +
                    "`task_type`," +
                    "`path`," +
                    "`dst_path`," +
                    "`src_library_id`," +
                    "`src_space_id`," +
                    "`src_access_token`," +
                    "`file_type`," +
                    "`media_type`," +
                    "`context_id`," +
                    "`authority_context_id`," +
                    "`conflict_strategy`," +
                    "`move_authority`," +
                    "`permanent_delete`," +
                    "`state`," +
                    "`query_task_id`," +
                    "`query_task_index`," +
                    "`error_code`," +
                    "`error_message`," +
                    "`signature`," +
                    "`space_name`" +
                    ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Every nullable field follows one pattern: a null binds SQL NULL at its position, and any
        // other value binds as a long or a string. Positions are fixed by the column list above. A
        // field bound at the wrong index lands in another column without any error.
        override fun bind(statement: SupportSQLiteStatement, task: BatchTask) {
            // The raw id is bound here. The SQL, not this code, maps 0 to NULL.
            statement.bindLong(1, task.id)
            // create_time stores whatever dateToLong returns. A null result is written as NULL.
            converters.dateToLong(task.createTime).let {
                if (it == null) statement.bindNull(2) else statement.bindLong(2, it)
            }
            task.organizationId.let {
                if (it == null) statement.bindNull(3) else statement.bindLong(3, it)
            }
            task.libraryId.let {
                if (it == null) statement.bindNull(4) else statement.bindString(4, it)
            }
            task.spaceId.let {
                if (it == null) statement.bindNull(5) else statement.bindString(5, it)
            }
            task.teamId.let {
                if (it == null) statement.bindNull(6) else statement.bindLong(6, it)
            }
            task.recycledItemId.let {
                if (it == null) statement.bindNull(7) else statement.bindLong(7, it)
            }
            task.size.let {
                if (it == null) statement.bindNull(8) else statement.bindLong(8, it)
            }
            task.crc64.let {
                if (it == null) statement.bindNull(9) else statement.bindString(9, it)
            }
            // task_type, file_type, media_type and state are always bound as integers from the
            // converters and never as NULL. These four columns therefore hold a value on every row
            // written by this adapter.
            statement.bindLong(10, converters.batchTaskTypeToInt(task.taskType).toLong())
            // smhKey is stored in the path column and dstSmhKey in dst_path. The read methods map
            // them back by those column names.
            task.smhKey.let {
                if (it == null) statement.bindNull(11) else statement.bindString(11, it)
            }
            task.dstSmhKey.let {
                if (it == null) statement.bindNull(12) else statement.bindString(12, it)
            }
            task.srcLibraryId.let {
                if (it == null) statement.bindNull(13) else statement.bindString(13, it)
            }
            task.srcSpaceId.let {
                if (it == null) statement.bindNull(14) else statement.bindString(14, it)
            }
            task.srcAccessToken.let {
                if (it == null) statement.bindNull(15) else statement.bindString(15, it)
            }
            // File and media types are stored as the integers their converters return, so the read
            // side must use the matching intToFileType and intToMediaType.
            statement.bindLong(16, converters.fileTypeToInt(task.fileType).toLong())
            statement.bindLong(17, converters.mediaTypeToInt(task.mediaType).toLong())
            // searchContextId goes to the context_id column, not to a column named after the
            // field.
            task.searchContextId.let {
                if (it == null) statement.bindNull(18) else statement.bindLong(18, it)
            }
            task.authorityContextId.let {
                if (it == null) statement.bindNull(19) else statement.bindLong(19, it)
            }
            // A missing conflict strategy is stored as -1; otherwise the enum's ordinal is stored.
            // The stored number therefore depends on the order in which the enum's constants are
            // declared.
            val conflictStrategy = task.conflictStrategy
            statement.bindLong(20, if (conflictStrategy == null) -1L else conflictStrategy.ordinal.toLong())
            // moveAuthority has three values: null stores NULL, true stores 1 and false stores 0.
            // This keeps "not set" distinct from false.
            val tmp = task.moveAuthority
            val flags = if (tmp == null) null else if (tmp) 1 else 0
            if (flags == null) statement.bindNull(21) else statement.bindLong(21, flags.toLong())
            // permanentDelete is a plain boolean and is always stored as 1 or 0.
            statement.bindLong(22, if (task.permanentDelete) 1L else 0L)
            // State is written through batchTaskStateToInt, the same mapping used by the
            // state-based delete and by updateBatchTaskItemState.
            statement.bindLong(23, converters.batchTaskStateToInt(task.state).toLong())
            task.queryTaskId.let {
                if (it == null) statement.bindNull(24) else statement.bindLong(24, it)
            }
            task.queryTaskIndex.let {
                // queryTaskIndex is an Int and is widened to long for binding. The read path
                // narrows it back with getInt.
                if (it == null) statement.bindNull(25) else statement.bindLong(25, it.toLong())
            }
            task.errorCode.let {
                if (it == null) statement.bindNull(26) else statement.bindString(26, it)
            }
            task.errorMessage.let {
                if (it == null) statement.bindNull(27) else statement.bindString(27, it)
            }
            task.signature.let {
                if (it == null) statement.bindNull(28) else statement.bindString(28, it)
            }
            task.spaceName.let {
                if (it == null) statement.bindNull(29) else statement.bindString(29, it)
            }
        }
    }

    /**
     * Deletes one row per task, matched on id only. The other fields of the passed tasks do not
     * affect which rows are removed.
     */
    private val deleteAdapter = BatchTaskDeleteAdapter(database)

    /**
     * Rewrites every column of an existing row matched by id. A task whose id matches no row is
     * skipped without error, because an UPDATE that touches nothing is not a failure.
     */
    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<BatchTask>(database) {
        // OR ABORT makes a constraint violation fail the statement with an exception.
        // updateBatchTasks runs the whole list in one transaction, so that exception reaches the
        // caller and endTransaction rolls back every row already updated in the batch.
        override fun createQuery(): String =
            "UPDATE OR ABORT `batch_task` SET " +
                    "`id` = ?," +
                    "`create_time` = ?," +
                    "`organization_id` = ?," +
                    "`library_id` = ?," +
                    "`space_id` = ?," +
                    "`team_id` = ?," +
                    "`recycled_item_id` = ?," +
                    "`size` = ?," +
                    "`crc64` = ?," +
                    "`task_type` = ?," +
                    "`path` = ?," +
                    "`dst_path` = ?," +
                    "`src_library_id` = ?," +
                    "`src_space_id` = ?," +
                    "`src_access_token` = ?," +
                    "`file_type` = ?," +
                    "`media_type` = ?," +
                    "`context_id` = ?," +
                    "`authority_context_id` = ?," +
                    "`conflict_strategy` = ?," +
                    "`move_authority` = ?," +
                    "`permanent_delete` = ?," +
                    "`state` = ?," +
                    "`query_task_id` = ?," +
                    "`query_task_index` = ?," +
                    "`error_code` = ?," +
                    "`error_message` = ?," +
                    "`signature` = ?," +
                    "`space_name` = ?" +
                    " WHERE `id` = ?"

        // Positions 1 to 29 mirror the insert adapter's bind exactly, and position 30 is the WHERE
        // id. The two bind methods are separate copies, so a column change must be made in both.
        override fun bind(statement: SupportSQLiteStatement, task: BatchTask) {
            // id is also written in the SET list. Because it equals the WHERE value at position
            // 30, the key never changes through this adapter.
            statement.bindLong(1, task.id)
            converters.dateToLong(task.createTime).let {
                if (it == null) statement.bindNull(2) else statement.bindLong(2, it)
            }
            task.organizationId.let {
                if (it == null) statement.bindNull(3) else statement.bindLong(3, it)
            }
            task.libraryId.let {
                if (it == null) statement.bindNull(4) else statement.bindString(4, it)
            }
            task.spaceId.let {
                if (it == null) statement.bindNull(5) else statement.bindString(5, it)
            }
            task.teamId.let {
                if (it == null) statement.bindNull(6) else statement.bindLong(6, it)
            }
            task.recycledItemId.let {
                if (it == null) statement.bindNull(7) else statement.bindLong(7, it)
            }
            task.size.let {
                if (it == null) statement.bindNull(8) else statement.bindLong(8, it)
            }
            task.crc64.let {
                if (it == null) statement.bindNull(9) else statement.bindString(9, it)
            }
            statement.bindLong(10, converters.batchTaskTypeToInt(task.taskType).toLong())
            task.smhKey.let {
                if (it == null) statement.bindNull(11) else statement.bindString(11, it)
            }
            task.dstSmhKey.let {
                if (it == null) statement.bindNull(12) else statement.bindString(12, it)
            }
            task.srcLibraryId.let {
                if (it == null) statement.bindNull(13) else statement.bindString(13, it)
            }
            task.srcSpaceId.let {
                if (it == null) statement.bindNull(14) else statement.bindString(14, it)
            }
            task.srcAccessToken.let {
                if (it == null) statement.bindNull(15) else statement.bindString(15, it)
            }
            statement.bindLong(16, converters.fileTypeToInt(task.fileType).toLong())
            statement.bindLong(17, converters.mediaTypeToInt(task.mediaType).toLong())
            task.searchContextId.let {
                if (it == null) statement.bindNull(18) else statement.bindLong(18, it)
            }
            task.authorityContextId.let {
                if (it == null) statement.bindNull(19) else statement.bindLong(19, it)
            }
            val conflictStrategy = task.conflictStrategy
            statement.bindLong(20, if (conflictStrategy == null) -1L else conflictStrategy.ordinal.toLong())
            val tmp = task.moveAuthority
            val finalFlags = if (tmp == null) null else if (tmp) 1 else 0
            if (finalFlags == null) statement.bindNull(21) else statement.bindLong(21, finalFlags.toLong())
            statement.bindLong(22, if (task.permanentDelete) 1L else 0L)
            statement.bindLong(23, converters.batchTaskStateToInt(task.state).toLong())
            task.queryTaskId.let {
                if (it == null) statement.bindNull(24) else statement.bindLong(24, it)
            }
            task.queryTaskIndex.let {
                if (it == null) statement.bindNull(25) else statement.bindLong(25, it.toLong())
            }
            task.errorCode.let {
                if (it == null) statement.bindNull(26) else statement.bindString(26, it)
            }
            task.errorMessage.let {
                if (it == null) statement.bindNull(27) else statement.bindString(27, it)
            }
            task.signature.let {
                if (it == null) statement.bindNull(28) else statement.bindString(28, it)
            }
            task.spaceName.let {
                if (it == null) statement.bindNull(29) else statement.bindString(29, it)
            }
            // The same id is bound a second time for the WHERE clause, which picks the row to
            // overwrite.
            statement.bindLong(30, task.id)
        }
    }

    init {
        DeleteByOrganizationStatement(database)
        UpdateStateStatement(database)
    }

    /**
     * Shared DELETE with no WHERE clause, reused across clear calls through acquire and release.
     */
    private val deleteAllStatement = DeleteAllStatement(database)

    /**
     * Inserts or replaces all given tasks as one unit. If any insert throws, endTransaction runs
     * without the success mark, and the tasks already written in this call are rolled back. An
     * empty list commits an empty transaction.
     */
    override suspend fun insertBatchTasks(tasks: List<BatchTask>) =
        CoroutinesRoom.execute(database, true) {
            // The transaction begins before the adapter call, and success is marked only after the
            // call returns. endTransaction in finally then commits or rolls back. It must run even
            // on failure so the connection is not left inside an open transaction.
            database.beginTransaction()
            try {
                // The adapter acquires its statement, binds and executes it once per task, then
                // releases it. Nothing is returned to the caller.
                insertAdapter.insert(tasks)
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
            }
        }

    /**
     * Removes each task's row by id in one transaction. Ids with no row are ignored, and a failure
     * partway through rolls back the deletions made so far.
     */
    override suspend fun deleteBatchTaskItems(tasks: List<BatchTask>) =
        CoroutinesRoom.execute(database, true) {
            database.beginTransaction()
            try {
                // handleMultiple returns the number of affected rows, but the count is dropped and
                // callers get Unit.
                deleteAdapter.handleMultiple(tasks)
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
            }
        }

    /**
     * Overwrites the rows of all given tasks in one transaction, using the same commit-or-rollback
     * pattern as insertBatchTasks.
     */
    override suspend fun updateBatchTasks(tasks: List<BatchTask>) =
        CoroutinesRoom.execute(database, true) {
            database.beginTransaction()
            try {
                // Runs the update adapter once per task. The number of rows changed is discarded.
                updateAdapter.handleMultiple(tasks)
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
            }
        }

    /**
     * Deletes every row of batch_task with one statement inside a transaction. Any open observe
     * flow then emits an empty list.
     */
    override suspend fun clear() =
        CoroutinesRoom.execute(database, true) {
            // The statement is acquired before the transaction starts and released only after
            // endTransaction, in the same finally block. It goes back to DeleteAllStatement for
            // reuse on both success and failure.
            val statement = deleteAllStatement.acquire()
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
                deleteAllStatement.release(statement)
            }
        }

    /**
     * Emits the whole table, highest id first. It emits again each time Room reports a write to
     * batch_task, running the query afresh each time.
     */
    override fun observeAllTasks(): Flow<List<BatchTask>> {
        val sql = "SELECT * FROM batch_task ORDER BY id DESC"
        // The SQL has no placeholders, so the query is acquired with zero arguments. The same
        // query object serves every run of the flow.
        val statement = RoomSQLiteQuery.acquire(sql, 0)
        // false means the reads are not wrapped in a transaction. The table list names what
        // invalidates the flow, so writes to any other table do not cause a new emission.
        return CoroutinesRoom.createFlow(database, false, arrayOf("batch_task"), object : Callable<List<BatchTask>> {
            override fun call(): List<BatchTask> {
                // Each run opens a fresh cursor on the shared query. use closes the cursor when
                // the block ends or throws, while the query object itself stays open for later
                // runs.
                val cursor = query(database, statement, false, null)
                cursor.use {
                    // Column indices are looked up by name once per run, not once per row. This
                    // keeps the mapping independent of the physical column order. A missing column
                    // throws before any row is read.
                    val columnId = getColumnIndexOrThrow(cursor, "id")
                    val columnCreateTime = getColumnIndexOrThrow(cursor, "create_time")
                    val columnOrganizationId = getColumnIndexOrThrow(cursor, "organization_id")
                    val columnLibraryId = getColumnIndexOrThrow(cursor, "library_id")
                    val columnSpaceId = getColumnIndexOrThrow(cursor, "space_id")
                    val columnTeamId = getColumnIndexOrThrow(cursor, "team_id")
                    val columnRecycledItemId =
                        getColumnIndexOrThrow(cursor, "recycled_item_id")
                    val columnSize = getColumnIndexOrThrow(cursor, "size")
                    val columnCrc64 = getColumnIndexOrThrow(cursor, "crc64")
                    val columnTaskType = getColumnIndexOrThrow(cursor, "task_type")
                    // The path column feeds smhKey and dst_path feeds dstSmhKey, matching how the
                    // adapters store them.
                    val columnSmhKey = getColumnIndexOrThrow(cursor, "path")
                    val columnDstSmhKey = getColumnIndexOrThrow(cursor, "dst_path")
                    val columnSrcLibraryId = getColumnIndexOrThrow(cursor, "src_library_id")
                    val columnSrcSpaceId = getColumnIndexOrThrow(cursor, "src_space_id")
                    val columnSrcAccessToken =
                        getColumnIndexOrThrow(cursor, "src_access_token")
                    val columnFileType = getColumnIndexOrThrow(cursor, "file_type")
                    val columnMediaType = getColumnIndexOrThrow(cursor, "media_type")
                    // context_id is read into searchContextId.
                    val columnContextId = getColumnIndexOrThrow(cursor, "context_id")
                    val columnAuthorityContextId =
                        getColumnIndexOrThrow(cursor, "authority_context_id")
                    val columnConflictStrategy =
                        getColumnIndexOrThrow(cursor, "conflict_strategy")
                    val columnMoveAuthority = getColumnIndexOrThrow(cursor, "move_authority")
                    val columnPermanentDelete =
                        getColumnIndexOrThrow(cursor, "permanent_delete")
                    val columnState = getColumnIndexOrThrow(cursor, "state")
                    val columnQueryTaskId = getColumnIndexOrThrow(cursor, "query_task_id")
                    val columnQueryTaskIndex =
                        getColumnIndexOrThrow(cursor, "query_task_index")
                    val columnErrorCode = getColumnIndexOrThrow(cursor, "error_code")
                    val columnErrorMessage = getColumnIndexOrThrow(cursor, "error_message")
                    val columnSignature = getColumnIndexOrThrow(cursor, "signature")
                    val columnSpaceName = getColumnIndexOrThrow(cursor, "space_name")
                    val result = mutableListOf<BatchTask>()
                    // Each row becomes one BatchTask. Nullable columns are checked with isNull
                    // first, so a NULL becomes null instead of being read through getLong or
                    // getString.
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(columnId)
                        // The stored long, or null, is passed to longToDate as it is. The result
                        // is later asserted non-null.
                        val tmp = if (cursor.isNull(columnCreateTime)) null else cursor.getLong(columnCreateTime)
                        val createTime = converters.longToDate(tmp)
                        val organizationId = if (cursor.isNull(columnOrganizationId)) null else cursor.getLong(columnOrganizationId)
                        val libraryId = if (cursor.isNull(columnLibraryId)) null else cursor.getString(columnLibraryId)
                        val spaceId = if (cursor.isNull(columnSpaceId)) null else cursor.getString(columnSpaceId)
                        val teamId = if (cursor.isNull(columnTeamId)) null else cursor.getLong(columnTeamId)
                        val recycledItemId = if (cursor.isNull(columnRecycledItemId)) null else cursor.getLong(columnRecycledItemId)
                        val size = if (cursor.isNull(columnSize)) null else cursor.getLong(columnSize)
                        val crc64 = if (cursor.isNull(columnCrc64)) null else cursor.getString(columnCrc64)
                        // task_type, file_type, media_type, conflict_strategy, permanent_delete
                        // and state are read with getInt and no isNull check. This relies on the
                        // write paths above always binding a number to them.
                        val taskType = converters.intToBatchTaskType(cursor.getInt(columnTaskType))
                        val smhKey = if (cursor.isNull(columnSmhKey)) null else cursor.getString(columnSmhKey)
                        val dstSmhKey = if (cursor.isNull(columnDstSmhKey)) null else cursor.getString(columnDstSmhKey)
                        val srcLibraryId = if (cursor.isNull(columnSrcLibraryId)) null else cursor.getString(columnSrcLibraryId)
                        val srcSpaceId = if (cursor.isNull(columnSrcSpaceId)) null else cursor.getString(columnSrcSpaceId)
                        val srcAccessToken = if (cursor.isNull(columnSrcAccessToken)) null else cursor.getString(columnSrcAccessToken)
                        val fileType = converters.intToFileType(cursor.getInt(columnFileType))
                        val mediaType = converters.intToMediaType(cursor.getInt(columnMediaType))
                        val searchContextId = if (cursor.isNull(columnContextId)) null else cursor.getLong(columnContextId)
                        val authorityContextId = if (cursor.isNull(columnAuthorityContextId)) null else cursor.getLong(columnAuthorityContextId)
                        // The stored value is -1 or an ordinal. How -1 is turned back into a value
                        // is decided by intToTransferTaskExistPolicy.
                        val conflictStrategy = converters.intToTransferTaskExistPolicy(cursor.getInt(columnConflictStrategy))
                        // move_authority reads back three ways: NULL gives null, 0 gives false and
                        // any other integer gives true.
                        val moveAuthorityValue = if (cursor.isNull(columnMoveAuthority)) null else cursor.getInt(columnMoveAuthority)
                        val moveAuthority = if (moveAuthorityValue == null) null else moveAuthorityValue != 0
                        // Any non-zero value reads as true, not only 1.
                        val permanentDelete = cursor.getInt(columnPermanentDelete) != 0
                        val taskState = converters.intToBatchTaskState(cursor.getInt(columnState))
                        val queryTaskId = if (cursor.isNull(columnQueryTaskId)) null else cursor.getLong(columnQueryTaskId)
                        val queryTaskIndex = if (cursor.isNull(columnQueryTaskIndex)) null else cursor.getInt(columnQueryTaskIndex)
                        val errorCode = if (cursor.isNull(columnErrorCode)) null else cursor.getString(columnErrorCode)
                        val errorMessage = if (cursor.isNull(columnErrorMessage)) null else cursor.getString(columnErrorMessage)
                        val signature = if (cursor.isNull(columnSignature)) null else cursor.getString(columnSignature)
                        val spaceName = if (cursor.isNull(columnSpaceName)) null else cursor.getString(columnSpaceName)
                        // Constructor arguments are positional and must stay in BatchTask's
                        // parameter order. Because of the !! checks, any of the following throws
                        // NullPointerException and aborts the whole read, not just that row: a
                        // NULL library_id, space_id, path, signature or space_name, or a creation
                        // time, task type or state that the converters return as null.
                        result.add(
                            BatchTask(
                                id, createTime!!, organizationId, libraryId!!, spaceId!!, teamId, recycledItemId, size, crc64,
                                taskType!!, smhKey!!, dstSmhKey, srcLibraryId, srcSpaceId, srcAccessToken, fileType, mediaType,
                                searchContextId, authorityContextId, conflictStrategy, moveAuthority, permanentDelete,
                                taskState!!, queryTaskId, queryTaskIndex, errorCode, errorMessage, signature!!, spaceName!!
                            )
                        )
                    }
                    // An empty table yields an empty list, and that list is still emitted.
                    return result
                }
            }

            // The query is shared by every emission of the flow, so it is released only when the callable is collected.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Works like observeAllTasks but only for the given task types. The values are fixed when the
     * flow is created, so a different set of types needs a new flow.
     */
    override fun observeTasksByTypes(vararg taskTypes: BatchTaskType): Flow<List<BatchTask>> {
        val stringBuilder = StringBuilder()
        stringBuilder.append("SELECT * FROM batch_task WHERE task_type in (")
        val count = taskTypes.size
        // appendPlaceholders writes one ? per type, separated by commas. With three types the SQL
        // becomes "SELECT * FROM batch_task WHERE task_type in (?,?,?) ORDER BY id DESC". With no
        // types the list is empty and no row matches.
        appendPlaceholders(stringBuilder, count)
        stringBuilder.append(") ORDER BY id DESC")
        // The argument count equals the number of placeholders. Binding happens only once, here,
        // so every run of the flow reuses the same values.
        val statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), count + 0)

        // Placeholders are 1-based, so the first type binds at 1. Each type is stored through
        // batchTaskTypeToInt, the same mapping the adapters write with. A duplicate type only
        // repeats a value in the list and does not duplicate rows.
        var stringIndex = 1
        taskTypes.forEach { item ->
            statement.bindLong(stringIndex, converters.batchTaskTypeToInt(item).toLong())
            stringIndex++
        }

        // Builds the flow on the same terms as observeAllTasks, over the same batch_task
        // invalidation. The row decoding below is identical to that method's and carries the same
        // non-null requirements.
        return CoroutinesRoom.createFlow(database, false, arrayOf("batch_task"), object : Callable<List<BatchTask>> {
            override fun call(): List<BatchTask> {
                val cursor = query(database, statement, false, null)
                cursor.use {
                    val columnId = getColumnIndexOrThrow(cursor, "id")
                    val columnCreateTime = getColumnIndexOrThrow(cursor, "create_time")
                    val columnOrganizationId = getColumnIndexOrThrow(cursor, "organization_id")
                    val columnLibraryId = getColumnIndexOrThrow(cursor, "library_id")
                    val columnSpaceId = getColumnIndexOrThrow(cursor, "space_id")
                    val columnTeamId = getColumnIndexOrThrow(cursor, "team_id")
                    val columnRecycledItemId = getColumnIndexOrThrow(cursor, "recycled_item_id")
                    val columnSize = getColumnIndexOrThrow(cursor, "size")
                    val columnCrc64 = getColumnIndexOrThrow(cursor, "crc64")
                    val columnTaskType = getColumnIndexOrThrow(cursor, "task_type")
                    val columnSmhKey = getColumnIndexOrThrow(cursor, "path")
                    val columnDstSmhKey = getColumnIndexOrThrow(cursor, "dst_path")
                    val columnSrcLibraryId = getColumnIndexOrThrow(cursor, "src_library_id")
                    val columnSrcSpaceId = getColumnIndexOrThrow(cursor, "src_space_id")
                    val columnSrcAccessToken = getColumnIndexOrThrow(cursor, "src_access_token")
                    val columnFileType = getColumnIndexOrThrow(cursor, "file_type")
                    val columnMediaType = getColumnIndexOrThrow(cursor, "media_type")
                    val columnContextId = getColumnIndexOrThrow(cursor, "context_id")
                    val columnAuthorityContextId = getColumnIndexOrThrow(cursor, "authority_context_id")
                    val columnConflictStrategy = getColumnIndexOrThrow(cursor, "conflict_strategy")
                    val columnMoveAuthority = getColumnIndexOrThrow(cursor, "move_authority")
                    val columnPermanentDelete = getColumnIndexOrThrow(cursor, "permanent_delete")
                    val columnState = getColumnIndexOrThrow(cursor, "state")
                    val columnQueryTaskId = getColumnIndexOrThrow(cursor, "query_task_id")
                    val columnQueryTaskIndex = getColumnIndexOrThrow(cursor, "query_task_index")
                    val columnErrorCode = getColumnIndexOrThrow(cursor, "error_code")
                    val columnErrorMessage = getColumnIndexOrThrow(cursor, "error_message")
                    val columnSignature = getColumnIndexOrThrow(cursor, "signature")
                    val columnSpaceName = getColumnIndexOrThrow(cursor, "space_name")
                    val result = mutableListOf<BatchTask>()
                    // Rows arrive already filtered by type and ordered by id, highest first, so no
                    // sorting happens here.
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(columnId)
                        val tmp = if (cursor.isNull(columnCreateTime)) null else cursor.getLong(columnCreateTime)
                        val createTime = converters.longToDate(tmp)
                        val organizationId = if (cursor.isNull(columnOrganizationId)) null else cursor.getLong(columnOrganizationId)
                        val libraryId = if (cursor.isNull(columnLibraryId)) null else cursor.getString(columnLibraryId)
                        val spaceId = if (cursor.isNull(columnSpaceId)) null else cursor.getString(columnSpaceId)
                        val teamId = if (cursor.isNull(columnTeamId)) null else cursor.getLong(columnTeamId)
                        val recycledItemId = if (cursor.isNull(columnRecycledItemId)) null else cursor.getLong(columnRecycledItemId)
                        val size = if (cursor.isNull(columnSize)) null else cursor.getLong(columnSize)
                        val crc64 = if (cursor.isNull(columnCrc64)) null else cursor.getString(columnCrc64)
                        val taskType = converters.intToBatchTaskType(cursor.getInt(columnTaskType))
                        val smhKey = if (cursor.isNull(columnSmhKey)) null else cursor.getString(columnSmhKey)
                        val dstSmhKey = if (cursor.isNull(columnDstSmhKey)) null else cursor.getString(columnDstSmhKey)
                        val srcLibraryId = if (cursor.isNull(columnSrcLibraryId)) null else cursor.getString(columnSrcLibraryId)
                        val srcSpaceId = if (cursor.isNull(columnSrcSpaceId)) null else cursor.getString(columnSrcSpaceId)
                        val srcAccessToken = if (cursor.isNull(columnSrcAccessToken)) null else cursor.getString(columnSrcAccessToken)
                        val fileType = converters.intToFileType(cursor.getInt(columnFileType))
                        val mediaType = converters.intToMediaType(cursor.getInt(columnMediaType))
                        val searchContextId = if (cursor.isNull(columnContextId)) null else cursor.getLong(columnContextId)
                        val authorityContextId = if (cursor.isNull(columnAuthorityContextId)) null else cursor.getLong(columnAuthorityContextId)
                        val conflictStrategy = converters.intToTransferTaskExistPolicy(cursor.getInt(columnConflictStrategy))
                        val moveAuthorityValue = if (cursor.isNull(columnMoveAuthority)) null else cursor.getInt(columnMoveAuthority)
                        val moveAuthority = if (moveAuthorityValue == null) null else moveAuthorityValue != 0
                        val permanentDelete = cursor.getInt(columnPermanentDelete) != 0
                        val taskState = converters.intToBatchTaskState(cursor.getInt(columnState))
                        val queryTaskId = if (cursor.isNull(columnQueryTaskId)) null else cursor.getLong(columnQueryTaskId)
                        val queryTaskIndex = if (cursor.isNull(columnQueryTaskIndex)) null else cursor.getInt(columnQueryTaskIndex)
                        val errorCode = if (cursor.isNull(columnErrorCode)) null else cursor.getString(columnErrorCode)
                        val errorMessage = if (cursor.isNull(columnErrorMessage)) null else cursor.getString(columnErrorMessage)
                        val signature = if (cursor.isNull(columnSignature)) null else cursor.getString(columnSignature)
                        val spaceName = if (cursor.isNull(columnSpaceName)) null else cursor.getString(columnSpaceName)
                        result.add(
                            BatchTask(
                                id, createTime!!, organizationId, libraryId!!, spaceId!!, teamId, recycledItemId, size, crc64,
                                taskType!!, smhKey!!, dstSmhKey, srcLibraryId, srcSpaceId, srcAccessToken, fileType, mediaType,
                                searchContextId, authorityContextId, conflictStrategy, moveAuthority, permanentDelete,
                                taskState!!, queryTaskId, queryTaskIndex, errorCode, errorMessage, signature!!, spaceName!!
                            )
                        )
                    }
                    return result
                }
            }

            // The query is shared by every emission of the flow, so it is released only when the callable is collected.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * One-shot suspending read of the tasks of the given types. There is no ORDER BY, so row order
     * is whatever SQLite returns. Unlike the observe methods, the query is released as soon as
     * this single read finishes.
     */
    override suspend fun getTasksByTypes(vararg taskTypes: BatchTaskType): List<BatchTask> {
        val stringBuilder = StringBuilder()
        stringBuilder.append("SELECT * FROM batch_task WHERE task_type in (")
        val count = taskTypes.size
        appendPlaceholders(stringBuilder, count)
        stringBuilder.append(")")
        val statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), count + 0)

        var stringIndex = 1
        taskTypes.forEach { item ->
            statement.bindLong(stringIndex, converters.batchTaskTypeToInt(item).toLong())
            stringIndex++
        }

        // The same signal is passed to execute and to the query. Cancelling the calling coroutine
        // can therefore abort a query that is already running.
        val cancellationSignal = createCancellationSignal()
        // false runs the read outside a transaction. The callable's result becomes this function's
        // return value.
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable {
            // The cursor is opened inside the callable, so it lives on Room's executor thread and
            // never reaches the caller.
            val cursor = query(database, statement, false, cancellationSignal)
            try {
                val columnId = getColumnIndexOrThrow(cursor, "id")
                val columnCreateTime = getColumnIndexOrThrow(cursor, "create_time")
                val columnOrganizationId = getColumnIndexOrThrow(cursor, "organization_id")
                val columnLibraryId = getColumnIndexOrThrow(cursor, "library_id")
                val columnSpaceId = getColumnIndexOrThrow(cursor, "space_id")
                val columnTeamId = getColumnIndexOrThrow(cursor, "team_id")
                val columnRecycledItemId = getColumnIndexOrThrow(cursor, "recycled_item_id")
                val columnSize = getColumnIndexOrThrow(cursor, "size")
                val columnCrc64 = getColumnIndexOrThrow(cursor, "crc64")
                val columnTaskType = getColumnIndexOrThrow(cursor, "task_type")
                val columnSmhKey = getColumnIndexOrThrow(cursor, "path")
                val columnDstSmhKey = getColumnIndexOrThrow(cursor, "dst_path")
                val columnSrcLibraryId = getColumnIndexOrThrow(cursor, "src_library_id")
                val columnSrcSpaceId = getColumnIndexOrThrow(cursor, "src_space_id")
                val columnSrcAccessToken = getColumnIndexOrThrow(cursor, "src_access_token")
                val columnFileType = getColumnIndexOrThrow(cursor, "file_type")
                val columnMediaType = getColumnIndexOrThrow(cursor, "media_type")
                val columnContextId = getColumnIndexOrThrow(cursor, "context_id")
                val columnAuthorityContextId = getColumnIndexOrThrow(cursor, "authority_context_id")
                val columnConflictStrategy = getColumnIndexOrThrow(cursor, "conflict_strategy")
                val columnMoveAuthority = getColumnIndexOrThrow(cursor, "move_authority")
                val columnPermanentDelete = getColumnIndexOrThrow(cursor, "permanent_delete")
                val columnState = getColumnIndexOrThrow(cursor, "state")
                val columnQueryTaskId = getColumnIndexOrThrow(cursor, "query_task_id")
                val columnQueryTaskIndex = getColumnIndexOrThrow(cursor, "query_task_index")
                val columnErrorCode = getColumnIndexOrThrow(cursor, "error_code")
                val columnErrorMessage = getColumnIndexOrThrow(cursor, "error_message")
                val columnSignature = getColumnIndexOrThrow(cursor, "signature")
                val columnSpaceName = getColumnIndexOrThrow(cursor, "space_name")
                val result = mutableListOf<BatchTask>()
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(columnId)
                    val tmp = if (cursor.isNull(columnCreateTime)) null else cursor.getLong(columnCreateTime)
                    val createTime = converters.longToDate(tmp)
                    val organizationId = if (cursor.isNull(columnOrganizationId)) null else cursor.getLong(columnOrganizationId)
                    val libraryId = if (cursor.isNull(columnLibraryId)) null else cursor.getString(columnLibraryId)
                    val spaceId = if (cursor.isNull(columnSpaceId)) null else cursor.getString(columnSpaceId)
                    val teamId = if (cursor.isNull(columnTeamId)) null else cursor.getLong(columnTeamId)
                    val recycledItemId = if (cursor.isNull(columnRecycledItemId)) null else cursor.getLong(columnRecycledItemId)
                    val size = if (cursor.isNull(columnSize)) null else cursor.getLong(columnSize)
                    val crc64 = if (cursor.isNull(columnCrc64)) null else cursor.getString(columnCrc64)
                    val taskType = converters.intToBatchTaskType(cursor.getInt(columnTaskType))
                    val smhKey = if (cursor.isNull(columnSmhKey)) null else cursor.getString(columnSmhKey)
                    val dstSmhKey = if (cursor.isNull(columnDstSmhKey)) null else cursor.getString(columnDstSmhKey)
                    val srcLibraryId = if (cursor.isNull(columnSrcLibraryId)) null else cursor.getString(columnSrcLibraryId)
                    val srcSpaceId = if (cursor.isNull(columnSrcSpaceId)) null else cursor.getString(columnSrcSpaceId)
                    val srcAccessToken = if (cursor.isNull(columnSrcAccessToken)) null else cursor.getString(columnSrcAccessToken)
                    val fileType = converters.intToFileType(cursor.getInt(columnFileType))
                    val mediaType = converters.intToMediaType(cursor.getInt(columnMediaType))
                    val searchContextId = if (cursor.isNull(columnContextId)) null else cursor.getLong(columnContextId)
                    val authorityContextId = if (cursor.isNull(columnAuthorityContextId)) null else cursor.getLong(columnAuthorityContextId)
                    val conflictStrategy = converters.intToTransferTaskExistPolicy(cursor.getInt(columnConflictStrategy))
                    val moveAuthorityValue = if (cursor.isNull(columnMoveAuthority)) null else cursor.getInt(columnMoveAuthority)
                    val moveAuthority = if (moveAuthorityValue == null) null else moveAuthorityValue != 0
                    val permanentDelete = cursor.getInt(columnPermanentDelete) != 0
                    val taskState = converters.intToBatchTaskState(cursor.getInt(columnState))
                    val queryTaskId = if (cursor.isNull(columnQueryTaskId)) null else cursor.getLong(columnQueryTaskId)
                    val queryTaskIndex = if (cursor.isNull(columnQueryTaskIndex)) null else cursor.getInt(columnQueryTaskIndex)
                    val errorCode = if (cursor.isNull(columnErrorCode)) null else cursor.getString(columnErrorCode)
                    val errorMessage = if (cursor.isNull(columnErrorMessage)) null else cursor.getString(columnErrorMessage)
                    val signature = if (cursor.isNull(columnSignature)) null else cursor.getString(columnSignature)
                    val spaceName = if (cursor.isNull(columnSpaceName)) null else cursor.getString(columnSpaceName)
                    result.add(
                        BatchTask(
                            id, createTime!!, organizationId, libraryId!!, spaceId!!, teamId, recycledItemId, size, crc64,
                            taskType!!, smhKey!!, dstSmhKey, srcLibraryId, srcSpaceId, srcAccessToken, fileType, mediaType,
                            searchContextId, authorityContextId, conflictStrategy, moveAuthority, permanentDelete,
                            taskState!!, queryTaskId, queryTaskIndex, errorCode, errorMessage, signature!!, spaceName!!
                        )
                    )
                }
                // The list is the callable's result. It is empty when no row has one of the given
                // types.
                result
            } finally {
                cursor.close()
                // The cursor is closed first, then the query is released. Both happen in finally,
                // so the query returns to Room's pool even when decoding throws.
                statement.release()
            }
        })
    }

    /**
     * Blocking read of all tasks in one state, with no ordering. It runs on the calling thread and
     * returns once the cursor has been fully read.
     */
    override fun getTasksByState(state: BatchTaskState): List<BatchTask> {
        val sql = "SELECT * FROM batch_task WHERE state= ?"
        val statement = RoomSQLiteQuery.acquire(sql, 1)
        // The state is bound as its enum ordinal. Rows match only where the stored state number
        // equals that ordinal.
        statement.bindLong(1, state.ordinal.toLong())
        // Throws IllegalStateException when this blocking read is called inside a suspending Room
        // transaction.
        database.assertNotSuspendingTransaction()
        // No cancellation signal is given, so the read cannot be interrupted once it has started.
        val cursor = query(database, statement, false, null)
        try {
            val columnId = getColumnIndexOrThrow(cursor, "id")
            val columnCreateTime = getColumnIndexOrThrow(cursor, "create_time")
            val columnOrganizationId = getColumnIndexOrThrow(cursor, "organization_id")
            val columnLibraryId = getColumnIndexOrThrow(cursor, "library_id")
            val columnSpaceId = getColumnIndexOrThrow(cursor, "space_id")
            val columnTeamId = getColumnIndexOrThrow(cursor, "team_id")
            val columnRecycledItemId = getColumnIndexOrThrow(cursor, "recycled_item_id")
            val columnSize = getColumnIndexOrThrow(cursor, "size")
            val columnCrc64 = getColumnIndexOrThrow(cursor, "crc64")
            val columnTaskType = getColumnIndexOrThrow(cursor, "task_type")
            val columnSmhKey = getColumnIndexOrThrow(cursor, "path")
            val columnDstSmhKey = getColumnIndexOrThrow(cursor, "dst_path")
            val columnSrcLibraryId = getColumnIndexOrThrow(cursor, "src_library_id")
            val columnSrcSpaceId = getColumnIndexOrThrow(cursor, "src_space_id")
            val columnSrcAccessToken = getColumnIndexOrThrow(cursor, "src_access_token")
            val columnFileType = getColumnIndexOrThrow(cursor, "file_type")
            val columnMediaType = getColumnIndexOrThrow(cursor, "media_type")
            val columnContextId = getColumnIndexOrThrow(cursor, "context_id")
            val columnAuthorityContextId = getColumnIndexOrThrow(cursor, "authority_context_id")
            val columnConflictStrategy = getColumnIndexOrThrow(cursor, "conflict_strategy")
            val columnMoveAuthority = getColumnIndexOrThrow(cursor, "move_authority")
            val columnPermanentDelete = getColumnIndexOrThrow(cursor, "permanent_delete")
            val columnState = getColumnIndexOrThrow(cursor, "state")
            val columnQueryTaskId = getColumnIndexOrThrow(cursor, "query_task_id")
            val columnQueryTaskIndex = getColumnIndexOrThrow(cursor, "query_task_index")
            val columnErrorCode = getColumnIndexOrThrow(cursor, "error_code")
            val columnErrorMessage = getColumnIndexOrThrow(cursor, "error_message")
            val columnSignature = getColumnIndexOrThrow(cursor, "signature")
            val columnSpaceName = getColumnIndexOrThrow(cursor, "space_name")
            val result = mutableListOf<BatchTask>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(columnId)
                val tmp = if (cursor.isNull(columnCreateTime)) null else cursor.getLong(columnCreateTime)
                val createTime = converters.longToDate(tmp)
                val organizationId = if (cursor.isNull(columnOrganizationId)) null else cursor.getLong(columnOrganizationId)
                val libraryId = if (cursor.isNull(columnLibraryId)) null else cursor.getString(columnLibraryId)
                val spaceId = if (cursor.isNull(columnSpaceId)) null else cursor.getString(columnSpaceId)
                val teamId = if (cursor.isNull(columnTeamId)) null else cursor.getLong(columnTeamId)
                val recycledItemId = if (cursor.isNull(columnRecycledItemId)) null else cursor.getLong(columnRecycledItemId)
                val size = if (cursor.isNull(columnSize)) null else cursor.getLong(columnSize)
                val crc64 = if (cursor.isNull(columnCrc64)) null else cursor.getString(columnCrc64)
                val taskType = converters.intToBatchTaskType(cursor.getInt(columnTaskType))
                val smhKey = if (cursor.isNull(columnSmhKey)) null else cursor.getString(columnSmhKey)
                val dstSmhKey = if (cursor.isNull(columnDstSmhKey)) null else cursor.getString(columnDstSmhKey)
                val srcLibraryId = if (cursor.isNull(columnSrcLibraryId)) null else cursor.getString(columnSrcLibraryId)
                val srcSpaceId = if (cursor.isNull(columnSrcSpaceId)) null else cursor.getString(columnSrcSpaceId)
                val srcAccessToken = if (cursor.isNull(columnSrcAccessToken)) null else cursor.getString(columnSrcAccessToken)
                val fileType = converters.intToFileType(cursor.getInt(columnFileType))
                val mediaType = converters.intToMediaType(cursor.getInt(columnMediaType))
                val searchContextId = if (cursor.isNull(columnContextId)) null else cursor.getLong(columnContextId)
                val authorityContextId = if (cursor.isNull(columnAuthorityContextId)) null else cursor.getLong(columnAuthorityContextId)
                val conflictStrategy = converters.intToTransferTaskExistPolicy(cursor.getInt(columnConflictStrategy))
                val moveAuthorityValue = if (cursor.isNull(columnMoveAuthority)) null else cursor.getInt(columnMoveAuthority)
                val moveAuthority = if (moveAuthorityValue == null) null else moveAuthorityValue != 0
                val permanentDelete = cursor.getInt(columnPermanentDelete) != 0
                val taskState = converters.intToBatchTaskState(cursor.getInt(columnState))
                val queryTaskId = if (cursor.isNull(columnQueryTaskId)) null else cursor.getLong(columnQueryTaskId)
                val queryTaskIndex = if (cursor.isNull(columnQueryTaskIndex)) null else cursor.getInt(columnQueryTaskIndex)
                val errorCode = if (cursor.isNull(columnErrorCode)) null else cursor.getString(columnErrorCode)
                val errorMessage = if (cursor.isNull(columnErrorMessage)) null else cursor.getString(columnErrorMessage)
                val signature = if (cursor.isNull(columnSignature)) null else cursor.getString(columnSignature)
                val spaceName = if (cursor.isNull(columnSpaceName)) null else cursor.getString(columnSpaceName)
                result.add(
                    BatchTask(
                        id, createTime!!, organizationId, libraryId!!, spaceId!!, teamId, recycledItemId, size, crc64,
                        taskType!!, smhKey!!, dstSmhKey, srcLibraryId, srcSpaceId, srcAccessToken, fileType, mediaType,
                        searchContextId, authorityContextId, conflictStrategy, moveAuthority, permanentDelete,
                        taskState!!, queryTaskId, queryTaskIndex, errorCode, errorMessage, signature!!, spaceName!!
                    )
                )
            }
            // An empty list is returned when no row has that state.
            return result
        } finally {
            cursor.close()
            // Release follows close even when decoding throws, returning the single-use query to
            // the pool.
            statement.release()
        }
    }

    /**
     * Blocking read of tasks that are in one state and have one of the given types. The state
     * placeholder comes first in the SQL, so it takes index 1 and the types fill the indexes after
     * it.
     */
    override fun getTasksByStateAndTypes(
        state: BatchTaskState,
        vararg taskTypes: BatchTaskType
    ): List<BatchTask> {
        val stringBuilder = StringBuilder()
        stringBuilder.append("SELECT * FROM batch_task WHERE state= ")
        stringBuilder.append("?")
        stringBuilder.append(" AND task_type in (")
        val count = taskTypes.size
        appendPlaceholders(stringBuilder, count)
        stringBuilder.append(")")
        // One placeholder for the state plus one per type. With three types the SQL is "SELECT *
        // FROM batch_task WHERE state= ? AND task_type in (?,?,?)", which has four arguments.
        val statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), count + 1)

        var stringIndex = 1
        // State binds at 1 as its ordinal, as in getTasksByState.
        statement.bindLong(stringIndex, state.ordinal.toLong())
        // Types start at 2, so three types take indexes 2, 3 and 4.
        stringIndex = 2
        taskTypes.forEach { item ->
            statement.bindLong(stringIndex, converters.batchTaskTypeToInt(item).toLong())
            stringIndex++
        }

        // As in getTasksByState, this throws if called inside a suspending Room transaction, and
        // the read runs without a cancellation signal.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            val columnId = getColumnIndexOrThrow(cursor, "id")
            val columnCreateTime = getColumnIndexOrThrow(cursor, "create_time")
            val columnOrganizationId = getColumnIndexOrThrow(cursor, "organization_id")
            val columnLibraryId = getColumnIndexOrThrow(cursor, "library_id")
            val columnSpaceId = getColumnIndexOrThrow(cursor, "space_id")
            val columnTeamId = getColumnIndexOrThrow(cursor, "team_id")
            val columnRecycledItemId = getColumnIndexOrThrow(cursor, "recycled_item_id")
            val columnSize = getColumnIndexOrThrow(cursor, "size")
            val columnCrc64 = getColumnIndexOrThrow(cursor, "crc64")
            val columnTaskType = getColumnIndexOrThrow(cursor, "task_type")
            val columnSmhKey = getColumnIndexOrThrow(cursor, "path")
            val columnDstSmhKey = getColumnIndexOrThrow(cursor, "dst_path")
            val columnSrcLibraryId = getColumnIndexOrThrow(cursor, "src_library_id")
            val columnSrcSpaceId = getColumnIndexOrThrow(cursor, "src_space_id")
            val columnSrcAccessToken = getColumnIndexOrThrow(cursor, "src_access_token")
            val columnFileType = getColumnIndexOrThrow(cursor, "file_type")
            val columnMediaType = getColumnIndexOrThrow(cursor, "media_type")
            val columnContextId = getColumnIndexOrThrow(cursor, "context_id")
            val columnAuthorityContextId = getColumnIndexOrThrow(cursor, "authority_context_id")
            val columnConflictStrategy = getColumnIndexOrThrow(cursor, "conflict_strategy")
            val columnMoveAuthority = getColumnIndexOrThrow(cursor, "move_authority")
            val columnPermanentDelete = getColumnIndexOrThrow(cursor, "permanent_delete")
            val columnState = getColumnIndexOrThrow(cursor, "state")
            val columnQueryTaskId = getColumnIndexOrThrow(cursor, "query_task_id")
            val columnQueryTaskIndex = getColumnIndexOrThrow(cursor, "query_task_index")
            val columnErrorCode = getColumnIndexOrThrow(cursor, "error_code")
            val columnErrorMessage = getColumnIndexOrThrow(cursor, "error_message")
            val columnSignature = getColumnIndexOrThrow(cursor, "signature")
            val columnSpaceName = getColumnIndexOrThrow(cursor, "space_name")
            val result = mutableListOf<BatchTask>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(columnId)
                val tmp = if (cursor.isNull(columnCreateTime)) null else cursor.getLong(columnCreateTime)
                val createTime = converters.longToDate(tmp)
                val organizationId = if (cursor.isNull(columnOrganizationId)) null else cursor.getLong(columnOrganizationId)
                val libraryId = if (cursor.isNull(columnLibraryId)) null else cursor.getString(columnLibraryId)
                val spaceId = if (cursor.isNull(columnSpaceId)) null else cursor.getString(columnSpaceId)
                val teamId = if (cursor.isNull(columnTeamId)) null else cursor.getLong(columnTeamId)
                val recycledItemId = if (cursor.isNull(columnRecycledItemId)) null else cursor.getLong(columnRecycledItemId)
                val size = if (cursor.isNull(columnSize)) null else cursor.getLong(columnSize)
                val crc64 = if (cursor.isNull(columnCrc64)) null else cursor.getString(columnCrc64)
                val taskType = converters.intToBatchTaskType(cursor.getInt(columnTaskType))
                val smhKey = if (cursor.isNull(columnSmhKey)) null else cursor.getString(columnSmhKey)
                val dstSmhKey = if (cursor.isNull(columnDstSmhKey)) null else cursor.getString(columnDstSmhKey)
                val srcLibraryId = if (cursor.isNull(columnSrcLibraryId)) null else cursor.getString(columnSrcLibraryId)
                val srcSpaceId = if (cursor.isNull(columnSrcSpaceId)) null else cursor.getString(columnSrcSpaceId)
                val srcAccessToken = if (cursor.isNull(columnSrcAccessToken)) null else cursor.getString(columnSrcAccessToken)
                val fileType = converters.intToFileType(cursor.getInt(columnFileType))
                val mediaType = converters.intToMediaType(cursor.getInt(columnMediaType))
                val searchContextId = if (cursor.isNull(columnContextId)) null else cursor.getLong(columnContextId)
                val authorityContextId = if (cursor.isNull(columnAuthorityContextId)) null else cursor.getLong(columnAuthorityContextId)
                val conflictStrategy = converters.intToTransferTaskExistPolicy(cursor.getInt(columnConflictStrategy))
                val moveAuthorityValue = if (cursor.isNull(columnMoveAuthority)) null else cursor.getInt(columnMoveAuthority)
                val moveAuthority = if (moveAuthorityValue == null) null else moveAuthorityValue != 0
                val permanentDelete = cursor.getInt(columnPermanentDelete) != 0
                val taskState = converters.intToBatchTaskState(cursor.getInt(columnState))
                val queryTaskId = if (cursor.isNull(columnQueryTaskId)) null else cursor.getLong(columnQueryTaskId)
                val queryTaskIndex = if (cursor.isNull(columnQueryTaskIndex)) null else cursor.getInt(columnQueryTaskIndex)
                val errorCode = if (cursor.isNull(columnErrorCode)) null else cursor.getString(columnErrorCode)
                val errorMessage = if (cursor.isNull(columnErrorMessage)) null else cursor.getString(columnErrorMessage)
                val signature = if (cursor.isNull(columnSignature)) null else cursor.getString(columnSignature)
                val spaceName = if (cursor.isNull(columnSpaceName)) null else cursor.getString(columnSpaceName)
                result.add(
                    BatchTask(
                        id, createTime!!, organizationId, libraryId!!, spaceId!!, teamId, recycledItemId, size, crc64,
                        taskType!!, smhKey!!, dstSmhKey, srcLibraryId, srcSpaceId, srcAccessToken, fileType, mediaType,
                        searchContextId, authorityContextId, conflictStrategy, moveAuthority, permanentDelete,
                        taskState!!, queryTaskId, queryTaskIndex, errorCode, errorMessage, signature!!, spaceName!!
                    )
                )
            }
            // Rows must match both the state and one of the types. With no types, nothing matches.
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Deletes every row whose state is one of the given states, in one transaction. The SQL is
     * rebuilt and compiled on each call because its placeholder count depends on the array size.
     * With an empty array no row matches.
     */
    override suspend fun deleteBatchTaskItems(taskStates: Array<BatchTaskState>) =
        CoroutinesRoom.execute(database, true) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("DELETE FROM batch_task WHERE state in (")
            appendPlaceholders(stringBuilder, taskStates.size)
            stringBuilder.append(")")
            val sql = stringBuilder.toString()
            // The statement is compiled before the transaction begins. It belongs to this call
            // only and is not one of the shared statements.
            val statement = database.compileStatement(sql)
            var stringIndex = 1
            // States are bound from index 1 through batchTaskStateToInt, the same mapping the
            // adapters use to write state.
            taskStates.forEach { item ->
                statement.bindLong(stringIndex, converters.batchTaskStateToInt(item).toLong())
                stringIndex++
            }
            database.beginTransaction()
            try {
                // executeUpdateDelete returns the number of rows removed, and that number is
                // dropped.
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
            }
        }

    /**
     * Sets one state on every row whose id is in the list, in one transaction; ids with no row are
     * ignored. With ids [7, 9] the SQL is "UPDATE batch_task SET state = ? WHERE id in (?,?)",
     * with the state at 1, 7 at 2 and 9 at 3.
     */
    override suspend fun updateBatchTaskItemState(ids: List<Long>, state: BatchTaskState) =
        CoroutinesRoom.execute(database, true) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("UPDATE batch_task SET state = ")
            stringBuilder.append("?")
            stringBuilder.append(" WHERE id in (")
            appendPlaceholders(stringBuilder, ids.size)
            stringBuilder.append(")")
            val sql = stringBuilder.toString()
            val statement = database.compileStatement(sql)
            var stringIndex = 1
            // The new state is written through batchTaskStateToInt, matching the adapters.
            statement.bindLong(stringIndex, converters.batchTaskStateToInt(state).toLong())
            stringIndex = 2
            // Ids take indexes 2 onward, one per list element, in list order.
            ids.forEach { item ->
                val bindValue = item
                if (bindValue == null) {
                    statement.bindNull(stringIndex)
                } else {
                    statement.bindLong(stringIndex, bindValue)
                }
                stringIndex++
            }
            // Only the execution sits inside the transaction. Building and binding the statement
            // happen before it begins.
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
            }
        }
}
