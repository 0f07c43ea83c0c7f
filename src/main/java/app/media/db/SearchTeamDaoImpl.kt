/*
 * Implements the team search DAO on a RoomDatabase by binding SQL parameters by index and reading
 * cursor columns one at a time. Writes use two insertion adapters and two shared delete
 * statements, which are built once in init and reused by the suspend methods. Each of those
 * methods runs its statement in its own transaction through CoroutinesRoom.execute. Reads either
 * fetch one context by signature or build a Flow. The Flow re-queries a context row, puts its id
 * into a LongSparseArray, and fills that map's lists from search_team through
 * loadTeamsByContextIds. The two combined operations rerun the interface defaults inside
 * withTransaction so that their steps commit together.
 */
package app.media.db

import android.database.Cursor
import android.os.CancellationSignal

import androidx.collection.LongSparseArray
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement

import app.data.DatabaseConverters

import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeam
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContent
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext
import com.tencent.dcloud.common.protocol.iblock.organization.TeamName

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
class SearchTeamDaoImpl(val __db: RoomDatabase) : SearchTeamDao {
  /**
   * Used only when reading rows, to turn the stored path string back into a list of TeamName.
   */
  val __teamNameConverter: DatabaseConverters = DatabaseConverters()

  val __searchTeamContextInsertAdapter: EntityInsertionAdapter<SearchTeamContext>

  val __searchTeamInsertAdapter: EntityInsertionAdapter<SearchTeam>

  /**
   * Shared statements are acquired and bound for each call and then released back, so one compiled
   * statement is reused across calls.
   */
  val __deleteSearchTeamsStatement: SharedSQLiteStatement

  val __deleteSearchContextStatement: SharedSQLiteStatement

