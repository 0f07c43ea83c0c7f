package app.message.db

import android.database.Cursor
import android.os.CancellationSignal
import androidx.collection.ArrayMap
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.dcloud.common.protocol.iblock.message.MessageContent
import com.tencent.dcloud.common.protocol.iblock.message.MessageContext
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Room data access for smh_message and smh_message_context. Every read and write goes through
 * __db, and the shared statements below are acquired and released around each use.
 */
class MessageDaoImpl(
  val __db: RoomDatabase
) : MessageDao {
  /**
   * Writes whole SMHMessage rows. Parameter indexes 1 to 13 must follow the column order in
   * createQuery exactly.
   */
  val messageInsertionAdapter: EntityInsertionAdapter<SMHMessage> = object :
      EntityInsertionAdapter<SMHMessage>(__db) {
    // INSERT OR REPLACE means a row with a conflicting key replaces the stored one. nullif turns
    // an id of 0 into NULL, so 0 means "no id yet" rather than a real key.
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `smh_message` (`id`,`organization_id`,`message_id`,`title`,`content`,`to_user_id`,`notified_by`,`notified_by_nick_name`,`notified_by_Avatar`,`type`,`hasRead`,`creation_time`,`icon_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: SMHMessage) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindLong(2, entity.organizationId)
      statement.bindLong(3, entity.messageId)
      if (entity.title == null) {
        statement.bindNull(4)
      } else {
        statement.bindString(4, entity.title)
      }
      if (entity.content == null) {
        statement.bindNull(5)
      } else {
        statement.bindString(5, entity.content)
      }
      statement.bindLong(6, entity.toUserId)
      statement.bindLong(7, entity.notifiedBy)
      if (entity.notifiedByNickname == null) {
        statement.bindNull(8)
      } else {
        statement.bindString(8, entity.notifiedByNickname)
      }
      if (entity.notifiedByAvatar == null) {
        statement.bindNull(9)
      } else {
        statement.bindString(9, entity.notifiedByAvatar)
      }
      if (entity.type == null) {
        statement.bindNull(10)
      } else {
        // Enum values are stored by name. A type with no name mapping throws here and aborts the
        // insert.
        statement.bindString(10, __MessageType_enumToString(entity.type))
      }
      // Booleans are stored as 1 or 0. The readers treat any non-zero value as true.
      val _tmp: Int = if (entity.hasRead) 1 else 0
      statement.bindLong(11, _tmp.toLong())
      if (entity.creationTime == null) {
        statement.bindNull(12)
      } else {
        statement.bindString(12, entity.creationTime)
      }
      if (entity.iconType == null) {
        statement.bindNull(13)
      } else {
        statement.bindString(13, entity.iconType)
      }
    }
  }

  /**
   * Same pattern for the context table: 12 parameters, bound in the column order of createQuery.
   */
  val messageContextInsertionAdapter: EntityInsertionAdapter<MessageContext> =
      object : EntityInsertionAdapter<MessageContext>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `smh_message_context` (`id`,`total_num`,`next_page`,`page_size`,`truncated`,`unread_message_number`,`unread_warm_message_number`,`unread_system_message_number`,`message_type`,`latest_message_timestamp`,`mark_read_timestamp`,`organization_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: MessageContext) {
      statement.bindLong(1, entity.id.toLong())
      // A null totalNum is kept as NULL, and readers map NULL back to null instead of 0.
      if (entity.totalNum == null) {
        statement.bindNull(2)
      } else {
        statement.bindLong(2, entity.totalNum!!)
      }
      statement.bindLong(3, entity.nextPage.toLong())
      statement.bindLong(4, entity.pageSize.toLong())
      val _tmp: Int = if (entity.truncated) 1 else 0
      statement.bindLong(5, _tmp.toLong())
      statement.bindLong(6, entity.unreadMessageNumber.toLong())
      statement.bindLong(7, entity.unreadWarnMessageNumber.toLong())
      statement.bindLong(8, entity.unreadSystemMessageNumber.toLong())
      if (entity.messageType == null) {
        statement.bindNull(9)
      } else {
        statement.bindString(9, __MessageType_enumToString(entity.messageType))
      }
      statement.bindLong(10, entity.latestMessageTimestamp)
      statement.bindLong(11, entity.markReadTimestamp)
      statement.bindLong(12, entity.organizationId)
    }
  }

  init {
    // The deletion adapter is constructed but never kept.
    MessageDeletionAdapter(__db)
  }

  val __preparedStmtOfUpdateMarkReadTimestamp: UpdateMarkReadTimestampStatement =
      UpdateMarkReadTimestampStatement(__db)

  val __preparedStmtOfUpdateHasReadById: UpdateHasReadByIdStatement =
      UpdateHasReadByIdStatement(__db)

  val __preparedStmtOfUpdateHasReadByType: UpdateHasReadByTypeStatement =
      UpdateHasReadByTypeStatement(__db)

  val __preparedStmtOfDeleteMessage: DeleteMessageStatement =
      DeleteMessageStatement(__db)

  val __preparedStmtOfDeleteMessagesByType: DeleteMessagesByTypeStatement =
      DeleteMessagesByTypeStatement(__db)

  val __preparedStmtOfClear: ClearMessagesStatement = ClearMessagesStatement(__db)

  /**
   * Inserts the whole list in one transaction, so a failure part way leaves none of the list
   * written. An empty list writes nothing.
   */
  override suspend fun insertMessages(messages: List<SMHMessage>?): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    override fun call() {
      __db.beginTransaction()
      try {
        messageInsertionAdapter.insert(messages.orEmpty())
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  override suspend fun addMessage(message: SMHMessage): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    override fun call() {
      __db.beginTransaction()
      try {
        messageInsertionAdapter.insert(message)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  override suspend fun insertMessageContext(messageContext: MessageContext): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    override fun call() {
      __db.beginTransaction()
      try {
        messageContextInsertionAdapter.insert(messageContext)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Runs the interface's default body inside a single transaction, so all of its steps commit
   * together or roll back together.
   */
  override suspend fun markMessagesRead(organizationId: Long, messageIds: List<Long>) {
    __db.withTransaction {
      super.markMessagesRead(organizationId, messageIds)
    }
  }

  override suspend fun upsertMessageContent(content: MessageContent) {
    __db.withTransaction {
      super.upsertMessageContent(content)
    }
  }

  override suspend fun insertMessageContent(content: MessageContent) {
    __db.withTransaction {
      super.insertMessageContent(content)
    }
  }

  /**
   * The work is done by UpdateMessagesByTypeCallable, which receives this DAO to reach its
   * statements.
   */
  override suspend fun updateReadStatusByType(organizationId: Long, type: MessageType): Unit =
      CoroutinesRoom.execute(__db, true, MessageDeleteCallable(this, organizationId, type)) as Unit

  /**
   * Binds timestamp, organization and type to parameters 1 to 3 of
   * UpdateMarkReadTimestampStatement. A null type binds NULL, and `message_type = NULL` never
   * matches, so no row changes.
   */
  override suspend fun updateMarkReadTime(
    organizationId: Long,
    type: MessageType,
    timestamp: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateMarkReadTimestamp.acquire()
      var _argIndex = 1
      _stmt.bindLong(_argIndex, timestamp)
      _argIndex = 2
      _stmt.bindLong(_argIndex, organizationId)
      _argIndex = 3
      if (type == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, __MessageType_enumToString(type))
      }
      // The statement is bound before the transaction starts. Release happens in finally after
      // endTransaction, so the shared statement goes back even when the update throws.
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfUpdateMarkReadTimestamp.release(_stmt)
      }
    }
  })

  override suspend fun updateReadStatus(
    organizationId: Long,
    messageId: Long,
    hasRead: Boolean,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateHasReadById.acquire()
      var _argIndex = 1
      // hasRead is written as 1 or 0.
      val _tmp: Int = if (hasRead) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, organizationId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, messageId)
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfUpdateHasReadById.release(_stmt)
      }
    }
  })

  override suspend fun deleteMessage(organizationId: Long, messageId: Long): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteMessage.acquire()
      var _argIndex = 1
      _stmt.bindLong(_argIndex, organizationId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, messageId)
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteMessage.release(_stmt)
      }
    }
  })

  /**
   * A null type binds NULL, which matches no row, so nothing is deleted.
   */
  override suspend fun deleteMessagesByType(organizationId: Long, type: MessageType): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteMessagesByType.acquire()
      var _argIndex = 1
      _stmt.bindLong(_argIndex, organizationId)
      _argIndex = 2
      if (type == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, __MessageType_enumToString(type))
      }
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteMessagesByType.release(_stmt)
      }
    }
  })

  /**
   * Removes every message of one organization. Context rows stay.
   */
  override suspend fun clear(organizationId: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClear.acquire()
      _stmt.bindLong(1, organizationId)
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfClear.release(_stmt)
      }
    }
  })

  /**
   * One-shot read of the context for one organization and type. Only the first matching row is
   * used, and the result is null when there is none or when messageType is null.
   */
  override suspend fun getMessageContext(organizationId: Long, messageType: MessageType):
      MessageContext? {
    val _sql: String =
        "SELECT * FROM smh_message_context WHERE organization_id = ? AND message_type = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex = 1
    _statement.bindLong(_argIndex, organizationId)
    _argIndex = 2
    if (messageType == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, __MessageType_enumToString(messageType)!!)
    }
    // The signal lets cancelling the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<MessageContext?> {
      override fun call(): MessageContext? {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTotalNum: Int = getColumnIndexOrThrow(_cursor, "total_num")
          val _cursorIndexOfNextPage: Int = getColumnIndexOrThrow(_cursor, "next_page")
          val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
          val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor, "truncated")
          val _cursorIndexOfUnreadMessageNumber: Int = getColumnIndexOrThrow(_cursor,
              "unread_message_number")
          val _cursorIndexOfUnreadWarnMessageNumber: Int = getColumnIndexOrThrow(_cursor,
              "unread_warm_message_number")
          val _cursorIndexOfUnreadSystemMessageNumber: Int = getColumnIndexOrThrow(_cursor,
              "unread_system_message_number")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfLatestMessageTimestamp: Int = getColumnIndexOrThrow(_cursor,
              "latest_message_timestamp")
          val _cursorIndexOfMarkReadTimestamp: Int = getColumnIndexOrThrow(_cursor,
              "mark_read_timestamp")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _result: MessageContext?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpTotalNum: Long?
            if (_cursor.isNull(_cursorIndexOfTotalNum)) {
              _tmpTotalNum = null
            } else {
              _tmpTotalNum = _cursor.getLong(_cursorIndexOfTotalNum)
            }
            val _tmpNextPage: Int
            _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage)
            val _tmpPageSize: Int
            _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize)
            val _tmpTruncated: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfTruncated)
            _tmpTruncated = _tmp != 0
            val _tmpUnreadMessageNumber: Int
            _tmpUnreadMessageNumber = _cursor.getInt(_cursorIndexOfUnreadMessageNumber)
            val _tmpUnreadWarnMessageNumber: Int
            _tmpUnreadWarnMessageNumber = _cursor.getInt(_cursorIndexOfUnreadWarnMessageNumber)
            val _tmpUnreadSystemMessageNumber: Int
            _tmpUnreadSystemMessageNumber = _cursor.getInt(_cursorIndexOfUnreadSystemMessageNumber)
            val _tmpMessageType: MessageType?
            val _tmp_1: String?
            _tmp_1 = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __MessageType_stringToEnum(_tmp_1)
            val _tmpLatestMessageTimestamp: Long
            _tmpLatestMessageTimestamp = _cursor.getLong(_cursorIndexOfLatestMessageTimestamp)
            val _tmpMarkReadTimestamp: Long
            _tmpMarkReadTimestamp = _cursor.getLong(_cursorIndexOfMarkReadTimestamp)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            _result = MessageContext(_tmpId,_tmpTotalNum,_tmpNextPage,_tmpPageSize,_tmpTruncated,
                _tmpUnreadMessageNumber,_tmpUnreadWarnMessageNumber,_tmpUnreadSystemMessageNumber,
                _tmpMessageType!!,_tmpLatestMessageTimestamp,_tmpMarkReadTimestamp,_tmpOrganizationId)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // The statement is used once, so it is released as soon as the cursor closes.
          _statement.release()
        }
      }
    })
  }

  /**
   * ALL combines the ALL context with every message of the organization. Any other type loads the
   * context and the messages whose type equals it.
   */
  override fun observeMessageContent(organizationId: Long, messageType: MessageType): Flow<MessageContent?> {
    return if(messageType == MessageType.ALL) {
      getAllMessages(organizationId)
    } else {
      getMessageContent2(organizationId, messageType)
    }
  }

  /**
   * combine emits nothing until both flows have emitted once, then emits again whenever either one
   * changes. The message list is not filtered by type.
   */
  fun getAllMessages(organizationId: Long) :Flow<MessageContent?> {
    return getMessageContextFlow(organizationId, MessageType.ALL).combine(getMessageList(organizationId)) { context, messages ->
      context?.let { MessageContent(it, messages) }
    }

  }

  /**
   * Observes both tables, so a change to either reruns the query. The flow is created with
   * inTransaction true, so context and messages are read from one consistent snapshot.
   */
  fun getMessageContent2(organizationId: Long, messageType: MessageType?):
      Flow<MessageContent?> {
    val _sql: String =
        "SELECT * FROM smh_message_context WHERE organization_id = ? AND message_type = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex = 1
    _statement.bindLong(_argIndex, organizationId)
    _argIndex = 2
    if (messageType == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, __MessageType_enumToString(messageType)!!)
    }
    return CoroutinesRoom.createFlow(__db, true, arrayOf("smh_message", "smh_message_context"),
        object : Callable<MessageContent?> {
      override fun call(): MessageContent? {
        __db.beginTransaction()
        return try {
          val _cursor: Cursor = query(__db, _statement, true, null)
          try {
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfTotalNum: Int = getColumnIndexOrThrow(_cursor, "total_num")
            val _cursorIndexOfNextPage: Int = getColumnIndexOrThrow(_cursor, "next_page")
            val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
            val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor, "truncated")
            val _cursorIndexOfUnreadMessageNumber: Int =
                getColumnIndexOrThrow(_cursor, "unread_message_number")
            val _cursorIndexOfUnreadWarnMessageNumber: Int =
                getColumnIndexOrThrow(_cursor, "unread_warm_message_number")
            val _cursorIndexOfUnreadSystemMessageNumber: Int =
                getColumnIndexOrThrow(_cursor, "unread_system_message_number")
            val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
            val _cursorIndexOfLatestMessageTimestamp: Int =
                getColumnIndexOrThrow(_cursor, "latest_message_timestamp")
            val _cursorIndexOfMarkReadTimestamp: Int =
                getColumnIndexOrThrow(_cursor, "mark_read_timestamp")
            val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
            // First pass over the cursor collects each distinct message_type as a key. ArrayMap
            // allows a null key.
            val _collectionMessages: ArrayMap<String?, ArrayList<SMHMessage>> = ArrayMap()
            while (_cursor.moveToNext()) {
              val _tmpKey: String? = _cursor.getString(_cursorIndexOfMessageType)
              if (!_collectionMessages.containsKey(_tmpKey)) {
                _collectionMessages.put(_tmpKey, ArrayList())
              }
            }
            // The cursor is rewound so that moveToFirst below reads the context row after the
            // related messages are fetched.
            _cursor.moveToPosition(-1)
            // Fills each key's list with the smh_message rows whose type equals that key.
            __fetchRelationshipsmhMessageAsSMHMessage(_collectionMessages)
            val _result: MessageContent?
            if (_cursor.moveToFirst()) {
              val _tmpContext: MessageContext?
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTotalNum) &&
                  _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfPageSize) &&
                  _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfUnreadMessageNumber)
                  && _cursor.isNull(_cursorIndexOfUnreadWarnMessageNumber) &&
                  _cursor.isNull(_cursorIndexOfUnreadSystemMessageNumber) &&
                  _cursor.isNull(_cursorIndexOfMessageType) &&
                  _cursor.isNull(_cursorIndexOfLatestMessageTimestamp) &&
                  _cursor.isNull(_cursorIndexOfMarkReadTimestamp) &&
                  _cursor.isNull(_cursorIndexOfOrganizationId)) {
                _tmpContext = null
              } else {
                val _tmpId: Long
                _tmpId = _cursor.getLong(_cursorIndexOfId)
                val _tmpTotalNum: Long?
                if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                  _tmpTotalNum = null
                } else {
                  _tmpTotalNum = _cursor.getLong(_cursorIndexOfTotalNum)
                }
                val _tmpNextPage: Int
                _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage)
                val _tmpPageSize: Int
                _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize)
                val _tmpTruncated: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfTruncated)
                _tmpTruncated = _tmp != 0
                val _tmpUnreadMessageNumber: Int
                _tmpUnreadMessageNumber = _cursor.getInt(_cursorIndexOfUnreadMessageNumber)
                val _tmpUnreadWarnMessageNumber: Int
                _tmpUnreadWarnMessageNumber = _cursor.getInt(_cursorIndexOfUnreadWarnMessageNumber)
                val _tmpUnreadSystemMessageNumber: Int
                _tmpUnreadSystemMessageNumber =
                    _cursor.getInt(_cursorIndexOfUnreadSystemMessageNumber)
                val _tmpMessageType: MessageType?
                val _tmp_1: String?
                _tmp_1 = _cursor.getString(_cursorIndexOfMessageType)
                _tmpMessageType = __MessageType_stringToEnum(_tmp_1)
                val _tmpLatestMessageTimestamp: Long
                _tmpLatestMessageTimestamp = _cursor.getLong(_cursorIndexOfLatestMessageTimestamp)
                val _tmpMarkReadTimestamp: Long
                _tmpMarkReadTimestamp = _cursor.getLong(_cursorIndexOfMarkReadTimestamp)
                val _tmpOrganizationId: Long
                _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
                _tmpContext = MessageContext(_tmpId,_tmpTotalNum,_tmpNextPage,_tmpPageSize,
                              _tmpTruncated,_tmpUnreadMessageNumber,_tmpUnreadWarnMessageNumber,
                    _tmpUnreadSystemMessageNumber,_tmpMessageType!!,_tmpLatestMessageTimestamp,
                    _tmpMarkReadTimestamp,_tmpOrganizationId)
              }
              val _tmpCollectionMessagesKey: String?
              _tmpCollectionMessagesKey = _cursor.getString(_cursorIndexOfMessageType)
              val _tmpMessagesCollection: ArrayList<SMHMessage>? =
                  _collectionMessages.get(_tmpCollectionMessagesKey)
              // A key with no fetched list yields an empty message list, never null. Messages of
              // other organizations share the type key and are left out.
              val _tmpMessages: List<SMHMessage> = (_tmpMessagesCollection ?: ArrayList())
                  .filter { it.organizationId == _tmpContext?.organizationId }
              _result = MessageContent(_tmpContext!!,_tmpMessages)
            } else {
              _result = null
            }
            __db.setTransactionSuccessful()
            _result
          } finally {
            _cursor.close()
          }
        } finally {
          __db.endTransaction()
        }
      }

      // The flow may rerun the query on every table change, so the statement is released only when
      // this callable is collected.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  fun getMessageContextFlow(organizationId: Long, messageType: MessageType?):
      Flow<MessageContext?> {
    val _sql: String =
        "SELECT * FROM smh_message_context WHERE organization_id = ? AND message_type = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex = 1
    _statement.bindLong(_argIndex, organizationId)
    _argIndex = 2
    if (messageType == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, __MessageType_enumToString(messageType)!!)
    }
    // Reruns whenever smh_message_context changes and emits the first matching row, or null when
    // none matches.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("smh_message_context"),
        object : Callable<MessageContext?> {
      override fun call(): MessageContext? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTotalNum: Int = getColumnIndexOrThrow(_cursor, "total_num")
          val _cursorIndexOfNextPage: Int = getColumnIndexOrThrow(_cursor, "next_page")
          val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
          val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor, "truncated")
          val _cursorIndexOfUnreadMessageNumber: Int = getColumnIndexOrThrow(_cursor,
              "unread_message_number")
          val _cursorIndexOfUnreadWarnMessageNumber: Int = getColumnIndexOrThrow(_cursor,
              "unread_warm_message_number")
          val _cursorIndexOfUnreadSystemMessageNumber: Int = getColumnIndexOrThrow(_cursor,
              "unread_system_message_number")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfLatestMessageTimestamp: Int = getColumnIndexOrThrow(_cursor,
              "latest_message_timestamp")
          val _cursorIndexOfMarkReadTimestamp: Int = getColumnIndexOrThrow(_cursor,
              "mark_read_timestamp")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _result: MessageContext?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpTotalNum: Long?
            if (_cursor.isNull(_cursorIndexOfTotalNum)) {
              _tmpTotalNum = null
            } else {
              _tmpTotalNum = _cursor.getLong(_cursorIndexOfTotalNum)
            }
            val _tmpNextPage: Int
            _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage)
            val _tmpPageSize: Int
            _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize)
            val _tmpTruncated: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfTruncated)
            _tmpTruncated = _tmp != 0
            val _tmpUnreadMessageNumber: Int
            _tmpUnreadMessageNumber = _cursor.getInt(_cursorIndexOfUnreadMessageNumber)
            val _tmpUnreadWarnMessageNumber: Int
            _tmpUnreadWarnMessageNumber = _cursor.getInt(_cursorIndexOfUnreadWarnMessageNumber)
            val _tmpUnreadSystemMessageNumber: Int
            _tmpUnreadSystemMessageNumber = _cursor.getInt(_cursorIndexOfUnreadSystemMessageNumber)
            val _tmpMessageType: MessageType?
            val _tmp_1: String?
            _tmp_1 = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __MessageType_stringToEnum(_tmp_1)
            val _tmpLatestMessageTimestamp: Long
            _tmpLatestMessageTimestamp = _cursor.getLong(_cursorIndexOfLatestMessageTimestamp)
            val _tmpMarkReadTimestamp: Long
            _tmpMarkReadTimestamp = _cursor.getLong(_cursorIndexOfMarkReadTimestamp)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            _result = MessageContext(_tmpId,_tmpTotalNum,_tmpNextPage,_tmpPageSize,_tmpTruncated,
                _tmpUnreadMessageNumber,_tmpUnreadWarnMessageNumber,_tmpUnreadSystemMessageNumber,
                _tmpMessageType!!,_tmpLatestMessageTimestamp,_tmpMarkReadTimestamp,_tmpOrganizationId)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits all messages of one organization, in database order, rerunning on each smh_message
   * change.
   */
  fun getMessageList(organizationId: Long): Flow<List<SMHMessage>> {
    val _sql: String = "SELECT * FROM smh_message WHERE organization_id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex = 1
    _statement.bindLong(_argIndex, organizationId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("smh_message"),
        object : Callable<List<SMHMessage>> {
      override fun call(): List<SMHMessage> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfMessageId: Int = getColumnIndexOrThrow(_cursor, "message_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfToUserId: Int = getColumnIndexOrThrow(_cursor, "to_user_id")
          val _cursorIndexOfNotifiedBy: Int = getColumnIndexOrThrow(_cursor, "notified_by")
          val _cursorIndexOfNotifiedByNickname: Int = getColumnIndexOrThrow(_cursor,
              "notified_by_nick_name")
          val _cursorIndexOfNotifiedByAvatar: Int = getColumnIndexOrThrow(_cursor,
              "notified_by_Avatar")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfHasRead: Int = getColumnIndexOrThrow(_cursor, "hasRead")
          val _cursorIndexOfCreationTime: Int = getColumnIndexOrThrow(_cursor, "creation_time")
          val _cursorIndexOfIconType: Int = getColumnIndexOrThrow(_cursor, "icon_type")
          // Sized to the row count so the list never grows while filling.
          val _result: MutableList<SMHMessage> = ArrayList(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SMHMessage
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpMessageId: Long
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
            val _tmpTitle: String?
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            }
            val _tmpContent: String?
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent)
            }
            val _tmpToUserId: Long
            _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId)
            val _tmpNotifiedBy: Long
            _tmpNotifiedBy = _cursor.getLong(_cursorIndexOfNotifiedBy)
            val _tmpNotifiedByNickname: String?
            if (_cursor.isNull(_cursorIndexOfNotifiedByNickname)) {
              _tmpNotifiedByNickname = null
            } else {
              _tmpNotifiedByNickname = _cursor.getString(_cursorIndexOfNotifiedByNickname)
            }
            val _tmpNotifiedByAvatar: String?
            if (_cursor.isNull(_cursorIndexOfNotifiedByAvatar)) {
              _tmpNotifiedByAvatar = null
            } else {
              _tmpNotifiedByAvatar = _cursor.getString(_cursorIndexOfNotifiedByAvatar)
            }
            val _tmpType: MessageType?
            val _tmp: String?
            _tmp = _cursor.getString(_cursorIndexOfType)
            // A stored type string with no enum mapping throws and fails the whole read.
            _tmpType = __MessageType_stringToEnum(_tmp)
            val _tmpHasRead: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasRead)
            _tmpHasRead = _tmp_1 != 0
            val _tmpCreationTime: String?
            if (_cursor.isNull(_cursorIndexOfCreationTime)) {
              _tmpCreationTime = null
            } else {
              _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime)
            }
            val _tmpIconType: String?
            if (_cursor.isNull(_cursorIndexOfIconType)) {
              _tmpIconType = null
            } else {
              _tmpIconType = _cursor.getString(_cursorIndexOfIconType)
            }
            _item = SMHMessage(_tmpId,_tmpOrganizationId,_tmpMessageId,_tmpTitle!!,_tmpContent!!,
                _tmpToUserId,_tmpNotifiedBy,_tmpNotifiedByNickname,_tmpNotifiedByAvatar,_tmpType!!,
                _tmpHasRead,_tmpCreationTime!!,_tmpIconType!!)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Maps an enum to the exact string stored in the type columns. null maps to null, and any other
   * value throws.
   */
  fun __MessageType_enumToString(_value: MessageType?): String? {
    if (_value == null) {
      return null
    }
    when (_value) {
      MessageType.ALL -> return "ALL"
      MessageType.NOTIFICATION -> return "NOTIFICATION"
      MessageType.ALARM -> return "ALARM"
      else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: " +
          _value)
    }
  }

  /**
   * The inverse of the above. Unknown strings throw rather than becoming null, so only ALL,
   * NOTIFICATION and ALARM can be read.
   */
  fun __MessageType_stringToEnum(_value: String?): MessageType? {
    if (_value == null) {
      return null
    }
    when (_value) {
      "ALL" -> return MessageType.ALL
      "NOTIFICATION" -> return MessageType.NOTIFICATION
      "ALARM" -> return MessageType.ALARM
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
  }

  /**
   * Loads the messages for each type key in _map and appends them to that key's list. Lists are
   * filled in place, so callers see the results through their own map.
   */
  fun __fetchRelationshipsmhMessageAsSMHMessage(_map: ArrayMap<String?, ArrayList<SMHMessage>>) {
    if (_map.isEmpty()) {
      return
    }
    // SQLite allows 999 bound parameters per statement by default, so larger maps are split.
    // Example: 2100 keys run as batches of 999, 999 and 102.
    if (_map.size > 999) {
      val _tmpInnerMap: ArrayMap<String?, ArrayList<SMHMessage>> =
          ArrayMap<String?, ArrayList<SMHMessage>>(999)
      var _mapIndex: Int = 0
      var _tmpIndex: Int = 0
      while (_mapIndex < _map.size) {
        // The inner map holds the same list objects as _map, so each batch fills the caller's
        // lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
        _tmpIndex++
        if (_tmpIndex == 999) {
          __fetchRelationshipsmhMessageAsSMHMessage(_tmpInnerMap)
          // Clearing drops only the references. The lists already filled stay in _map.
          _tmpInnerMap.clear()
          _tmpIndex = 0
        }
        _mapIndex++
      }
      // This sends the last partial batch. Without it, the remainder after the final full 999
      // would never be fetched.
      if (_tmpIndex > 0) {
        __fetchRelationshipsmhMessageAsSMHMessage(_tmpInnerMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT `id`,`organization_id`,`message_id`,`title`,`content`,`to_user_id`,`notified_by`,`notified_by_nick_name`,`notified_by_Avatar`,`type`,`hasRead`,`creation_time`,`icon_type` FROM `smh_message` WHERE `type` IN (")
    val _inputSize: Int = _map.size
    // One placeholder per key, e.g. 3 keys give "IN (?,?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _argCount: Int = 0 + _inputSize
    val _stmt: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: String? in _map.keys) {
      if (_item == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, _item)
      }
      _argIndex++
    }
    val _cursor: Cursor = query(__db, _stmt, false, null)
    try {
      val _itemKeyIndex: Int = getColumnIndex(_cursor, "type")
      // With no type column there is nothing to match against, so every list stays empty.
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed indexes follow the SELECT column list above. Reordering that list means
      // updating every index.
      val _cursorIndexOfId: Int = 0
      val _cursorIndexOfOrganizationId: Int = 1
      val _cursorIndexOfMessageId: Int = 2
      val _cursorIndexOfTitle: Int = 3
      val _cursorIndexOfContent: Int = 4
      val _cursorIndexOfToUserId: Int = 5
      val _cursorIndexOfNotifiedBy: Int = 6
      val _cursorIndexOfNotifiedByNickname: Int = 7
      val _cursorIndexOfNotifiedByAvatar: Int = 8
      val _cursorIndexOfType: Int = 9
      val _cursorIndexOfHasRead: Int = 10
      val _cursorIndexOfCreationTime: Int = 11
      val _cursorIndexOfIconType: Int = 12
      while (_cursor.moveToNext()) {
        val _tmpKey: String?
        _tmpKey = _cursor.getString(_itemKeyIndex)
        // Rows whose type is not a key are skipped. SQL IN never matches NULL, so a null key's
        // list stays empty.
        val _tmpRelation: MutableList<SMHMessage>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: SMHMessage
          val _tmpId: Long
          _tmpId = _cursor.getLong(_cursorIndexOfId)
          val _tmpOrganizationId: Long
          _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
          val _tmpMessageId: Long
          _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
          val _tmpTitle: String?
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
          }
          val _tmpContent: String?
          if (_cursor.isNull(_cursorIndexOfContent)) {
            _tmpContent = null
          } else {
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
          }
          val _tmpToUserId: Long
          _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId)
          val _tmpNotifiedBy: Long
          _tmpNotifiedBy = _cursor.getLong(_cursorIndexOfNotifiedBy)
          val _tmpNotifiedByNickname: String?
          if (_cursor.isNull(_cursorIndexOfNotifiedByNickname)) {
            _tmpNotifiedByNickname = null
          } else {
            _tmpNotifiedByNickname = _cursor.getString(_cursorIndexOfNotifiedByNickname)
          }
          val _tmpNotifiedByAvatar: String?
          if (_cursor.isNull(_cursorIndexOfNotifiedByAvatar)) {
            _tmpNotifiedByAvatar = null
          } else {
            _tmpNotifiedByAvatar = _cursor.getString(_cursorIndexOfNotifiedByAvatar)
          }
          val _tmpType: MessageType?
          val _tmp: String?
          _tmp = _cursor.getString(_cursorIndexOfType)
          _tmpType = __MessageType_stringToEnum(_tmp)
          val _tmpHasRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _cursor.getInt(_cursorIndexOfHasRead)
          _tmpHasRead = _tmp_1 != 0
          val _tmpCreationTime: String?
          if (_cursor.isNull(_cursorIndexOfCreationTime)) {
            _tmpCreationTime = null
          } else {
            _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime)
          }
          val _tmpIconType: String?
          if (_cursor.isNull(_cursorIndexOfIconType)) {
            _tmpIconType = null
          } else {
            _tmpIconType = _cursor.getString(_cursorIndexOfIconType)
          }
          _item_1 = SMHMessage(_tmpId,_tmpOrganizationId,_tmpMessageId,_tmpTitle!!,_tmpContent!!,
              _tmpToUserId,_tmpNotifiedBy,_tmpNotifiedByNickname,_tmpNotifiedByAvatar,_tmpType!!,
              _tmpHasRead,_tmpCreationTime!!,_tmpIconType!!)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _cursor.close()
    }
  }
}
