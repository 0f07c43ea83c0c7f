/*
 * Stores and reads transfer tasks in the transfer_task table of a Room database. Writes go through
 * an insert adapter, an update adapter, a delete adapter and one shared UPDATE statement, all
 * built in init. Every read turns cursor rows into TransferTask objects through the same 38-column
 * mapping. Dates, task type, state, URI, file type and intermediate state pass through one
 * DatabaseConverters instance in both directions, so the write binders and the read mappings must
 * agree on every code. Suspend writes and the one-shot reads run through CoroutinesRoom, and the
 * observe methods return Flows that re-run their query whenever transfer_task changes.
 */
package app.transfer2

import android.database.Cursor
import android.net.Uri
import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement

import app.data.DatabaseConverters

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.IntermediateState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType

import java.util.Date
import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

/**
 * Every statement, transaction and Flow in this class runs against this one database. The adapters
 * built in init also hold it, so a DAO object serves only the database it was built with. The
 * suspend methods pass it to CoroutinesRoom, which picks the thread or transaction dispatcher they
 * run on.
 */
class TransferTaskDaoImpl(
  private val `__db`: RoomDatabase,
) : TransferTaskDao {
  /**
   * Built once per DAO and reused for every insert. For a list, Room binds and executes its single
   * prepared INSERT once per element, calling the bind override below for each task in list order.
   */
  private val __insertionAdapterOfTransferTask: EntityInsertionAdapter<TransferTask>

  /**
   * Matches rows by id alone, so a task passed for deletion needs only a correct id. Every other
   * field of the object is ignored, and an id with no stored row deletes nothing without raising
   * an error.
   */
  private val __deletionAdapterOfTransferTask: EntityDeletionOrUpdateAdapter<TransferTask>

  /**
   * Rewrites every column of the row whose id equals the task's id. Because rows are found only by
   * id, changing space_id, path or organization_id through an update moves the task rather than
   * creating a new row. A task whose id is not stored changes nothing.
   */
  private val __updateAdapterOfTransferTask: EntityDeletionOrUpdateAdapter<TransferTask>

  /**
   * Shared statement behind updateVirusAuditStatus. Calls to acquire and release let repeated
   * status updates reuse one compiled UPDATE instead of compiling the SQL text on every call.
   */
  private val __preparedStmtOfUpdateVirusAuditStatus: SharedSQLiteStatement

  /**
   * One converter instance serves every bind and every cursor mapping in the class. The int codes
   * it writes for type and state are the same codes the IN lists compare against and the readers
   * decode. Changing a converter mapping therefore changes the meaning of rows already on disk.
   */
  private val __converters: DatabaseConverters = DatabaseConverters()

  /**
   * Builds the three adapters and the shared statements before any method can run. Room compiles
   * their SQL lazily on first use, so a column missing from the table fails at that first use, not
   * here.
   */
  init {
    // The binder below follows the column order of this INSERT exactly; adding a column means
    // adding it to the list and giving it the matching bind index in both this adapter and the
    // update adapter.
    this.__insertionAdapterOfTransferTask = object : EntityInsertionAdapter<TransferTask>(__db) {
      // nullif(?, 0) turns an id of 0 into NULL, so a task that has not been saved yet does not
      // claim id 0 and the key column supplies its own value. Any other id is written as given. OR
      // REPLACE makes a clash with an existing row on a unique key delete that row and insert this
      // one, so inserting a task whose id already exists overwrites it instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `transfer_task` (`id`,`create_time`,`type`,`uri`,`full_path`,`name`,`file_type`,`organization_id`,`library_id`,`space_id`,`team_name`,`team_id`,`path`,`history_id`,`path_ext`,`force`,`signature`,`state`,`progress`,`size`,`speed`,`e_tag`,`crc64`,`error_code`,`error_message`,`intermediate_state`,`intermediate_data`,`delete_when_complete`,`save_to_album`,`use_app_executor`,`ignore_wifi_constrain`,`virus_audit_status`,`sensitiveWordAuditStatus`,`space_type`,`no_need_upload`,`pid`,`start_time`,`if_pause`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the task's fields to placeholders 1 to 38 in the order of the column list above.
      // Each nullable field binds NULL explicitly rather than skipping its slot, so every
      // placeholder has a defined value for every row of a multi-row insert.
      protected override fun bind(statement: SupportSQLiteStatement, value: TransferTask) {
        statement.bindLong(1, value.id)
        // create_time is stored as the converter's Long. When the converter yields null the column
        // gets NULL, yet every read mapping below asserts create time non-null with !!, so rows
        // read back are expected to carry a value here.
        val _tmp: Long? = __converters.dateToLong(value.createTime)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp)
        }
        // Type and state are written as plain ints with no NULL branch. These are the codes
        // observeTasksByType, observeTasksByTypeAndStates, updateStates and the state filters
        // compare against, so the same converter must be used wherever a query binds a type or
        // state.
        statement.bindLong(3, __converters.transferTaskTypeToInt(value.type).toLong())
        // The converter is reached only for a non-null Uri; a null uri short-circuits to null and
        // binds NULL, so uriToString is never handed null on this path.
        val _tmp_1: String? = __converters.let { _tmp_2 ->
              value.uri?.let {
                _tmp_2.uriToString(it)
              }
            }
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp_1)
        }
        // Text fields are bound as strings or NULL one by one; an empty string is stored as an
        // empty string, not as NULL, and the readers keep that distinction.
        if (value.fullPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, value.fullPath)
        }
        if (value.name == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, value.name)
        }
        // file_type has no NULL branch: whatever int fileTypeToInt returns for the task's fileType
        // is written. On read, intToFileType may turn that int back into null, which the
        // TransferTask constructor accepts.
        statement.bindLong(7, __converters.fileTypeToInt(value.fileType).toLong())
        // organization_id is a non-null Long; the observe and get methods that filter by
        // organization rely on it being set on every task.
        statement.bindLong(8, value.organizationId)
        if (value.libraryId == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, value.libraryId)
        }
        if (value.spaceId == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, value.spaceId)
        }
        if (value.teamName == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, value.teamName)
        }
        // team_id is an optional Long; on read a NULL column is turned back into null rather than
        // into 0, because the reader checks isNull before getLong.
        if (value.teamId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, value.teamId)
        }
        // The smhKey field is stored in the column named path, and smhKeyExt, two slots below, in
        // path_ext. The shared statements and observeTasksByPath filter on path, so they match on
        // a task's smhKey.
        if (value.smhKey == null) {
          statement.bindNull(13)
        } else {
          statement.bindString(13, value.smhKey)
        }
        // history_id is optional; the property is read once for the null test and again for the
        // bind, so the bound value is whatever the property returns on the second read.
        if (value.historyId == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, value.historyId!!)
        }
        if (value.smhKeyExt == null) {
          statement.bindNull(15)
        } else {
          statement.bindString(15, value.smhKeyExt)
        }
        // Booleans become 1 or 0. The readers decode any non-zero value as true, so the encoding
        // only has to keep false as 0.
        val _tmp_3: Int = if (value.force) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        if (value.signature == null) {
          statement.bindNull(17)
        } else {
          statement.bindString(17, value.signature)
        }
        // State is stored as the converter's int code; updateStates and updateIgnoreWifiConstraint
        // select rows by these codes, so a state the converter encodes differently becomes
        // invisible to those filters.
        statement.bindLong(18, __converters.transferTaskStateToInt(value.state).toLong())
        // Progress and size are non-null longs written as they are; no range check is made here,
        // so negative or larger-than-size progress values are stored unchanged.
        statement.bindLong(19, value.progress)
        statement.bindLong(20, value.size)
        // speed is optional; NULL is kept distinct from a speed of 0 because the readers check
        // isNull before getLong.
        if (value.speed == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, value.speed!!)
        }
        if (value.eTag == null) {
          statement.bindNull(22)
        } else {
          statement.bindString(22, value.eTag)
        }
        if (value.crc64 == null) {
          statement.bindNull(23)
        } else {
          statement.bindString(23, value.crc64)
        }
        if (value.errorCode == null) {
          statement.bindNull(24)
        } else {
          statement.bindString(24, value.errorCode)
        }
        if (value.errorMessage == null) {
          statement.bindNull(25)
        } else {
          statement.bindString(25, value.errorMessage)
        }
        // The intermediate state goes through the converter and may bind NULL. Every reader
        // asserts the raw intermediate_state string non-null before converting it back, so rows
        // are expected to hold a string in this column.
        val _tmp_4: String? = __converters.intermediateStateToString(value.intermediateState)
        if (_tmp_4 == null) {
          statement.bindNull(26)
        } else {
          statement.bindString(26, _tmp_4)
        }
        // intermediate_data is stored as the raw string the task carries; this class neither
        // parses nor checks its content.
        if (value.intermediateData == null) {
          statement.bindNull(27)
        } else {
          statement.bindString(27, value.intermediateData)
        }
        // These three flags are non-null Booleans and are stored as 1 or 0 in slots 28 to 30.
        val _tmp_5: Int = if (value.deleteWhenComplete) 1 else 0
        statement.bindLong(28, _tmp_5.toLong())
        val _tmp_6: Int = if (value.saveToAlbum) 1 else 0
        statement.bindLong(29, _tmp_6.toLong())
        val _tmp_7: Int = if (value.useAppExecutor) 1 else 0
        statement.bindLong(30, _tmp_7.toLong())
        // ignore_wifi_constrain has three states: null binds NULL, true binds 1 and false binds 0.
        // The readers restore all three, so "not set" survives a round trip apart from false.
        val _tmp_8: Int? = value.ignoreWifiConstrain?.let { if (it) 1 else 0 }
        if (_tmp_8 == null) {
          statement.bindNull(31)
        } else {
          statement.bindLong(31, _tmp_8.toLong())
        }
        // The audit status Ints are widened to Long for binding and narrowed back with getInt on
        // read; values beyond Int range never occur here because the source is an Int.
        if (value.virusAuditStatus == null) {
          statement.bindNull(32)
        } else {
          statement.bindLong(32, value.virusAuditStatus!!.toLong())
        }
        if (value.sensitiveWordAuditStatus == null) {
          statement.bindNull(33)
        } else {
          statement.bindLong(33, value.sensitiveWordAuditStatus!!.toLong())
        }
        // space_type is optional and follows the same NULL-or-value rule as the audit statuses.
        if (value.spaceType == null) {
          statement.bindNull(34)
        } else {
          statement.bindLong(34, value.spaceType!!.toLong())
        }
        // no_need_upload is a non-null flag stored as 1 or 0.
        val _tmp_9: Int = if (value.noNeedUpload) 1 else 0
        statement.bindLong(35, _tmp_9.toLong())
        // pid is an Int widened to Long; start_time below is already a Long and is bound
        // unchanged.
        statement.bindLong(36, value.pid.toLong())
        statement.bindLong(37, value.startTime)
        // if_pause is placeholder 38, the last column in the list; a binder that stops short would
        // leave the final column without a value for this row.
        val _tmp_10: Int = if (value.ifPause) 1 else 0
        statement.bindLong(38, _tmp_10.toLong())
      }
    }
    // Deletes bind only the id into the single placeholder, so deleteAll needs nothing else from
    // each task.
    this.__deletionAdapterOfTransferTask = object : EntityDeletionOrUpdateAdapter<TransferTask>(__db) {
      // Deletes at most one row per task, since id is the matching key; a missing id changes
      // nothing.
      protected override fun createQuery(): String = "DELETE FROM `transfer_task` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, value: TransferTask) {
        statement.bindLong(1, value.id)
      }
    }
    // Same 38-field layout as the insert binder, followed by the id again for the WHERE clause, so
    // both binders must change together when a column is added or moved.
    this.__updateAdapterOfTransferTask = object : EntityDeletionOrUpdateAdapter<TransferTask>(__db)
        {
      // UPDATE OR ABORT fails the statement if the new values break a constraint, and the
      // surrounding transaction then rolls back, unlike the insert's OR REPLACE. The SET list
      // repeats the insert's columns in the same order, so placeholders 1 to 38 line up with the
      // insert binder and placeholder 39 is the WHERE id.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `transfer_task` SET `id` = ?,`create_time` = ?,`type` = ?,`uri` = ?,`full_path` = ?,`name` = ?,`file_type` = ?,`organization_id` = ?,`library_id` = ?,`space_id` = ?,`team_name` = ?,`team_id` = ?,`path` = ?,`history_id` = ?,`path_ext` = ?,`force` = ?,`signature` = ?,`state` = ?,`progress` = ?,`size` = ?,`speed` = ?,`e_tag` = ?,`crc64` = ?,`error_code` = ?,`error_message` = ?,`intermediate_state` = ?,`intermediate_data` = ?,`delete_when_complete` = ?,`save_to_album` = ?,`use_app_executor` = ?,`ignore_wifi_constrain` = ?,`virus_audit_status` = ?,`sensitiveWordAuditStatus` = ?,`space_type` = ?,`no_need_upload` = ?,`pid` = ?,`start_time` = ?,`if_pause` = ? WHERE `id` = ?"

      // Binds the task exactly as the insert binder does, then appends the id as the 39th value
      // for the WHERE clause.
      protected override fun bind(statement: SupportSQLiteStatement, value: TransferTask) {
        // Placeholder 1 sets id to the same value placeholder 39 uses to find the row, so the
        // stored id never changes through this adapter.
        statement.bindLong(1, value.id)
        val _tmp: Long? = __converters.dateToLong(value.createTime)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp)
        }
        statement.bindLong(3, __converters.transferTaskTypeToInt(value.type).toLong())
        val _tmp_1: String? = __converters.let { _tmp_2 ->
              value.uri?.let {
                _tmp_2.uriToString(it)
              }
            }
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp_1)
        }
        if (value.fullPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, value.fullPath)
        }
        if (value.name == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, value.name)
        }
        statement.bindLong(7, __converters.fileTypeToInt(value.fileType).toLong())
        statement.bindLong(8, value.organizationId)
        if (value.libraryId == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, value.libraryId)
        }
        if (value.spaceId == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, value.spaceId)
        }
        if (value.teamName == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, value.teamName)
        }
        if (value.teamId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, value.teamId)
        }
        if (value.smhKey == null) {
          statement.bindNull(13)
        } else {
          statement.bindString(13, value.smhKey)
        }
        if (value.historyId == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, value.historyId!!)
        }
        if (value.smhKeyExt == null) {
          statement.bindNull(15)
        } else {
          statement.bindString(15, value.smhKeyExt)
        }
        val _tmp_3: Int = if (value.force) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        if (value.signature == null) {
          statement.bindNull(17)
        } else {
          statement.bindString(17, value.signature)
        }
        statement.bindLong(18, __converters.transferTaskStateToInt(value.state).toLong())
        statement.bindLong(19, value.progress)
        statement.bindLong(20, value.size)
        if (value.speed == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, value.speed!!)
        }
        if (value.eTag == null) {
          statement.bindNull(22)
        } else {
          statement.bindString(22, value.eTag)
        }
        if (value.crc64 == null) {
          statement.bindNull(23)
        } else {
          statement.bindString(23, value.crc64)
        }
        if (value.errorCode == null) {
          statement.bindNull(24)
        } else {
          statement.bindString(24, value.errorCode)
        }
        if (value.errorMessage == null) {
          statement.bindNull(25)
        } else {
          statement.bindString(25, value.errorMessage)
        }
        val _tmp_4: String? = __converters.intermediateStateToString(value.intermediateState)
        if (_tmp_4 == null) {
          statement.bindNull(26)
        } else {
          statement.bindString(26, _tmp_4)
        }
        if (value.intermediateData == null) {
          statement.bindNull(27)
        } else {
          statement.bindString(27, value.intermediateData)
        }
        val _tmp_5: Int = if (value.deleteWhenComplete) 1 else 0
        statement.bindLong(28, _tmp_5.toLong())
        val _tmp_6: Int = if (value.saveToAlbum) 1 else 0
        statement.bindLong(29, _tmp_6.toLong())
        val _tmp_7: Int = if (value.useAppExecutor) 1 else 0
        statement.bindLong(30, _tmp_7.toLong())
        val _tmp_8: Int? = value.ignoreWifiConstrain?.let { if (it) 1 else 0 }
        if (_tmp_8 == null) {
          statement.bindNull(31)
        } else {
          statement.bindLong(31, _tmp_8.toLong())
        }
        if (value.virusAuditStatus == null) {
          statement.bindNull(32)
        } else {
          statement.bindLong(32, value.virusAuditStatus!!.toLong())
        }
        if (value.sensitiveWordAuditStatus == null) {
          statement.bindNull(33)
        } else {
          statement.bindLong(33, value.sensitiveWordAuditStatus!!.toLong())
        }
        if (value.spaceType == null) {
          statement.bindNull(34)
        } else {
          statement.bindLong(34, value.spaceType!!.toLong())
        }
        val _tmp_9: Int = if (value.noNeedUpload) 1 else 0
        statement.bindLong(35, _tmp_9.toLong())
        statement.bindLong(36, value.pid.toLong())
        statement.bindLong(37, value.startTime)
        val _tmp_10: Int = if (value.ifPause) 1 else 0
        statement.bindLong(38, _tmp_10.toLong())
        // The 39th placeholder is the WHERE id. A task whose id has no row updates nothing and
        // raises no error, so a stale object cannot recreate a row that was deleted.
        statement.bindLong(39, value.id)
      }
    }
    // Sets virus_audit_status and also sets sensitiveWordAuditStatus back to NULL in the same
    // statement. Every row matching both space_id and path is changed, not one task, so several
    // tasks sharing a file's space and path all receive the new status.
    this.__preparedStmtOfUpdateVirusAuditStatus = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String =
          "UPDATE transfer_task SET virus_audit_status = ? , sensitiveWordAuditStatus = null WHERE space_id = ? AND path = ?"
    }
    // These two statements are created but never kept or used
    @Suppress("UNUSED_VARIABLE")
    val pathUpdateStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String =
          "UPDATE transfer_task SET path = ? WHERE space_id = ? AND path = ?"
    }
    @Suppress("UNUSED_VARIABLE")
    val taskStateUpdateStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String =
          "UPDATE transfer_task set state = ?,error_code = ?,error_message = ?, virus_audit_status = ? WHERE space_id = ? AND path = ?"
    }
  }

  /**
   * Runs on Room's write path inside one explicit transaction, so either every task in the list is
   * inserted or, if any bind or insert throws, setTransactionSuccessful is skipped and
   * endTransaction rolls the whole list back. An empty list opens and commits a transaction that
   * writes nothing.
   */
  public override suspend fun insertAll(tasks: List<TransferTask>): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      // The explicit begin, success and end calls make the transaction boundary visible in this
      // method; Room notifies open Flows only once the outermost transaction ends.
      __db.beginTransaction()
      try {
        __insertionAdapterOfTransferTask.insert(tasks)
        // Marking success just before the finally block means a throw anywhere above leaves the
        // transaction unmarked, so endTransaction rolls it back.
        __db.setTransactionSuccessful()
      } finally {
        // endTransaction runs on every path, committing when marked successful and rolling back
        // otherwise, so the connection is never left inside an open transaction.
        __db.endTransaction()
      }
    }
  })

  /**
   * Single-task version of insertAll; it shares the same adapter, so nullif on id 0 and OR REPLACE
   * apply to this task as well.
   */
  public override suspend fun insert(task: TransferTask): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfTransferTask.insert(task)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * handleMultiple runs the UPDATE once per task, each matched by id. Tasks with ids that are not
   * stored are passed over without error, and the whole list commits or rolls back together, so a
   * constraint failure on one task undoes the updates to all the others in the list.
   */
  public override suspend fun updateAll(tasks: List<TransferTask>): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfTransferTask.handleMultiple(tasks)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * handle returns the number of rows changed, which this method drops, so a caller cannot tell
   * from here whether a row with the task's id existed.
   */
  public override suspend fun update(task: TransferTask): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfTransferTask.handle(task)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Deletes by id inside one transaction; if one delete throws, none of the list's deletes stay.
   * Duplicate tasks in the list are harmless, since the second delete finds no row.
   */
  public override suspend fun deleteAll(tasks: List<TransferTask>): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __deletionAdapterOfTransferTask.handleMultiple(tasks)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Blocking, non-suspend write that runs on the calling thread. Room's beginTransaction refuses
   * the main thread unless the database allows main-thread queries, so callers are expected to be
   * on a background thread.
   */
  public override fun updateVirusAuditStatus(
    spaceId: String,
    path: String,
    status: Int,
  ) {
    // Throws when called from inside a withTransaction block, because this method opens its own
    // blocking transaction on the caller's thread; it has to be called outside suspending
    // transactions.
    __db.assertNotSuspendingTransaction()
    // Takes the shared compiled UPDATE. The release in the finally block below returns it; if it
    // is still held when another call arrives, that call gets a newly compiled statement instead
    // of waiting.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateVirusAuditStatus.acquire()
    var _argIndex: Int = 1
    // Placeholders follow the SQL: status at 1, spaceId at 2, path at 3. For example status 2,
    // spaceId "s1" and path "a/b.txt" set virus_audit_status to 2 and clear
    // sensitiveWordAuditStatus on every row whose space_id is "s1" and path is "a/b.txt".
    _stmt.bindLong(_argIndex, status.toLong())
    _argIndex = 2
    if (spaceId == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, spaceId)
    }
    _argIndex = 3
    if (path == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, path)
    }
    __db.beginTransaction()
    try {
      // The number of rows changed is not used, so a space and path that match nothing is not
      // treated as an error.
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      // Released after endTransaction and inside finally, so the statement goes back to the shared
      // slot even when the update throws.
      __preparedStmtOfUpdateVirusAuditStatus.release(_stmt)
    }
  }

  /**
   * Removes every row of transfer_task in one statement compiled on each call. Once the
   * transaction ends, any collected Flow from the observe methods re-runs its query and emits an
   * empty list.
   */
  public override suspend fun clear(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __db.compileStatement("DELETE FROM transfer_task")
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Moves every task whose current state is in states to the single target state, in one UPDATE
   * inside a transaction. The SQL is built per call because the IN list needs one placeholder per
   * filter state.
   */
  public override suspend fun updateStates(state: TransferTaskState, states: Array<TransferTaskState>): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      // With states [A, B] the text becomes "UPDATE transfer_task SET state = ? WHERE state in
      // (?,?)". An empty array leaves "in ()", which SQLite treats as matching no row, so the call
      // changes nothing.
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("UPDATE transfer_task SET state = ")
      _stringBuilder.append("?")
      _stringBuilder.append(" WHERE state in (")
      val _inputSize: Int = states.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      // The statement is compiled fresh for each call, since the number of placeholders changes
      // with the size of states.
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      // Placeholder 1 holds the target state's code and filter states start at index 2; moving the
      // target after the list would shift every filter value by one.
      _stmt.bindLong(_argIndex, __converters.transferTaskStateToInt(state).toLong())
      _argIndex = 2
      // Each filter state takes the next index, so states [A, B, C] land at 2, 3 and 4. A
      // duplicate state simply repeats a value in the IN list and changes nothing else.
      for (_item: TransferTaskState in states) {
        _stmt.bindLong(_argIndex, __converters.transferTaskStateToInt(_item).toLong())
        _argIndex++
      }
      // The UPDATE runs inside its own transaction so the change is committed as one step and open
      // Flows are notified once, after it ends.
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Emits this organization's tasks, highest id first, and emits again whenever transfer_task
   * changes. The list is never null; an organization with no tasks
   * gives an empty list.
   */
  public override fun observeTasksByOrganization(organizationId: Long): Flow<List<TransferTask>> {
    val _sql: String = "SELECT * FROM transfer_task WHERE organization_id = ? ORDER BY id DESC"
    // This query object is acquired once and kept for the Flow's whole life; each re-run of call
    // below reads with these same bindings, which is why it is released in finalize rather than
    // after each read.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, organizationId)
    // The false flag means each emission is a plain read, not one run inside a transaction. Only
    // transfer_task is watched, so writes to other tables never trigger a new emission. Nothing is
    // queried until the Flow is collected.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("transfer_task"), object :
        Callable<List<TransferTask>> {
      public override fun call(): List<TransferTask> {
        // No cancellation signal is passed, so a re-query that has started runs to completion
        // before the next emission.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column positions are looked up by name once per run, not per row. A table that lacks
          // any of these names makes getColumnIndexOrThrow throw, failing the whole emission
          // instead of building half-filled tasks.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // The list is sized to the cursor's row count up front, so adding rows never grows it. A
          // cursor with no rows yields an empty list.
          val _result: MutableList<TransferTask> = ArrayList<TransferTask>(_cursor.count)
          // moveToNext starts before the first row, so the first call lands on row one, and the
          // loop ends after the last row with no separate count check.
          while (_cursor.moveToNext()) {
            val _item: TransferTask
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            // create_time is checked with isNull first because getLong on a NULL column returns 0,
            // which would otherwise turn into a date at time 0 instead of null.
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            // The converter's result is asserted non-null, so a type code the converter does not
            // recognize throws here and ends this emission with an error; every stored type code
            // must be one it knows.
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            // A NULL uri column reaches the converter as null; whatever it returns, Uri or null,
            // is passed to the constructor unchanged.
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            // file_type has no isNull check, so a NULL column reads as 0 through getInt, and
            // intToFileType decides what 0 means, possibly null.
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            // Any non-zero stored value becomes true, so a 2 or -1 written by other code reads as
            // true, matching the 1-or-0 encoding of the binders.
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // State is asserted non-null after conversion, so an unknown state code throws and
            // fails the whole list, not just that row.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // The raw intermediate_state string is asserted non-null before conversion, so a row
            // holding NULL there throws; the converter may still turn a non-null string into a
            // null state.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            // Keeps the three states of ignore_wifi_constrain: NULL stays null, 0 becomes false
            // and any other value becomes true.
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // create time, library id, space id and signature are asserted non-null here, so a row
            // with NULL in any of them throws and fails the whole list. The arguments are
            // positional, so they must follow the constructor's parameter order exactly.
            _item = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed after each run; the query object stays held because the Flow
          // will reuse it for the next change to transfer_task.
          _cursor.close()
        }
      }

      // Returns the query to Room's pool only when this callable object is garbage-collected.
      // Nothing releases it earlier, not even when the collector stops.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits an organization's tasks of one type whose state is in the given set, newest id first,
   * and emits again on every change to transfer_task. Passing no states builds "in ()", which
   * matches nothing, so the Flow emits empty lists.
   */
  public override fun observeTasksByTypeAndStates(
    organizationId: Long,
    type: TransferTaskType,
    vararg states: TransferTaskState,
  ): Flow<List<TransferTask>> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    // With two states the finished SQL reads "SELECT * FROM transfer_task WHERE organization_id =
    // ? AND type = ? AND state in (?,?) ORDER BY id DESC".
    _stringBuilder.append("SELECT * FROM transfer_task WHERE organization_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND type = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND state in (")
    val _inputSize: Int = states.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY id DESC")
    val _sql: String = _stringBuilder.toString()
    // Two fixed placeholders come before the state list, so three states need 5 arguments:
    // organization at 1, type at 2, states at 3, 4 and 5.
    val _argCount: Int = 2 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, organizationId)
    _argIndex = 2
    // Type is bound through the same converter as the insert and update binders, so it compares
    // against exactly the code stored in the type column.
    _statement.bindLong(_argIndex, __converters.transferTaskTypeToInt(type).toLong())
    _argIndex = 3
    // The vararg array is read once, when the Flow is created; later changes to that array do not
    // reach the statement, since the values were already bound.
    for (_item: TransferTaskState in states) {
      _statement.bindLong(_argIndex, __converters.transferTaskStateToInt(_item).toLong())
      _argIndex++
    }
    // The Flow watches only transfer_task; a change to any row, even one outside this filter,
    // triggers a re-query and a fresh list.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("transfer_task"), object :
        Callable<List<TransferTask>> {
      public override fun call(): List<TransferTask> {
        // Each change re-runs the same bound statement, so the organization, type and state filter
        // stay fixed for the lifetime of this Flow.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          // The column named path fills smhKey and path_ext fills smhKeyExt, the reverse of the
          // names the binders write.
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // A new list is built on every emission, so a collector that keeps an earlier list does
          // not see it change later.
          val _result: MutableList<TransferTask> = ArrayList<TransferTask>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item_1: TransferTask
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            // The converter receives null for a NULL create_time and a Long otherwise; its result
            // must still be non-null at construction below.
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            // The stored string is handed back to the converter, so the Uri a task reads back is
            // whatever stringToUri builds from the text uriToString wrote.
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            // The file type can be null after conversion; unlike type and state it is passed on
            // without an assertion.
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // The same state codes used to bind the filter are decoded here, so every row that
            // passed the IN list has a state the converter can map, unless the converter fails to
            // decode one of its own codes.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // The !! on the raw string means a row whose intermediate_state is NULL throws even if
            // every other column is valid.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            // A stored 0 gives false and a NULL gives null, so callers can tell "not set" from
            // "off".
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // One row with NULL in create_time, library_id, space_id or signature makes this
            // constructor call throw and ends the emission with an error instead of skipping that
            // row.
            _item_1 = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
            _result.add(_item_1)
          }
          return _result
        } finally {
          // The cursor is closed on every path, including when a mapping assertion throws partway
          // through the rows.
          _cursor.close()
        }
      }

      // Released only at garbage collection, as in the other observe methods; the query holds 2 +
      // n bound values until then.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits all of an organization's tasks of one type, newest id first, regardless of state, and
   * re-emits on every change to transfer_task.
   */
  public override fun observeTasksByType(organizationId: Long, type: TransferTaskType): Flow<List<TransferTask>> {
    val _sql: String =
        "SELECT * FROM transfer_task WHERE organization_id = ? AND type = ? ORDER BY id DESC"
    // Two placeholders: organization id at 1 and the type's converter code at 2.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, organizationId)
    _argIndex = 2
    _statement.bindLong(_argIndex, __converters.transferTaskTypeToInt(type).toLong())
    return CoroutinesRoom.createFlow(__db, false, arrayOf("transfer_task"), object :
        Callable<List<TransferTask>> {
      public override fun call(): List<TransferTask> {
        // Reads the current rows with the bindings made when the Flow was created; the type's code
        // was fixed then, not on each re-run.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          // Here too smhKey comes from the path column, so a task's smhKey round-trips through the
          // column named path.
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // Rows come in descending id order from the ORDER BY, and the list keeps that order.
          val _result: MutableList<TransferTask> = ArrayList<TransferTask>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: TransferTask
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            // An unknown type code throws here; since the query already filtered on one known
            // code, this can only fail if the converter does not decode a code it produced itself.
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            // No null assertion for file type, so the constructor receives null whenever the
            // converter cannot map the stored int.
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            // force is decoded as non-zero means true, mirroring the 1-or-0 encoding in the
            // binders.
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // State is asserted non-null after conversion, so an unknown code ends the emission
            // with an error.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // The raw string must be non-null before it is converted; NULL in intermediate_state
            // throws here.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            // NULL maps to null, 0 to false and any other value to true, restoring the value the
            // binder wrote.
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // Four of the nullable reads are asserted non-null here, create time, library id,
            // space id and signature, so a row missing any of them fails the whole list.
            _item = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The held query is returned to Room's pool only when this callable is collected as garbage.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Reads a single task by id, once, on Room's read path. Returns null when no row has this id; if
   * several rows matched, only the first would be read.
   */
  public override suspend fun getTaskById(id: Long): TransferTask? {
    val _sql: String = "SELECT * FROM transfer_task WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    // The signal may be null, in which case the query runs without support for cancellation; when
    // present it is passed to both execute and query, so cancelling the calling coroutine can stop
    // the read.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<TransferTask?>
        {
      public override fun call(): TransferTask? {
        // The query runs with the cancellation signal, so the cursor can be abandoned partway if
        // the caller's coroutine is cancelled.
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // Assigned exactly once on each branch below, either a mapped task or null.
          val _result: TransferTask?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            // A NULL create_time gives the converter null, and the construction below then throws,
            // so a lookup by id can fail rather than return null for such a row.
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // An unrecognized state code throws here and fails this lookup instead of returning
            // null.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // The raw intermediate_state string is asserted non-null before conversion, so a NULL
            // there throws rather than producing a task.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // The constructor asserts create time, library id, space id and signature non-null, so
            // a matching row lacking any of them throws instead of giving null.
            _result = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
          } else {
            // A missing id is the only way this method returns null; any row it does find is
            // either returned or throws.
            _result = null
          }
          return _result
        } finally {
          // Unlike the Flow readers, this one-shot read releases its query right after use, on
          // success, on error and on cancellation alike.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Runs the interface's own resumeTask inside withTransaction, so every DAO call it makes shares
   * one suspending transaction and commits together, or rolls back together if it throws. Its
   * Boolean result is passed through unchanged.
   */
  public override suspend fun resumeTask(task: TransferTask): Boolean = __db.withTransaction {
    super.resumeTask(task)
  }

  /**
   * Sets ignore_wifi_constrain for every task of one organization whose state is in states, in one
   * UPDATE inside a transaction. An empty states list builds "in ()" and changes no row.
   */
  public override suspend fun updateIgnoreWifiConstraint(
    organizationId: Long,
    ignoreWifiConstrain: Boolean,
    states: List<TransferTaskState>,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stringBuilder: StringBuilder = newStringBuilder()
      // With states [A, B] the SQL reads "UPDATE transfer_task SET ignore_wifi_constrain = ? WHERE
      // organization_id = ? AND state in (?,?)", compiled fresh on each call.
      _stringBuilder.append("UPDATE transfer_task SET ignore_wifi_constrain = ")
      _stringBuilder.append("?")
      _stringBuilder.append(" WHERE organization_id = ")
      _stringBuilder.append("?")
      _stringBuilder.append(" AND state in (")
      val _inputSize: Int = states.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      // The Boolean parameter is non-null, so this method writes only 1 or 0 and can never put a
      // task's flag back to the NULL "not set" state.
      val _tmp: Int = if (ignoreWifiConstrain) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, organizationId)
      // Filter states start at index 3, after the flag at 1 and the organization at 2; three
      // states take 3, 4 and 5.
      _argIndex = 3
      for (_item: TransferTaskState in states) {
        _stmt.bindLong(_argIndex, __converters.transferTaskStateToInt(_item).toLong())
        _argIndex++
      }
      // Runs in its own transaction so open Flows are notified once, after the change commits.
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Emits every task stored under one space_id and path, newest id first, across all organizations
   * and types, and re-emits on any change to transfer_task.
   */
  public override fun observeTasksByPath(spaceId: String, path: String): Flow<List<TransferTask>> {
    val _sql: String =
        "SELECT * FROM transfer_task WHERE space_id = ? AND path = ? ORDER BY id DESC"
    // Two placeholders: spaceId at 1 and path at 2; the path value is compared with the column
    // that holds each task's smhKey.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    if (spaceId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, spaceId)
    }
    _argIndex = 2
    if (path == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, path)
    }
    return CoroutinesRoom.createFlow(__db, false, arrayOf("transfer_task"), object :
        Callable<List<TransferTask>> {
      public override fun call(): List<TransferTask> {
        // Re-runs the held statement on each change; the space and path filter are the ones bound
        // when the Flow was created.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // A space and path with no tasks gives an empty list, not null, and the Flow keeps
          // emitting on later changes.
          val _result: MutableList<TransferTask> = ArrayList<TransferTask>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: TransferTask
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            // The file type may come back null; it is not asserted, unlike type and state.
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // An unknown state code throws and fails this emission.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // NULL intermediate_state is rejected by the !! before conversion.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            // Restores null, false or true from NULL, 0 or any other value.
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // Each returned task has the space_id used in the filter, but the constructor still
            // asserts space id non-null, along with create time, library id and signature.
            _item = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The held query is released only when this callable is garbage-collected.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Reads once the organization's tasks whose state is in states. The query has no ORDER BY, so
   * the order of the list is whatever SQLite returns. An empty states array builds "in ()" and
   * yields an empty list.
   */
  public override suspend fun getTasksByStates(organizationId: Long, states: Array<TransferTaskState>): List<TransferTask> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT * FROM transfer_task WHERE organization_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND state in (")
    val _inputSize: Int = states.size
    // With states [A, B] the SQL reads "SELECT * FROM transfer_task WHERE organization_id = ? AND
    // state in (?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // One fixed placeholder for the organization plus one per state, so three states need 4
    // arguments.
    val _argCount: Int = 1 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, organizationId)
    _argIndex = 2
    for (_item: TransferTaskState in states) {
      _statement.bindLong(_argIndex, __converters.transferTaskStateToInt(_item).toLong())
      _argIndex++
    }
    // Lets cancellation of the calling coroutine interrupt the read when the platform provides a
    // signal.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<TransferTask>>
        {
      public override fun call(): List<TransferTask> {
        // The cursor is read with the cancellation signal, so a cancelled caller stops the read
        // and the finally block still closes the cursor and releases the query.
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // The list is sized to the number of matching rows before any task is built.
          val _result: MutableList<TransferTask> = ArrayList<TransferTask>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item_1: TransferTask
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // A state code the converter cannot map throws, although the filter itself used
            // converter codes.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // The intermediate_state string must be non-null before conversion, or this read
            // throws.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // A row with NULL in create_time, library_id, space_id or signature throws here and
            // the whole call fails instead of returning the other tasks.
            _item_1 = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
            _result.add(_item_1)
          }
          return _result
        } finally {
          // The query is released after this single use, unlike the Flow readers that keep theirs.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Reads once every task of one organization, in any state. Unlike observeTasksByOrganization
   * there is no ORDER BY, so the order of the list is not fixed by the query.
   */
  public override suspend fun getTasksByOrganization(organizationId: Long): List<TransferTask> {
    val _sql: String = "SELECT * FROM transfer_task WHERE organization_id = ?"
    // One placeholder, the organization id, bound as a Long.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, organizationId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<TransferTask>>
        {
      public override fun call(): List<TransferTask> {
        // Reads with the cancellation signal, so cancelling the caller can end the query early.
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // An organization with no tasks yields an empty list.
          val _result: MutableList<TransferTask> = ArrayList<TransferTask>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: TransferTask
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // An unknown state code makes the whole read throw.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // Rejects a NULL intermediate_state string with !! before conversion.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // The constructor asserts create time, library id, space id and signature non-null, so
            // one incomplete row fails the entire list.
            _item = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
            _result.add(_item)
          }
          return _result
        } finally {
          // Cursor and query are both released on every exit, including a thrown mapping error.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Reads the tasks whose ids are in ids, once. Ids with no row are left out, so the result can be
   * shorter than ids. Each stored row appears at most once even if its id is repeated, and the
   * order comes from SQLite, not from ids.
   */
  public override suspend fun getTasksByIds(ids: List<Long>): List<TransferTask> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT * FROM transfer_task WHERE id in (")
    val _inputSize: Int = ids.size
    // With ids [7, 3] the SQL reads "SELECT * FROM transfer_task WHERE id in (?,?)". An empty list
    // builds "in ()" and returns an empty list. A list longer than SQLite's limit on host
    // parameters makes the statement fail.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // No fixed placeholders come before the list, so the argument count is just its size: [7, 3,
    // 7] needs 3 arguments and returns at most 2 tasks.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // Ids are bound in list order starting at index 1.
    for (_item: Long? in ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex)
      } else {
        _statement.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    // A null signal means the read runs without support for cancellation; otherwise cancelling the
    // caller can stop it.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<TransferTask>>
        {
      public override fun call(): List<TransferTask> {
        // Runs the query with the signal, so a cancelled caller does not wait for every requested
        // row to be mapped.
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCreateTime: Int = getColumnIndexOrThrow(_cursor, "create_time")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_cursor, "uri")
          val _cursorIndexOfFullPath: Int = getColumnIndexOrThrow(_cursor, "full_path")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfLibraryId: Int = getColumnIndexOrThrow(_cursor, "library_id")
          val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
          val _cursorIndexOfTeamName: Int = getColumnIndexOrThrow(_cursor, "team_name")
          val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
          val _cursorIndexOfSmhKey: Int = getColumnIndexOrThrow(_cursor, "path")
          val _cursorIndexOfHistoryId: Int = getColumnIndexOrThrow(_cursor, "history_id")
          val _cursorIndexOfSmhKeyExt: Int = getColumnIndexOrThrow(_cursor, "path_ext")
          val _cursorIndexOfForce: Int = getColumnIndexOrThrow(_cursor, "force")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfState: Int = getColumnIndexOrThrow(_cursor, "state")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
          val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_cursor, "speed")
          val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")
          val _cursorIndexOfCrc64: Int = getColumnIndexOrThrow(_cursor, "crc64")
          val _cursorIndexOfErrorCode: Int = getColumnIndexOrThrow(_cursor, "error_code")
          val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "error_message")
          val _cursorIndexOfIntermediateState: Int = getColumnIndexOrThrow(_cursor, "intermediate_state")
          val _cursorIndexOfIntermediateData: Int = getColumnIndexOrThrow(_cursor, "intermediate_data")
          val _cursorIndexOfDeleteWhenComplete: Int = getColumnIndexOrThrow(_cursor, "delete_when_complete")
          val _cursorIndexOfSaveToAlbum: Int = getColumnIndexOrThrow(_cursor, "save_to_album")
          val _cursorIndexOfUseAppExecutor: Int = getColumnIndexOrThrow(_cursor, "use_app_executor")
          val _cursorIndexOfIgnoreWifiConstrain: Int = getColumnIndexOrThrow(_cursor, "ignore_wifi_constrain")
          val _cursorIndexOfVirusAuditStatus: Int = getColumnIndexOrThrow(_cursor, "virus_audit_status")
          val _cursorIndexOfSensitiveWordAuditStatus: Int = getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
          val _cursorIndexOfSpaceType: Int = getColumnIndexOrThrow(_cursor, "space_type")
          val _cursorIndexOfNoNeedUpload: Int = getColumnIndexOrThrow(_cursor, "no_need_upload")
          val _cursorIndexOfPid: Int = getColumnIndexOrThrow(_cursor, "pid")
          val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_cursor, "start_time")
          val _cursorIndexOfIfPause: Int = getColumnIndexOrThrow(_cursor, "if_pause")
          // The list holds only rows that exist, in database order, sized before mapping begins.
          val _result: MutableList<TransferTask> = ArrayList<TransferTask>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item_1: TransferTask
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpCreateTime: Date?
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime)
            }
            _tmpCreateTime = __converters.longToDate(_tmp)
            val _tmpType: TransferTaskType
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfType)
            _tmpType = __converters.intToTransferTaskType(_tmp_1)!!
            val _tmpUri: Uri?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUri)
            }
            _tmpUri = __converters.stringToUri(_tmp_2)
            val _tmpFullPath: String?
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath)
            }
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpFileType: FileType?
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfFileType)
            _tmpFileType = __converters.intToFileType(_tmp_3)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpLibraryId: String?
            if (_cursor.isNull(_cursorIndexOfLibraryId)) {
              _tmpLibraryId = null
            } else {
              _tmpLibraryId = _cursor.getString(_cursorIndexOfLibraryId)
            }
            val _tmpSpaceId: String?
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpTeamName: String?
            if (_cursor.isNull(_cursorIndexOfTeamName)) {
              _tmpTeamName = null
            } else {
              _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName)
            }
            val _tmpTeamId: Long?
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null
            } else {
              _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            }
            val _tmpSmhKey: String?
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey)
            }
            val _tmpHistoryId: Long?
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId)
            }
            val _tmpSmhKeyExt: String?
            if (_cursor.isNull(_cursorIndexOfSmhKeyExt)) {
              _tmpSmhKeyExt = null
            } else {
              _tmpSmhKeyExt = _cursor.getString(_cursorIndexOfSmhKeyExt)
            }
            val _tmpForce: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfForce)
            _tmpForce = _tmp_4 != 0
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpState: TransferTaskState
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfState)
            // An unrecognized state code throws and fails the entire lookup.
            _tmpState = __converters.intToTransferTaskState(_tmp_5)!!
            val _tmpProgress: Long
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress)
            val _tmpSize: Long
            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
            val _tmpSpeed: Long?
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed)
            }
            val _tmpETag: String?
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag)
            }
            val _tmpCrc64: String?
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64)
            }
            val _tmpErrorCode: String?
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode)
            }
            val _tmpErrorMessage: String?
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
            }
            val _tmpIntermediateState: IntermediateState?
            val _tmp_6: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateState)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfIntermediateState)
            }
            // The raw intermediate_state string is asserted non-null before conversion.
            _tmpIntermediateState = __converters.stringToIntermediateState(_tmp_6!!)
            val _tmpIntermediateData: String?
            if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
              _tmpIntermediateData = null
            } else {
              _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
            }
            val _tmpDeleteWhenComplete: Boolean
            val _tmp_7: Int
            _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteWhenComplete)
            _tmpDeleteWhenComplete = _tmp_7 != 0
            val _tmpSaveToAlbum: Boolean
            val _tmp_8: Int
            _tmp_8 = _cursor.getInt(_cursorIndexOfSaveToAlbum)
            _tmpSaveToAlbum = _tmp_8 != 0
            val _tmpUseAppExecutor: Boolean
            val _tmp_9: Int
            _tmp_9 = _cursor.getInt(_cursorIndexOfUseAppExecutor)
            _tmpUseAppExecutor = _tmp_9 != 0
            val _tmpIgnoreWifiConstrain: Boolean?
            val _tmp_10: Int?
            if (_cursor.isNull(_cursorIndexOfIgnoreWifiConstrain)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfIgnoreWifiConstrain)
            }
            _tmpIgnoreWifiConstrain = _tmp_10?.let { _tmp_11 -> _tmp_11 != 0 }
            val _tmpVirusAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus)
            }
            val _tmpSensitiveWordAuditStatus: Int?
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
            }
            val _tmpSpaceType: Int?
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType)
            }
            val _tmpNoNeedUpload: Boolean
            val _tmp_12: Int
            _tmp_12 = _cursor.getInt(_cursorIndexOfNoNeedUpload)
            _tmpNoNeedUpload = _tmp_12 != 0
            val _tmpPid: Int
            _tmpPid = _cursor.getInt(_cursorIndexOfPid)
            val _tmpStartTime: Long
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime)
            val _tmpIfPause: Boolean
            val _tmp_13: Int
            _tmp_13 = _cursor.getInt(_cursorIndexOfIfPause)
            _tmpIfPause = _tmp_13 != 0
            // A row missing create time, library id, space id or signature throws here, and no
            // partial list is returned.
            _item_1 = TransferTask(_tmpId,_tmpCreateTime!!,_tmpType,_tmpUri,_tmpFullPath,_tmpName,_tmpFileType,_tmpOrganizationId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpTeamName,_tmpTeamId,_tmpSmhKey,_tmpHistoryId,_tmpSmhKeyExt,_tmpForce,_tmpSignature!!,_tmpState,_tmpProgress,_tmpSize,_tmpSpeed,_tmpETag,_tmpCrc64,_tmpErrorCode,_tmpErrorMessage,_tmpIntermediateState,_tmpIntermediateData,_tmpDeleteWhenComplete,_tmpSaveToAlbum,_tmpUseAppExecutor,_tmpIgnoreWifiConstrain,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpSpaceType,_tmpNoNeedUpload,_tmpPid,_tmpStartTime,_tmpIfPause)
            _result.add(_item_1)
          }
          return _result
        } finally {
          // Cursor and query are released whether the lookup succeeds, fails or is cancelled.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Runs the interface's own chunked delete inside one withTransaction, so every chunk it deletes
   * commits together, and a failure in a later chunk also undoes the earlier ones.
   */
  public override suspend fun deleteTasksInChunks(tasks: List<TransferTask>) {
    return __db.withTransaction {
      super.deleteTasksInChunks(tasks)
    }
  }

  /**
   * Runs the interface's own chunked update inside one withTransaction, so all chunks commit as
   * one step, and open Flows see the changes only after the last chunk.
   */
  public override suspend fun updateTasksInChunks(tasks: List<TransferTask>) {
    return __db.withTransaction {
      super.updateTasksInChunks(tasks)
    }
  }
}