  init {
    // nullif(?, 0) turns an id of 0 into NULL, so a context built without an id is not stored with
    // id 0.
    this.__searchTeamContextInsertAdapter = object :
        EntityInsertionAdapter<SearchTeamContext>(__db) {
      // The column order here fixes the placeholder indexes 1 to 8 used in bind below; the two
      // must change together.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `search_team_context` (`id`,`organization_id`,`ancestorId`,`signature`,`search_id`,`keyword`,`next_marker`,`truncated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      override fun bind(statement: SupportSQLiteStatement, entity: SearchTeamContext) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.organizationId)
        // Each nullable property binds SQL NULL instead of a value, so the column reads back as
        // null.
        if (entity.ancestorId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, entity.ancestorId!!)
        }
        if (entity.signature == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.signature!!)
        }
        if (entity.searchId == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.searchId!!)
        }
        if (entity.keyword == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.keyword!!)
        }
        if (entity.nextMarker == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, entity.nextMarker!!)
        }
        // Booleans are stored as 1 or 0; the readers turn them back with != 0, so any nonzero
        // value reads as true.
        val _tmp: Int = if (entity.truncated) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
    this.__searchTeamInsertAdapter = object : EntityInsertionAdapter<SearchTeam>(__db) {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `search_team` (`id`,`team_id`,`parent_id`,`name`,`space_id`,`user_count`,`path`,`stick_top`,`context_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      override fun bind(statement: SupportSQLiteStatement, entity: SearchTeam) {
        // As with contexts, a team id of 0 is stored as NULL through nullif.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.teamId)
        statement.bindLong(3, entity.parentId)
        if (entity.name == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.name!!)
        }
        if (entity.spaceId == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.spaceId!!)
        }
        // userCount is an Int and is widened to Long because SQLite statements only bind 64-bit
        // integers.
        statement.bindLong(6, entity.userCount.toLong())
        // The path is stored as the team names joined by "/".
        val _tmp: String = entity.path.map { it.name }.joinToString("/")
        statement.bindString(7, _tmp)
        val _tmp_1: Int = if (entity.stickTop) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        // context_id ties the team to search_team_context.id; the team delete statement and
        // loadTeamsByContextIds both key on this column.
        statement.bindLong(9, entity.contextId)
      }
    }
    // Removes every team row of one context, whatever its organization.
    this.__deleteSearchTeamsStatement = object : SharedSQLiteStatement(__db) {
      override fun createQuery(): String = "DELETE FROM search_team WHERE context_id = ?"
    }
    // A context row is removed only when both its organization and its id match.
    this.__deleteSearchContextStatement = object : SharedSQLiteStatement(__db) {
      override fun createQuery(): String =
          "DELETE FROM search_team_context WHERE organization_id = ? AND id = ?"
    }
  }

  // Fills each list in the map with the teams whose context_id is its key; more than 999 keys are
  // handled in batches of 999.
  fun loadTeamsByContextIds(_map: LongSparseArray<ArrayList<SearchTeam>>) {
    // An empty map needs no query and its lists stay as they are.
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // The inner map holds the caller's own list objects, so when a batch is filled, the lists in
      // the outer map are filled too.
      val _tmpInnerMap: LongSparseArray<ArrayList<SearchTeam>> = LongSparseArray(999)
      var _tmpIndex: Int = 0
      var _mapIndex: Int = 0
      val _limit: Int = _map.size()
      while (_mapIndex < _limit) {
        // For example, 2500 keys run as batches of 999, 999 and 502. The third batch is handled by
        // the check after the loop.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
        _mapIndex++
        _tmpIndex++
        if (_tmpIndex == 999) {
          loadTeamsByContextIds(_tmpInnerMap)
          // The inner map is cleared so that the next batch holds only the keys copied after this
          // point.
          _tmpInnerMap.clear()
          _tmpIndex = 0
        }
      }
      // Runs the last batch, which has fewer than 999 keys; it is skipped when the count divides
      // evenly.
      if (_tmpIndex > 0) {
        loadTeamsByContextIds(_tmpInnerMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT `id`,`team_id`,`parent_id`,`name`,`space_id`,`user_count`,`path`,`stick_top`,`context_id` FROM `search_team` WHERE `context_id` IN (")
    val _inputSize: Int = _map.size()
    // Adds one placeholder per key, so 3 keys give "?,?,?" and the argument count equals the map
    // size.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _argCount: Int = 0 + _inputSize
    val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // Keys are bound in the map's index order, matching placeholders 1 through n.
    for (i: Int in 0..<_map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    val _cursor: Cursor = query(__db, _stmt, false, null)
    try {
      val _cursorIndexOfContextId: Int = getColumnIndex(_cursor, "context_id")
      // Without a context_id column, no row could be matched to a list, so all lists are left as
      // they were.
      if (_cursorIndexOfContextId == -1) {
        return
      }
      // These fixed indexes follow the column order of the SELECT built above.
      val _cursorIndexOfId: Int = 0
      val _cursorIndexOfTeamId: Int = 1
      val _cursorIndexOfParentId: Int = 2
      val _cursorIndexOfName: Int = 3
      val _cursorIndexOfSpaceId: Int = 4
      val _cursorIndexOfUserCount: Int = 5
      val _cursorIndexOfPath: Int = 6
      val _cursorIndexOfStickTop: Int = 7
      val _cursorIndexOfContextId_1: Int = 8
      while (_cursor.moveToNext()) {
        val _tmpKey: Long = _cursor.getLong(_cursorIndexOfContextId)
        // Each team is appended to the list already stored for its context id in the caller's map.
        val _tmpRelation: ArrayList<SearchTeam>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: SearchTeam
          val _tmpId: Long
          _tmpId = _cursor.getLong(_cursorIndexOfId)
          val _tmpTeamId: Long
          _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
          val _tmpParentId: Long
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId)
          val _tmpName: String?
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName)
          }
          val _tmpSpaceId: String?
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
          }
          val _tmpUserCount: Int
          _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount)
          val _tmpPath: String?
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath)
          }
          val _tmpTeamNameConverter: DatabaseConverters
          _tmpTeamNameConverter = this@SearchTeamDaoImpl.__teamNameConverter
          val _tmpPath_1: List<TeamName>
          // The path column is passed with !!, so a NULL path throws here before the converter
          // runs.
          _tmpPath_1 = _tmpTeamNameConverter.stringToTeamNameList(_tmpPath!!)
          val _tmpStickTop: Boolean
          val _tmp: Int
          _tmp = _cursor.getInt(_cursorIndexOfStickTop)
          _tmpStickTop = _tmp != 0
          val _tmpContextId: Long
          _tmpContextId = _cursor.getLong(_cursorIndexOfContextId_1)
          // name and space_id are also passed with !!, so a NULL in either column throws while the
          // team is built.
          _item_1 =
              SearchTeam(_tmpId, _tmpTeamId, _tmpParentId, _tmpName!!, _tmpSpaceId!!, _tmpUserCount,
                  _tmpPath_1, _tmpStickTop, _tmpContextId)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _cursor.close()
    }
  }

  /**
   * Each re-run of the Flow queries the context row, then loads its teams, and builds one
   * SearchTeamContent.
   */
  override fun getSearchContentFlow(organizationId: Long, searchContextId: Long):
      Flow<SearchTeamContent?> {
    val _sql: String =
        "SELECT * FROM search_team_context WHERE organization_id = ? AND id = ?"
    val _argCount: Int = 2
    // The statement is bound once and reused by every re-run of the Flow, so it is released only
    // in finalize and not after each query.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, organizationId)
    _argIndex = 2
    _statement.bindLong(_argIndex, searchContextId)
    // Passing both table names makes the Flow run call again after changes to search_team or
    // search_team_context.
    return CoroutinesRoom.createFlow(__db, true, arrayOf("search_team", "search_team_context"),
        object : Callable<SearchTeamContent?> {
      public override fun call(): SearchTeamContent? {
        // The context query and the team query run in one transaction, so an emission does not mix
        // a context with teams from a later write.
        __db.beginTransaction()
        try {
          var _result: SearchTeamContent? = null
          val _cursor: Cursor = query(__db, _statement, true, null)
          try {
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfOrganizationId: Int =
                getColumnIndexOrThrow(_cursor, "organization_id")
            val _cursorIndexOfAncestorId: Int = getColumnIndexOrThrow(_cursor,
                "ancestorId")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor,
                "signature")
            val _cursorIndexOfSearchId: Int = getColumnIndexOrThrow(_cursor, "search_id")
            val _cursorIndexOfKeyWord: Int = getColumnIndexOrThrow(_cursor, "keyword")
            val _cursorIndexOfNextMarker: Int = getColumnIndexOrThrow(_cursor,
                "next_marker")
            val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor,
                "truncated")
            // Maps each context id from the cursor to the list that loadTeamsByContextIds will
            // fill.
            val _collectionSearchTeam: LongSparseArray<ArrayList<SearchTeam>> = LongSparseArray()
            while (_cursor.moveToNext()) {
              val _tmpKey: Long = _cursor.getLong(_cursorIndexOfId)
              // A repeated id keeps the list it already has rather than getting a new empty one.
              if (_collectionSearchTeam.get(_tmpKey) == null) {
                _collectionSearchTeam.put(_tmpKey, ArrayList())
              }
            }
            // Rewinds the cursor to before the first row so that it can be read again after the
            // key pass.
            _cursor.moveToPosition(-1)
            loadTeamsByContextIds(_collectionSearchTeam)
            // Only the first row becomes the result; when the cursor has no rows, _result stays
            // null and the Flow emits null.
            if (_cursor.moveToFirst()) {
              val _tmp_1Id: SearchTeamContext?
              val _tmp_2Id: Long
              // The embedded context is built when any of its columns is not null.
              if (!(_cursor.isNull(_cursorIndexOfId)) ||
                  !(_cursor.isNull(_cursorIndexOfOrganizationId)) ||
                  !(_cursor.isNull(_cursorIndexOfAncestorId)) ||
                  !(_cursor.isNull(_cursorIndexOfSignature)) ||
                  !(_cursor.isNull(_cursorIndexOfSearchId)) ||
                  !(_cursor.isNull(_cursorIndexOfKeyWord)) ||
                  !(_cursor.isNull(_cursorIndexOfNextMarker)) ||
                  !(_cursor.isNull(_cursorIndexOfTruncated))) {
                // Read only when the check above finds a non-null column. signature is passed with
                // !! below, so a NULL signature throws.
                _tmp_2Id = _cursor.getLong(_cursorIndexOfId)
                val _tmp_2OrganizationId: Long
                _tmp_2OrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
                val _tmp_2AncestorId: Long?
                if (_cursor.isNull(_cursorIndexOfAncestorId)) {
                  _tmp_2AncestorId = null
                } else {
                  _tmp_2AncestorId = _cursor.getLong(_cursorIndexOfAncestorId)
                }
                val _tmp_2Signature: String?
                if (_cursor.isNull(_cursorIndexOfSignature)) {
                  _tmp_2Signature = null
                } else {
                  _tmp_2Signature = _cursor.getString(_cursorIndexOfSignature)
                }
                val _tmp_2SearchId: String?
                if (_cursor.isNull(_cursorIndexOfSearchId)) {
                  _tmp_2SearchId = null
                } else {
                  _tmp_2SearchId = _cursor.getString(_cursorIndexOfSearchId)
                }
                val _tmp_2KeyWord: String?
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                  _tmp_2KeyWord = null
                } else {
                  _tmp_2KeyWord = _cursor.getString(_cursorIndexOfKeyWord)
                }
                val _tmp_2NextMarker: Long?
                if (_cursor.isNull(_cursorIndexOfNextMarker)) {
                  _tmp_2NextMarker = null
                } else {
                  _tmp_2NextMarker = _cursor.getLong(_cursorIndexOfNextMarker)
                }
                val _tmp_2Truncated: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfTruncated)
                _tmp_2Truncated = _tmp != 0
                _tmp_1Id =
                    SearchTeamContext(_tmp_2Id, _tmp_2OrganizationId, _tmp_2AncestorId,
                        _tmp_2Signature!!, _tmp_2SearchId, _tmp_2KeyWord, _tmp_2NextMarker,
                        _tmp_2Truncated)
              } else {
                _tmp_1Id = null
              }
              // A context with no team rows still has its empty list from the key pass, so the
              // fallback below is used only when the id was never put in the map.
              val _tmpKey_1: Long = _cursor.getLong(_cursorIndexOfId)
              var _collectionSearchTeamList: ArrayList<SearchTeam>? =
                  _collectionSearchTeam.get(_tmpKey_1)
              if (_collectionSearchTeamList == null) {
                _collectionSearchTeamList = ArrayList()
              }
              _result = SearchTeamContent(_tmp_1Id!!, _collectionSearchTeamList)
            }
            // The transaction is marked successful so that endTransaction commits instead of
            // rolling back.
            __db.setTransactionSuccessful()
            return _result
          } finally {
            _cursor.close()
          }
        } finally {
          __db.endTransaction()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Returns the first context whose signature equals the argument, or null when no row matches.
   */
  override suspend fun getSearchContextBySignature(signature: String?): SearchTeamContext? {
    val _sql: String = "SELECT * FROM search_team_context WHERE signature = ?"
    val _argCount: Int = 1
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // With a null signature, the query compares with NULL, which is never true in SQL, so no row
    // matches and the result is null.
    if (signature == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, signature)
    }
    // The signal lets cancelling the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<SearchTeamContext?> {
      public override fun call(): SearchTeamContext? {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfOrganizationId: Int =
              getColumnIndexOrThrow(_cursor, "organization_id")
          val _cursorIndexOfAncestorId: Int = getColumnIndexOrThrow(_cursor, "ancestorId")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfSearchId: Int = getColumnIndexOrThrow(_cursor, "search_id")
          val _cursorIndexOfKeyWord: Int = getColumnIndexOrThrow(_cursor, "keyword")
          val _cursorIndexOfNextMarker: Int = getColumnIndexOrThrow(_cursor, "next_marker")
          val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor, "truncated")
          val _result: SearchTeamContext?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpOrganizationId: Long
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
            val _tmpAncestorId: Long?
            if (_cursor.isNull(_cursorIndexOfAncestorId)) {
              _tmpAncestorId = null
            } else {
              _tmpAncestorId = _cursor.getLong(_cursorIndexOfAncestorId)
            }
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpSearchId: String?
            if (_cursor.isNull(_cursorIndexOfSearchId)) {
              _tmpSearchId = null
            } else {
              _tmpSearchId = _cursor.getString(_cursorIndexOfSearchId)
            }
            val _tmpKeyWord: String?
            if (_cursor.isNull(_cursorIndexOfKeyWord)) {
              _tmpKeyWord = null
            } else {
              _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord)
            }
            val _tmpNextMarker: Long?
            if (_cursor.isNull(_cursorIndexOfNextMarker)) {
              _tmpNextMarker = null
            } else {
              _tmpNextMarker = _cursor.getLong(_cursorIndexOfNextMarker)
            }
            val _tmpTruncated: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfTruncated)
            _tmpTruncated = _tmp != 0
            _result =
                SearchTeamContext(_tmpId, _tmpOrganizationId, _tmpAncestorId, _tmpSignature!!,
                    _tmpSearchId, _tmpKeyWord, _tmpNextMarker, _tmpTruncated)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // Unlike the Flow's statement, this one serves a single call, so it is released as soon
          // as the cursor is closed.
          _statement.release()
        }
      }
    })
  }

  /**
   * The whole list is inserted in one transaction, so either every team is written or none is.
   */
  override suspend fun insertSearchTeams(teams: List<SearchTeam>) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        __db.beginTransaction()
        try {
          __searchTeamInsertAdapter.insert(teams)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  override suspend fun deleteSearchContext(organizationId: Long, searchContextId: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        // The statement is released in finally, after endTransaction, so it goes back for reuse
        // even when the delete throws.
        val _stmt: SupportSQLiteStatement = __deleteSearchContextStatement.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, organizationId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, searchContextId)
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
          __deleteSearchContextStatement.release(_stmt)
        }
      }
    })
  }

  /**
   * This method is not declared in the interface; the interface default deleteSearchResult reaches
   * it by casting to this class.
   */
  suspend fun deleteSearchTeamsByContext(contextId: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __deleteSearchTeamsStatement.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contextId)
        // Binding happens before the transaction starts; only the delete itself runs inside it.
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
          __deleteSearchTeamsStatement.release(_stmt)
        }
      }
    })
  }

  /**
   * Wraps the interface default, which deletes teams and then the context, so a failure in either
   * step leaves both tables unchanged.
   */
  override suspend fun deleteSearchResult(context: SearchTeamContext) {
    return __db.withTransaction {
      super.deleteSearchResult(context)
    }
  }

  public override suspend fun insertSearchContext(context: SearchTeamContext) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        __db.beginTransaction()
        try {
          // With OR REPLACE, a context whose key already exists replaces the stored row.
          __searchTeamContextInsertAdapter.insert(context)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  /**
   * Runs the default body, context insert then team insert, inside one outer transaction so the
   * two writes commit together.
   */
  override suspend fun insertSearchResult(context: SearchTeamContext, teams: List<SearchTeam>) {
    return __db.withTransaction {
      super.insertSearchResult(context, teams)
    }
  }
}
