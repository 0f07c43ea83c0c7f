/*
 * Caches authorized-directory listings in Room as two tables: context rows, one per organization
 * and direction, hold paging and ordering state, and directory rows point to their context through
 * context_id. Writes go through the insertion adapters, the delete adapter and the shared
 * statements created as fields, and each write runs in its own transaction. insertContent, clear
 * and deleteLocators wrap several of those writes in one outer withTransaction. Reads build
 * entities column by column from cursors, converting enum-like fields through DatabaseConverters
 * and team and user through Gson. observeContents joins a context to its directories by collecting
 * context ids first and then filling them in loadDirectoriesForContexts.
 */
package app.dao

import androidx.collection.LongSparseArray
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query as queryCursor
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.DatabaseConverters
import com.google.gson.Gson
import com.tencent.cloud.smh.api.model.TeamBrief
import com.tencent.cloud.smh.api.model.UserBrief
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirection
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Implements AuthorizedDirectoryDao over one RoomDatabase. Every adapter and shared statement
 * below is created once against that database and reused by every call on this instance.
 */
class AuthorizedDirectoryRoomDao(
  val database: RoomDatabase,
) : AuthorizedDirectoryDao {
  /**
   * The same converter encodes the direction, order, media type, authority and local-sync fields
   * on insert and decodes them on every read path, so both directions share one mapping.
   */
  val typeConverter = DatabaseConverters()

  /**
   * Writes context rows. With INSERT OR REPLACE, a row whose key already exists is replaced
   * instead of failing, which is how insertContext refreshes the stored paging state.
   */
  val contextInsertAdapter = object : EntityInsertionAdapter<AuthorizedDirectoryContext>(database) {

    override fun createQuery(): String {
      // nullif(?, 0) turns an id of 0 into NULL, so a context built with id 0 is inserted without
      // an explicit key and the database supplies one. Any other id replaces the row that has that
      // id.
      return "INSERT OR REPLACE INTO `authorized_directory_context` (`id`,`organization_id`,`authorized_direction`,`total_num`,`next_page`,`order_type`,`order_direction`,`marker`,`truncated`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
    }

    // Placeholder numbers must follow the column order in createQuery, from 1 for id up to 10 for
    // e_tag. The compiled statement is reused across rows in a list insert, so nullable fields
    // bind NULL explicitly; a skipped bind would keep the previous row's value.
    override fun bind(statement: SupportSQLiteStatement, value: AuthorizedDirectoryContext) {
      statement.bindLong(1, value.id)
      statement.bindLong(2, value.organizationId)
      // Direction, order type and order direction are stored as the converter's integers. The read
      // paths map them back and apply !!, so a null from the converter on read throws.
      statement.bindLong(3, typeConverter.authorizedDirectionToInt(value.authorizedDirection).toLong())
      if (value.totalNum == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, value.totalNum!!.toLong())
      }

      statement.bindLong(5, value.nextPage.toLong())
      statement.bindLong(6, typeConverter.orderTypeToInt(value.orderType).toLong())
      statement.bindLong(7, typeConverter.orderDirectionToInt(value.orderDirection).toLong())
      if (value.marker == null) {
        statement.bindNull(8)
      } else {
        statement.bindString(8, value.marker)
      }

      // Booleans are stored as 1 or 0, and every reader treats any nonzero integer as true.
      statement.bindLong(9, if (value.truncated) 1L else 0L)
      if (value.eTag == null) {
        statement.bindNull(10)
      } else {
        statement.bindString(10, value.eTag)
      }
    }
  }

  /**
   * Writes directory rows with the same replace-on-conflict and zero-id rules as the context
   * adapter. context_id, bound last at position 17, links each row to its context.
   */
  val directoryInsertAdapter = object : EntityInsertionAdapter<AuthorizedDirectory>(database) {

    override fun createQuery(): String {
      return "INSERT OR REPLACE INTO `authorized_directory` (`id`,`space_id`,`name`,`type`,`user_id`,`creation_time`,`modification_time`,`authority`,`authority_btn`,`local_sync`,`path`,`team`,`user`,`page`,`page_offset`,`stick_top`,`context_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SupportSQLiteStatement, value: AuthorizedDirectory) {
      statement.bindLong(1, value.id)
      if (value.spaceId == null) {
        statement.bindNull(2)
      } else {
        statement.bindString(2, value.spaceId)
      }

      if (value.name == null) {
        statement.bindNull(3)
      } else {
        statement.bindString(3, value.name)
      }

      // The media type is stored as an integer from the converter and decoded with intToMediaType
      // on read.
      statement.bindLong(4, typeConverter.mediaTypeToInt(value.type).toLong())
      if (value.userId == null) {
        statement.bindNull(5)
      } else {
        statement.bindString(5, value.userId)
      }

      if (value.creationTime == null) {
        statement.bindNull(6)
      } else {
        statement.bindString(6, value.creationTime)
      }

      if (value.modificationTime == null) {
        statement.bindNull(7)
      } else {
        statement.bindString(7, value.modificationTime)
      }

      // Authority, authority button and local-sync state are converted to strings, and a null
      // converter result is bound as NULL. clearLocalSync later resets local_sync to NULL directly
      // in SQL, without going through this adapter.
      val authorityToString = typeConverter.mediaAuthorityToString(value.authority)
      if (authorityToString == null) {
        statement.bindNull(8)
      } else {
        statement.bindString(8, authorityToString)
      }

      val mediaAuthorityButtonToString = typeConverter.mediaAuthorityButtonToString(value.authorityBtn)
      if (mediaAuthorityButtonToString == null) {
        statement.bindNull(9)
      } else {
        statement.bindString(9, mediaAuthorityButtonToString)
      }

      val localSync = typeConverter.localSyncToString(value.localSync)
      if (localSync == null) {
        statement.bindNull(10)
      } else {
        statement.bindString(10, localSync)
      }

      if (value.path == null) {
        statement.bindNull(11)
      } else {
        statement.bindString(11, value.path)
      }

      // Team and user are stored as Gson JSON text and read back with Gson.fromJson. A new Gson
      // instance is created on each bind.
      val team: String? = Gson().toJson(value.team, TeamBrief::class.java)
      if (team == null) {
        statement.bindNull(12)
      } else {
        statement.bindString(12, team)
      }

      val user: String? = Gson().toJson(value.user, UserBrief::class.java)
      if (user == null) {
        statement.bindNull(13)
      } else {
        statement.bindString(13, user)
      }

      // Page and page offset are stored as plain integers, and stickTop is stored as 1 or 0.
      statement.bindLong(14, value.page.toLong())
      statement.bindLong(15, value.pageOffset.toLong())
      statement.bindLong(16, if (value.stickTop) 1L else 0L)
      // context_id is a plain value with no check here that a matching context row exists.
      statement.bindLong(17, value.contextId)
    }
  }

  /**
   * Deletes single directories by primary key; deleteDirectory is its only caller.
   */
  val directoryDeleteAdapter = DirectoryDeleteAdapter(database)

  init {
    // The update adapter is built but never kept or used.
    object : EntityDeletionOrUpdateAdapter<AuthorizedDirectory>(database) {

      override fun createQuery(): String {
        return "UPDATE OR ABORT `authorized_directory` SET `id` = ?,`space_id` = ?,`name` = ?,`type` = ?,`user_id` = ?,`creation_time` = ?,`modification_time` = ?,`authority` = ?,`authority_btn` = ?,`local_sync` = ?,`path` = ?,`team` = ?,`user` = ?,`page` = ?,`page_offset` = ?,`stick_top` = ?,`context_id` = ? WHERE `id` = ?"
      }

      override fun bind(statement: SupportSQLiteStatement, value: AuthorizedDirectory) {
        statement.bindLong(1, value.id)
        if (value.spaceId == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, value.spaceId)
        }

        if (value.name == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, value.name)
        }

        statement.bindLong(4, typeConverter.mediaTypeToInt(value.type).toLong())
        if (value.userId == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, value.userId)
        }

        if (value.creationTime == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, value.creationTime)
        }

        if (value.modificationTime == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, value.modificationTime)
        }

        val authorityToString = typeConverter.mediaAuthorityToString(value.authority)
        if (authorityToString == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, authorityToString)
        }

        val mediaAuthorityButtonToString = typeConverter.mediaAuthorityButtonToString(value.authorityBtn)
        if (mediaAuthorityButtonToString == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, mediaAuthorityButtonToString)
        }

        val localSync = typeConverter.localSyncToString(value.localSync)
        if (localSync == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, localSync)
        }

        if (value.path == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, value.path)
        }

        val team: String? = Gson().toJson(value.team, TeamBrief::class.java)
        if (team == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, team)
        }

        val user: String? = Gson().toJson(value.user, UserBrief::class.java)
        if (user == null) {
          statement.bindNull(13)
        } else {
          statement.bindString(13, user)
        }

        statement.bindLong(14, value.page.toLong())
        statement.bindLong(15, value.pageOffset.toLong())
        statement.bindLong(16, if (value.stickTop) 1L else 0L)
        statement.bindLong(17, value.contextId)
        statement.bindLong(18, value.id)
      }
    }
  }

  /**
   * Shared statements are compiled on first use and then reused. Each use must acquire, bind,
   * execute and release in that order. The methods below release in finally, so the statement is
   * free for the next caller even when the execution throws.
   */
  val deleteByContextStatement = DeleteDirectoriesByContextStatement(database)

  val renameStatement = RenameDirectoryStatement(database)

  val clearLocalSyncStatement = ClearLocalSyncStatement(database)

  val deleteByPathStatement = DeleteDirectoryByPathStatement(database)

  val deleteAllDirectoriesStatement = DeleteAllDirectoriesStatement(database)

  val clearContextsStatement = ClearContextsStatement(database)

  /**
   * Emits the context for this organization and direction together with its directories, or null
   * when no context row exists. It emits again after any change to either table.
   */
  override fun observeContents(
    organizationId: Long,
    direction: AuthorizedDirection
  ): Flow<AuthorizedDirectoryContent?> {
    val roomSql =
      "SELECT * FROM authorized_directory_context WHERE organization_id = ? AND authorized_direction = ?"
    // The query is acquired and bound once and then rerun for every emission of the flow, so it is
    // not released after each call.
    val query = RoomSQLiteQuery.acquire(roomSql, 2)
    query.bindLong(1, organizationId)
    query.bindLong(2, typeConverter.authorizedDirectionToInt(direction).toLong())
    // true runs each emission inside a transaction. Both tables are listed so that edits to
    // directories alone also trigger a new emission.
    return CoroutinesRoom.createFlow(database, true,
      arrayOf("authorized_directory", "authorized_directory_context"), object : Callable<AuthorizedDirectoryContent?> {
        override fun call(): AuthorizedDirectoryContent? {
          // The explicit transaction keeps the context read and the directory read in
          // loadDirectoriesForContexts on the same snapshot. setTransactionSuccessful runs only
          // after the result is built, and endTransaction in finally closes the transaction either
          // way.
          database.beginTransaction()
          try {
            queryCursor(database, query, true, null).use { cursor ->
              val _cursorIndexOfId = getColumnIndexOrThrow(cursor, "id")
              val _cursorIndexOfOrganizationId = getColumnIndexOrThrow(cursor,
                "organization_id")
              val _cursorIndexOfAuthorizedDirection =
                getColumnIndexOrThrow(cursor, "authorized_direction")
              val _cursorIndexOfTotalNum = getColumnIndexOrThrow(cursor, "total_num")
              val _cursorIndexOfNextPage = getColumnIndexOrThrow(cursor, "next_page")
              val _cursorIndexOfOrderType = getColumnIndexOrThrow(cursor, "order_type")
              val _cursorIndexOfOrderDirection =
                getColumnIndexOrThrow(cursor, "order_direction")
              val _cursorIndexOfMarker = getColumnIndexOrThrow(cursor, "marker")
              val _cursorIndexOfTruncated = getColumnIndexOrThrow(cursor, "truncated")
              val _cursorIndexOfETag = getColumnIndexOrThrow(cursor, "e_tag")
              // First pass: one empty list per distinct context id in the result. Duplicate ids
              // share a single list; for example, two rows with id 7 produce one key 7.
              val _collectionDirectories = LongSparseArray<ArrayList<AuthorizedDirectory>>()
              while (cursor.moveToNext()) {
                val _tmpKey = cursor.getLong(_cursorIndexOfId)
                if (_collectionDirectories.get(_tmpKey) == null) {
                  _collectionDirectories.put(_tmpKey, ArrayList())
                }
              }
              // Rewinds the cursor after the key pass, before the result is read from the first
              // row.
              cursor.moveToPosition(-1)
              // Fills the lists in the map in place, so the lookup below finds them already
              // populated.
              loadDirectoriesForContexts(_collectionDirectories)
              // Only the first matching context row becomes the result. Further rows add
              // directories to the map but are not returned. A query with no rows gives null.
              val _result: AuthorizedDirectoryContent? = if (cursor.moveToFirst()) {
                val _tmpContext: AuthorizedDirectoryContext?
                val _tmp_1: Int
                if (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfOrganizationId)
                  && cursor.isNull(_cursorIndexOfAuthorizedDirection)
                  && cursor.isNull(_cursorIndexOfTotalNum)
                  && cursor.isNull(_cursorIndexOfNextPage)
                  && cursor.isNull(_cursorIndexOfOrderType)
                  && cursor.isNull(_cursorIndexOfOrderDirection)
                  && cursor.isNull(_cursorIndexOfMarker)
                  && cursor.isNull(_cursorIndexOfTruncated)
                  && cursor.isNull(_cursorIndexOfETag)) {
                  _tmpContext = null
                } else {
                  val _tmpId: Long = cursor.getLong(_cursorIndexOfId)
                  val _tmpOrganizationId: Long = cursor.getLong(_cursorIndexOfOrganizationId)
                  val _tmpAuthorizedDirection = typeConverter.intToAuthorizedDirection(
                    cursor.getInt(_cursorIndexOfAuthorizedDirection))
                  val _tmpTotalNum: Int?
                  if (cursor.isNull(_cursorIndexOfTotalNum)) {
                    _tmpTotalNum = null
                  } else {
                    _tmp_1 = cursor.getInt(_cursorIndexOfTotalNum)
                    _tmpTotalNum = _tmp_1
                  }
                  // next_page is read as a non-null Int; a NULL stored there is read by the cursor
                  // as 0.
                  val _tmpNextPage: Int = cursor.getInt(_cursorIndexOfNextPage)
                  val _tmpOrderType = typeConverter.intToOrderType(cursor.getInt(_cursorIndexOfOrderType))
                  val _tmpOrderDirection = typeConverter.intToOrderDirection(
                    cursor.getInt(_cursorIndexOfOrderDirection))
                  val _tmpMarker: String?
                  if (cursor.isNull(_cursorIndexOfMarker)) {
                    _tmpMarker = null
                  } else {
                    _tmpMarker = cursor.getString(_cursorIndexOfMarker)
                  }
                  // truncated is true for any nonzero stored value.
                  val _tmpTruncated: Boolean = cursor.getInt(_cursorIndexOfTruncated) != 0
                  val _tmpETag: String?
                  if (cursor.isNull(_cursorIndexOfETag)) {
                    _tmpETag = null
                  } else {
                    _tmpETag = cursor.getString(_cursorIndexOfETag)
                  }
                  _tmpContext = AuthorizedDirectoryContext(
                    _tmpId,
                    _tmpOrganizationId,
                    _tmpAuthorizedDirection!!,
                    _tmpTotalNum,
                    _tmpNextPage,
                    _tmpOrderType!!,
                    _tmpOrderDirection!!,
                    _tmpMarker,
                    _tmpTruncated,
                    _tmpETag,
                  )
                }
                // A context with no directories still gets its empty list from the first pass. The
                // ?: covers a key that is missing from the map.
                val _tmpDirectories: ArrayList<AuthorizedDirectory> = _collectionDirectories.get(cursor.getLong(_cursorIndexOfId)) ?: ArrayList()
                val _tmpDirectories_1: List<AuthorizedDirectory>
                _tmpDirectories_1 = _tmpDirectories
                AuthorizedDirectoryContent(_tmpContext!!, _tmpDirectories_1)
              } else {
                null
              }
              database.setTransactionSuccessful()
              return _result
            }
          } finally {
            database.endTransaction()
          }
        }

        // Returns the shared query to Room's pool once the flow's callable is garbage-collected,
        // because every emission reuses that query.
        protected fun finalize() {
          query.release()
        }
      })
  }

  /**
   * Returns the first directory matching context, space and path, or null. A null spaceId or path
   * is bound as NULL, and SQL = never matches NULL, so a null argument returns null.
   */
  override suspend fun findDirectory(
    contextId: Long,
    spaceId: String?,
    path: String?
  ): AuthorizedDirectory? {
    val roomSql =
      "SELECT * FROM authorized_directory WHERE context_id = ? AND space_id = ? AND path = ?"
    val query = RoomSQLiteQuery.acquire(roomSql, 3)
    query.bindLong(1, contextId)
    if (spaceId == null) {
      query.bindNull(2)
    } else {
      query.bindString(2, spaceId)
    }

    if (path == null) {
      query.bindNull(3)
    } else {
      query.bindString(3, path)
    }

    // The cancellation signal lets Room abort the query if the calling coroutine is cancelled.
    // false means no transaction is opened for this single read.
    val cancellationSignal = createCancellationSignal()
    return CoroutinesRoom.execute(database, false, cancellationSignal, object : Callable<AuthorizedDirectory?> {
      override fun call(): AuthorizedDirectory? {
        // The cursor is closed and the query released in finally, so the pooled query is returned
        // even if reading a column throws.
        val cursor = queryCursor(database, query, false, null)
        try {
          // getColumnIndexOrThrow fails at once when a column is absent instead of reading from a
          // wrong index.
          val _cursorIndexOfId = getColumnIndexOrThrow(cursor, "id")
          val _cursorIndexOfSpaceId = getColumnIndexOrThrow(cursor, "space_id")
          val _cursorIndexOfName = getColumnIndexOrThrow(cursor, "name")
          val _cursorIndexOfType = getColumnIndexOrThrow(cursor, "type")
          val _cursorIndexOfUserId = getColumnIndexOrThrow(cursor, "user_id")
          val _cursorIndexOfCreationTime = getColumnIndexOrThrow(cursor, "creation_time")
          val _cursorIndexOfModificationTime =
            getColumnIndexOrThrow(cursor, "modification_time")
          val _cursorIndexOfAuthority = getColumnIndexOrThrow(cursor, "authority")
          val _cursorIndexOfAuthorityBtn = getColumnIndexOrThrow(cursor, "authority_btn")
          val _cursorIndexOfLocalSync = getColumnIndexOrThrow(cursor, "local_sync")
          val _cursorIndexOfPath = getColumnIndexOrThrow(cursor, "path")
          val _cursorIndexOfTeam = getColumnIndexOrThrow(cursor, "team")
          val _cursorIndexOfUser = getColumnIndexOrThrow(cursor, "user")
          val _cursorIndexOfPage = getColumnIndexOrThrow(cursor, "page")
          val _cursorIndexOfPageOffset = getColumnIndexOrThrow(cursor, "page_offset")
          val _cursorIndexOfStickTop = getColumnIndexOrThrow(cursor, "stick_top")
          val _cursorIndexOfContextId = getColumnIndexOrThrow(cursor, "context_id")
          val _result: AuthorizedDirectory?
          if (cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = cursor.getLong(_cursorIndexOfId)
            val _tmpSpaceId: String?
            if (cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null
            } else {
              _tmpSpaceId = cursor.getString(_cursorIndexOfSpaceId)
            }
            val _tmpName: String?
            if (cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = cursor.getString(_cursorIndexOfName)
            }
            val _tmp: Int
            _tmp = cursor.getInt(_cursorIndexOfType)
            val _tmpType = typeConverter.intToMediaType(_tmp)
            val _tmpUserId: String?
            if (cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null
            } else {
              _tmpUserId = cursor.getString(_cursorIndexOfUserId)
            }
            val _tmpCreationTime: String?
            if (cursor.isNull(_cursorIndexOfCreationTime)) {
              _tmpCreationTime = null
            } else {
              _tmpCreationTime = cursor.getString(_cursorIndexOfCreationTime)
            }
            val _tmpModificationTime: String?
            if (cursor.isNull(_cursorIndexOfModificationTime)) {
              _tmpModificationTime = null
            } else {
              _tmpModificationTime = cursor.getString(_cursorIndexOfModificationTime)
            }
            val _tmp_1: String?
            if (cursor.isNull(_cursorIndexOfAuthority)) {
              _tmp_1 = null
            } else {
              _tmp_1 = cursor.getString(_cursorIndexOfAuthority)
            }
            val _tmpAuthority = typeConverter.stringToMediaAuthority(_tmp_1)
            val _tmp_2: String?
            if (cursor.isNull(_cursorIndexOfAuthorityBtn)) {
              _tmp_2 = null
            } else {
              _tmp_2 = cursor.getString(_cursorIndexOfAuthorityBtn)
            }
            val _tmpAuthorityBtn = typeConverter.stringToMediaAuthorityButton(_tmp_2)
            val _tmp_3: String?
            if (cursor.isNull(_cursorIndexOfLocalSync)) {
              _tmp_3 = null
            } else {
              _tmp_3 = cursor.getString(_cursorIndexOfLocalSync)
            }
            val _tmpLocalSync = typeConverter.stringToLocalSync(_tmp_3)
            val _tmpPath: String?
            if (cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null
            } else {
              _tmpPath = cursor.getString(_cursorIndexOfPath)
            }
            val _tmp_4: String?
            if (cursor.isNull(_cursorIndexOfTeam)) {
              _tmp_4 = null
            } else {
              _tmp_4 = cursor.getString(_cursorIndexOfTeam)
            }
            // Gson.fromJson returns null for null input, so a NULL team or user column yields a
            // null field.
            val _tmpTeam = Gson().fromJson(_tmp_4, TeamBrief::class.java)
            val _tmp_5: String?
            if (cursor.isNull(_cursorIndexOfUser)) {
              _tmp_5 = null
            } else {
              _tmp_5 = cursor.getString(_cursorIndexOfUser)
            }
            val _tmpUser = Gson().fromJson(_tmp_5, UserBrief::class.java)
            val _tmpPage: Int
            _tmpPage = cursor.getInt(_cursorIndexOfPage)
            val _tmpPageOffset: Int
            _tmpPageOffset = cursor.getInt(_cursorIndexOfPageOffset)
            val _tmpStickTop: Boolean
            val _tmp_6: Int
            _tmp_6 = cursor.getInt(_cursorIndexOfStickTop)
            _tmpStickTop = _tmp_6 != 0
            val _tmpContextId: Long
            _tmpContextId = cursor.getLong(_cursorIndexOfContextId)
            // spaceId, name, type and path use !!, so a row holding NULL in any of them throws
            // while it is read.
            _result = AuthorizedDirectory(
              _tmpId,
              _tmpSpaceId!!,
              _tmpName!!,
              _tmpType!!,
              _tmpUserId,
              _tmpCreationTime,
              _tmpModificationTime,
              _tmpAuthority,
              _tmpAuthorityBtn,
              _tmpLocalSync,
              _tmpPath!!,
              _tmpTeam,
              _tmpUser,
              _tmpPage,
              _tmpPageOffset,
              _tmpStickTop,
              _tmpContextId,
            )
          } else {
            _result = null
          }
          return _result
        } finally {
          cursor.close()
          query.release()
        }
      }
    }, )
  }

  /**
   * Returns the first context for the organization and direction, or null. The direction is
   * encoded through the same converter call as in the insert adapter, so the comparison matches
   * stored rows.
   */
  override suspend fun findContext(
    organizationId: Long,
    direction: AuthorizedDirection
  ): AuthorizedDirectoryContext? {
    val roomSql =
      "SELECT * FROM authorized_directory_context WHERE organization_id = ? AND authorized_direction = ?"
    val query = RoomSQLiteQuery.acquire(roomSql, 2)
    query.bindLong(1, organizationId)
    query.bindLong(2, typeConverter.authorizedDirectionToInt(direction).toLong())
    // The read runs without a transaction and can be cancelled together with the calling
    // coroutine.
    val cancellationSignal = createCancellationSignal()
    return CoroutinesRoom.execute(database, false, cancellationSignal,
      object : Callable<AuthorizedDirectoryContext?> {
        override fun call(): AuthorizedDirectoryContext? {
          val cursor = queryCursor(database, query, false, null)
          try {
            val _cursorIndexOfId = getColumnIndexOrThrow(cursor, "id")
            val _cursorIndexOfOrganizationId = getColumnIndexOrThrow(cursor,
              "organization_id")
            val _cursorIndexOfAuthorizedDirection =
              getColumnIndexOrThrow(cursor, "authorized_direction")
            val _cursorIndexOfTotalNum = getColumnIndexOrThrow(cursor, "total_num")
            val _cursorIndexOfNextPage = getColumnIndexOrThrow(cursor, "next_page")
            val _cursorIndexOfOrderType = getColumnIndexOrThrow(cursor, "order_type")
            val _cursorIndexOfOrderDirection =
              getColumnIndexOrThrow(cursor, "order_direction")
            val _cursorIndexOfMarker = getColumnIndexOrThrow(cursor, "marker")
            val _cursorIndexOfTruncated = getColumnIndexOrThrow(cursor, "truncated")
            val _cursorIndexOfETag = getColumnIndexOrThrow(cursor, "e_tag")
            val _result: AuthorizedDirectoryContext?
            if (cursor.moveToFirst()) {
              val _tmpId: Long
              _tmpId = cursor.getLong(_cursorIndexOfId)
              val _tmpOrganizationId: Long
              _tmpOrganizationId = cursor.getLong(_cursorIndexOfOrganizationId)
              val _tmp: Int
              _tmp = cursor.getInt(_cursorIndexOfAuthorizedDirection)
              val _tmpAuthorizedDirection = typeConverter.intToAuthorizedDirection(_tmp)
              val _tmpTotalNum: Int?
              if (cursor.isNull(_cursorIndexOfTotalNum)) {
                _tmpTotalNum = null
              } else {
                _tmpTotalNum = cursor.getInt(_cursorIndexOfTotalNum)
              }
              val _tmpNextPage: Int
              _tmpNextPage = cursor.getInt(_cursorIndexOfNextPage)
              val _tmp_1: Int
              _tmp_1 = cursor.getInt(_cursorIndexOfOrderType)
              val _tmpOrderType = typeConverter.intToOrderType(_tmp_1)
              val _tmp_2: Int
              _tmp_2 = cursor.getInt(_cursorIndexOfOrderDirection)
              val _tmpOrderDirection = typeConverter.intToOrderDirection(_tmp_2)
              val _tmpMarker: String?
              if (cursor.isNull(_cursorIndexOfMarker)) {
                _tmpMarker = null
              } else {
                _tmpMarker = cursor.getString(_cursorIndexOfMarker)
              }
              val _tmpTruncated: Boolean
              val _tmp_3: Int
              _tmp_3 = cursor.getInt(_cursorIndexOfTruncated)
              _tmpTruncated = _tmp_3 != 0
              val _tmpETag: String?
              if (cursor.isNull(_cursorIndexOfETag)) {
                _tmpETag = null
              } else {
                _tmpETag = cursor.getString(_cursorIndexOfETag)
              }
              // The three converted enums use !!, so a null from the converter throws instead of
              // producing a context.
              _result = AuthorizedDirectoryContext(
                _tmpId,
                _tmpOrganizationId,
                _tmpAuthorizedDirection!!,
                _tmpTotalNum,
                _tmpNextPage,
                _tmpOrderType!!,
                _tmpOrderDirection!!,
                _tmpMarker,
                _tmpTruncated,
                _tmpETag,
              )
            } else {
              _result = null
            }
            return _result
          } finally {
            cursor.close()
            query.release()
          }
        }
      }, )
  }

  /**
   * Reads every context row with no filter or ordering. An empty table gives an empty list.
   */
  override suspend fun getAllContexts(): List<AuthorizedDirectoryContext> {
    val roomSql = "SELECT * FROM authorized_directory_context"
    val query = RoomSQLiteQuery.acquire(roomSql, 0)

    val cancellationSignal = createCancellationSignal()
    return CoroutinesRoom.execute(database, false, cancellationSignal, object : Callable<List<AuthorizedDirectoryContext>> {
      override fun call(): List<AuthorizedDirectoryContext> {
        val cursor = queryCursor(database, query, false, null)
        try {
          val idIdx = getColumnIndexOrThrow(cursor, "id")
          val orgIdx = getColumnIndexOrThrow(cursor, "organization_id")
          val dirTypeIdx = getColumnIndexOrThrow(cursor, "authorized_direction")
          val totalNumIdx = getColumnIndexOrThrow(cursor, "total_num")
          val nextPageIdx = getColumnIndexOrThrow(cursor, "next_page")
          val orderTypeIdx = getColumnIndexOrThrow(cursor, "order_type")
          val orderDirectionIdx = getColumnIndexOrThrow(cursor, "order_direction")
          val markerIdx = getColumnIndexOrThrow(cursor, "marker")
          val truncatedIdx = getColumnIndexOrThrow(cursor, "truncated")
          val eTagIdx = getColumnIndexOrThrow(cursor, "e_tag")
          // The list is sized from cursor.count so it never has to grow while rows are added.
          val items = ArrayList<AuthorizedDirectoryContext>(cursor.count)
          while (cursor.moveToNext()) {
            items.add(
              AuthorizedDirectoryContext(
                id = cursor.getLong(idIdx),
                organizationId = cursor.getLong(orgIdx),
                authorizedDirection = typeConverter.intToAuthorizedDirection(cursor.getInt(dirTypeIdx))!!,
                totalNum = if (cursor.isNull(totalNumIdx)) null else cursor.getInt(totalNumIdx),
                nextPage = cursor.getInt(nextPageIdx),
                orderType = typeConverter.intToOrderType(cursor.getInt(orderTypeIdx))!!,
                orderDirection = typeConverter.intToOrderDirection(cursor.getInt(orderDirectionIdx))!!,
                marker = if (cursor.isNull(markerIdx)) null else cursor.getString(markerIdx),
                truncated = cursor.getInt(truncatedIdx) != 0,
                eTag = if (cursor.isNull(eTagIdx)) null else cursor.getString(eTagIdx),
              )
            )
          }
          return items
        } finally {
          cursor.close()
          query.release()
        }
      }
    }, )
  }

  /**
   * Sets local_sync to NULL on directories matching this space and path. A null argument matches
   * no row, because = never matches NULL.
   */
  override suspend fun clearLocalSync(spaceId: String?, path: String?) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        // Binding happens before the transaction opens, and the statement is released in finally
        // after the transaction ends.
        val stmt = clearLocalSyncStatement.acquire()
        if (spaceId == null) stmt.bindNull(1) else stmt.bindString(1, spaceId)
        if (path == null) stmt.bindNull(2) else stmt.bindString(2, path)
        database.beginTransaction()
        try {
          stmt.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
          clearLocalSyncStatement.release(stmt)
        }
      }
    })
  }

  /**
   * Deletes directories whose space and path match. Only locator.path is read from the locator;
   * the space comes from the spaceId argument.
   */
  override suspend fun clearLocator(
    locator: SMHMediaLocator,
    spaceId: String?,
  ) {
    // deleteByPath opens its own transaction, which nests inside this one.
    database.withTransaction {
      deleteByPath(spaceId, locator.path)
    }
  }

  /**
   * Empties both tables in one outer transaction. Each helper starts a nested transaction, and an
   * exception in either rolls back both deletes.
   */
  override suspend fun clear() {
    database.withTransaction {
      deleteAllDirectories()
      deleteAllContexts()
    }
  }

  /**
   * Deletes by each locator's own spaceId and path inside one transaction, so a failure partway
   * leaves none of the deletions applied. An empty list commits nothing.
   */
  override suspend fun deleteLocators(locators: List<SMHMediaLocator>) {
    database.withTransaction {
      locators.forEach { clearLocator(it, it.spaceId) }
    }
  }

  /**
   * Inserts the whole list through one adapter call in a single transaction. A row whose key
   * already exists is replaced, and a row with id 0 gets a key from the database.
   */
  override suspend fun insertDirectories(directories: List<AuthorizedDirectory>) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        database.beginTransaction()
        try {
          directoryInsertAdapter.insert(directories)
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
    })
  }

  /**
   * Replaces the cached page for one context. It saves the context, removes every directory
   * pointing to the context id, and inserts the new items, all in one transaction.
   */
  override suspend fun insertContent(
    content: AuthorizedDirectoryContent,
  ) {
    database.withTransaction {
      insertContext(content.context)
      content.items.also {
        // The delete must come before the insert, or it would also remove the fresh rows. Both
        // steps use content.context.id exactly as passed in.
        deleteDirectoriesByContextId(content.context.id)
        insertDirectories(it)
      }
    }
  }

  /**
   * Removes only the directories of the context; the context row itself stays.
   */
  override suspend fun removeContent(content: AuthorizedDirectoryContent) {
    database.withTransaction {
      deleteDirectoriesByContextId(content.context.id)
    }
  }

  /**
   * Deletes every context row and leaves directory rows alone. clear runs deleteAllDirectories
   * first to remove those.
   */
  override suspend fun deleteAllContexts() {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        val stmt = clearContextsStatement.acquire()
        database.beginTransaction()
        try {
          stmt.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
          clearContextsStatement.release(stmt)
        }
      }
    })
  }

  /**
   * Sets name and path together on the row with this id, and an id with no row updates nothing.
   * The bind positions follow RenameDirectoryStatement: name 1, path 2, id 3.
   */
  override suspend fun renameDirectory(id: Long, name: String?, path: String?) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        val stmt = renameStatement.acquire()
        if (name == null) stmt.bindNull(1) else stmt.bindString(1, name)
        if (path == null) stmt.bindNull(2) else stmt.bindString(2, path)
        stmt.bindLong(3, id)
        database.beginTransaction()
        try {
          stmt.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
          renameStatement.release(stmt)
        }
      }
    })
  }

  /**
   * Deletes by the entity's id only; every other field of the entity is ignored.
   */
  override suspend fun deleteDirectory(entity: AuthorizedDirectory) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        database.beginTransaction()
        try {
          // handle binds the id and runs the DELETE for this single entity.
          directoryDeleteAdapter.handle(entity)
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
    })
  }

  /**
   * Inserts or replaces one directory under the same rules as insertDirectories.
   */
  override suspend fun insertDirectory(entity: AuthorizedDirectory) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        database.beginTransaction()
        try {
          directoryInsertAdapter.insert(entity)
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
    })
  }

  /**
   * Inserts or replaces one context row. An id of 0 lets the database choose the key.
   */
  override suspend fun insertContext(context: AuthorizedDirectoryContext) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        database.beginTransaction()
        try {
          contextInsertAdapter.insert(context)
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
    })
  }

  /**
   * Deletes directories matching both space and path. A null argument matches no row.
   */
  override suspend fun deleteByPath(spaceId: String?, path: String?) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        val stmt = deleteByPathStatement.acquire()
        if (spaceId == null) stmt.bindNull(1) else stmt.bindString(1, spaceId)
        if (path == null) stmt.bindNull(2) else stmt.bindString(2, path)
        database.beginTransaction()
        try {
          stmt.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
          deleteByPathStatement.release(stmt)
        }
      }
    })
  }

  /**
   * Removes every directory row for every context.
   */
  override suspend fun deleteAllDirectories() {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        val stmt = deleteAllDirectoriesStatement.acquire()
        database.beginTransaction()
        try {
          stmt.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
          deleteAllDirectoriesStatement.release(stmt)
        }
      }
    })
  }

  /**
   * Removes the directories linked to one context and leaves the context row in place.
   */
  override suspend fun deleteDirectoriesByContextId(contextId: Long) {
    CoroutinesRoom.execute(database, true, object : java.util.concurrent.Callable<Unit> {
      override fun call() {
        val stmt = deleteByContextStatement.acquire()
        stmt.bindLong(1, contextId)
        database.beginTransaction()
        try {
          stmt.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
          deleteByContextStatement.release(stmt)
        }
      }
    })
  }

  /**
   * Adds to each list in the map the directories whose context_id equals that list's key. It
   * changes the lists in place and returns nothing. An empty map returns without running a query.
   */
  fun loadDirectoriesForContexts(
    _collectionDirectories: LongSparseArray<ArrayList<AuthorizedDirectory>>
  ) {
    if (_collectionDirectories.isEmpty()) {
      return
    }

    // SQLite limits the number of bound arguments, so large maps are loaded in chunks of 999.
    if (_collectionDirectories.size() > 999) {
      // The chunk map shares its list objects with the caller's map, so rows loaded for a chunk
      // land in the caller's lists. For example, 2500 keys run three queries with 999, 999 and 502
      // keys.
      val _tmpInnerMap = LongSparseArray<ArrayList<AuthorizedDirectory>>(999)
      var _mapIndex = 0
      var _tmpIndex = 0
      val _limit = _collectionDirectories.size()
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_collectionDirectories.keyAt(_mapIndex), _collectionDirectories.valueAt(_mapIndex))
        _mapIndex++
        _tmpIndex++
        if (_tmpIndex == 999) {
          loadDirectoriesForContexts(_tmpInnerMap)

          // Clearing the chunk map only drops its references; the lists stay reachable through the
          // caller's map.
          _tmpInnerMap.clear()
          _tmpIndex = 0
        }
      }
      // Sends the remainder. With exactly 1998 keys the counter is 0 here, so no extra query runs.
      if (_tmpIndex > 0) {
        loadDirectoriesForContexts(_tmpInnerMap)
      }
      return
    }

    // Builds IN (?,?,...) with one placeholder per key. For example, three keys give IN (?,?,?),
    // bound in the map's key order.
    val _stringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT `id`,`space_id`,`name`,`type`,`user_id`,`creation_time`,`modification_time`,`authority`,`authority_btn`,`local_sync`,`path`,`team`,`user`,`page`,`page_offset`,`stick_top`,`context_id` FROM `authorized_directory` WHERE `context_id` IN (")
    val _inputSize = _collectionDirectories.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0)
    var _argIndex = 1
    for (i in 0 until _collectionDirectories.size()) {
      val _item = _collectionDirectories.keyAt(i)
      _statement.bindLong(_argIndex, _item)
      _argIndex++
    }
    // No transaction is opened here; observeContents calls this method from inside its own
    // transaction.
    val _cursor = queryCursor(database, _statement, false, null)
    try {
      // If the result has no context_id column, nothing is filled and the lists stay empty.
      val _itemKeyIndex = getColumnIndex(_cursor, "context_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed indices follow the column order of the SELECT built above. Changing that
      // column list means changing these numbers too.
      val _cursorIndexOfId = 0
      val _cursorIndexOfSpaceId = 1
      val _cursorIndexOfName = 2
      val _cursorIndexOfType = 3
      val _cursorIndexOfUserId = 4
      val _cursorIndexOfCreationTime = 5
      val _cursorIndexOfModificationTime = 6
      val _cursorIndexOfAuthority = 7
      val _cursorIndexOfAuthorityBtn = 8
      val _cursorIndexOfLocalSync = 9
      val _cursorIndexOfPath = 10
      val _cursorIndexOfTeam = 11
      val _cursorIndexOfUser = 12
      val _cursorIndexOfPage = 13
      val _cursorIndexOfPageOffset = 14
      val _cursorIndexOfStickTop = 15
      val _cursorIndexOfContextId = 16
      while (_cursor.moveToNext()) {
        val _tmpKey: Long = _cursor.getLong(_itemKeyIndex)
        // A row whose context id is not in the map is skipped.
        val _tmpRelation = _collectionDirectories.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: AuthorizedDirectory
          val _tmpId: Long
          _tmpId = _cursor.getLong(_cursorIndexOfId)
          val _tmpSpaceId: String?
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
          }
          val _tmpName: String?
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName)
          }
          val _tmp: Int
          _tmp = _cursor.getInt(_cursorIndexOfType)
          val _tmpType = typeConverter.intToMediaType(_tmp)
          val _tmpUserId: String?
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId)
          }
          val _tmpCreationTime: String?
          if (_cursor.isNull(_cursorIndexOfCreationTime)) {
            _tmpCreationTime = null
          } else {
            _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime)
          }
          val _tmpModificationTime: String?
          if (_cursor.isNull(_cursorIndexOfModificationTime)) {
            _tmpModificationTime = null
          } else {
            _tmpModificationTime = _cursor.getString(_cursorIndexOfModificationTime)
          }
          val _tmp_1: String?
          if (_cursor.isNull(_cursorIndexOfAuthority)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfAuthority)
          }
          val _tmpAuthority = typeConverter.stringToMediaAuthority(_tmp_1)
          val _tmp_2: String?
          if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthorityBtn)
          }
          val _tmpAuthorityBtn = typeConverter.stringToMediaAuthorityButton(_tmp_2)
          val _tmp_3: String?
          if (_cursor.isNull(_cursorIndexOfLocalSync)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfLocalSync)
          }
          val _tmpLocalSync = typeConverter.stringToLocalSync(_tmp_3)
          val _tmpPath: String?
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath)
          }
          val _tmp_4: String?
          if (_cursor.isNull(_cursorIndexOfTeam)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfTeam)
          }
          val _tmpTeam = Gson().fromJson(_tmp_4, TeamBrief::class.java)
          val _tmp_5: String?
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfUser)
          }
          val _tmpUser = Gson().fromJson(_tmp_5, UserBrief::class.java)
          val _tmpPage: Int
          _tmpPage = _cursor.getInt(_cursorIndexOfPage)
          val _tmpPageOffset: Int
          _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset)
          val _tmpStickTop: Boolean
          val _tmp_6: Int
          _tmp_6 = _cursor.getInt(_cursorIndexOfStickTop)
          _tmpStickTop = _tmp_6 != 0
          val _tmpContextId: Long
          _tmpContextId = _cursor.getLong(_cursorIndexOfContextId)
          _item_1 = AuthorizedDirectory(
            _tmpId,
            _tmpSpaceId!!,
            _tmpName!!,
            _tmpType!!,
            _tmpUserId,
            _tmpCreationTime,
            _tmpModificationTime,
            _tmpAuthority,
            _tmpAuthorityBtn,
            _tmpLocalSync,
            _tmpPath!!,
            _tmpTeam,
            _tmpUser,
            _tmpPage,
            _tmpPageOffset,
            _tmpStickTop,
            _tmpContextId,
          )
          // Appends to the list owned by the caller's map, where observeContents reads it.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _cursor.close()
    }
  }
}
