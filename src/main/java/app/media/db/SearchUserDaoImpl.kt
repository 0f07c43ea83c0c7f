/*
 * Implements the search-user DAO directly against a RoomDatabase, turning entities into SQLite
 * bind arguments and cursor rows back into entities. Writes go through two insertion adapters that
 * issue INSERT OR REPLACE inside transactions, and insertSearchResult nests both inserts in one
 * outer transaction through the interface's default body. Reads come in two shapes: a one-shot,
 * cancellable lookup by signature, and a Flow that reruns whenever search_user or
 * search_user_context changes. That Flow loads the context rows first and then attaches users by
 * context_id in a second query. A single DatabaseConverters instance turns team lists to and from
 * stored strings in both directions.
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

import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContent
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

/**
 * Takes the RoomDatabase that every adapter, statement and query below runs against.
 */
class SearchUserDaoImpl(
    private val __db: RoomDatabase,
) : SearchUserDao {
    /**
     * Turns the team list into the string bound at parameter 17 on write, and turns that string
     * back into List<Team> on read.
     */
    private val __converter: DatabaseConverters = DatabaseConverters()

    /**
     * Assigned once in init; binds a SearchUser into the search_user insert.
     */
    private val __insertionAdapterOfSearchUser: EntityInsertionAdapter<SearchUser>

    /**
     * Assigned once in init; binds a SearchUserContext into the search_user_context insert.
     */
    private val __insertionAdapterOfSearchUserContext: EntityInsertionAdapter<SearchUserContext>

    init {
        this.__insertionAdapterOfSearchUser = object : EntityInsertionAdapter<SearchUser>(__db) {
            // The first placeholder is wrapped in nullif(?, 0), so an entity whose id is 0 is
            // written with a NULL id instead of 0. Any other id is written as given, and REPLACE
            // overwrites a row it clashes with.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `search_user` (`id`,`user_id`,`organization_id`,`country_code`,`phone_number`,`nickname`,`email`,`comment`,`enabled`,`role`,`allow_person_space`,`avatar`,`capacity`,`available_space`,`has_logged_in`,`inactive`,`team`,`stick_top`,`context_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Binds 19 parameters in the order of the column list above, so each index must match
            // its column's position there. Nullable fields bind SQL NULL when they are null.
            override fun bind(statement: SupportSQLiteStatement, entity: SearchUser) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.userId)
                val _tmpOrganizationId: Long? = entity.organizationId
                if (_tmpOrganizationId == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpOrganizationId)
                }
                val _tmpCountryCode: String? = entity.countryCode
                if (_tmpCountryCode == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, _tmpCountryCode)
                }
                val _tmpPhoneNumber: String? = entity.phoneNumber
                if (_tmpPhoneNumber == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, _tmpPhoneNumber)
                }
                val _tmpNickname: String? = entity.nickname
                if (_tmpNickname == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, _tmpNickname)
                }
                val _tmpEmail: String? = entity.email
                if (_tmpEmail == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, _tmpEmail)
                }
                val _tmpComment: String? = entity.comment
                if (_tmpComment == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, _tmpComment)
                }
                val _tmpEnabled: Boolean? = entity.enabled
                // A nullable Boolean has three stored states: null binds NULL, true binds 1 and
                // false binds 0.
                val _tmp: Int? = if (_tmpEnabled == null) null else if (_tmpEnabled) 1 else 0
                if (_tmp == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmp.toLong())
                }
                val _tmpRole: String? = entity.role
                if (_tmpRole == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, _tmpRole)
                }
                val _tmpAllowPersonalSpace: Boolean? = entity.allowPersonalSpace
                val _tmp_1: Int? = if (_tmpAllowPersonalSpace == null) null else if (_tmpAllowPersonalSpace) 1 else 0
                if (_tmp_1 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindLong(11, _tmp_1.toLong())
                }
                val _tmpAvatar: String? = entity.avatar
                if (_tmpAvatar == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, _tmpAvatar)
                }
                val _tmpCapacity: String? = entity.capacity
                if (_tmpCapacity == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindString(13, _tmpCapacity)
                }
                val _tmpAvailableSpace: String? = entity.availableSpace
                if (_tmpAvailableSpace == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindString(14, _tmpAvailableSpace)
                }
                val _tmpHasLoggedIn: Boolean? = entity.hasLoggedIn
                val _tmp_2: Int? = if (_tmpHasLoggedIn == null) null else if (_tmpHasLoggedIn) 1 else 0
                if (_tmp_2 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindLong(15, _tmp_2.toLong())
                }
                // inactive is non-null, so it binds 1 or 0 and never NULL.
                val _tmp_3: Int = if (entity.inactive) 1 else 0
                statement.bindLong(16, _tmp_3.toLong())
                // The whole team list is stored as one string from the converter; a null result
                // binds NULL.
                val _tmp_4: String? = __converter.fromTeamList(entity.teams)
                if (_tmp_4 == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindString(17, _tmp_4)
                }
                val _tmp_5: Int = if (entity.stickTop) 1 else 0
                statement.bindLong(18, _tmp_5.toLong())
                // contextId ties this user to a search_user_context row; the Flow later groups
                // users by this value.
                statement.bindLong(19, entity.contextId)
            }
        }
        this.__insertionAdapterOfSearchUserContext = object :
            EntityInsertionAdapter<SearchUserContext>(__db) {
            // The same nullif rule applies here: a context id of 0 is written as NULL.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `search_user_context` (`id`,`organization_id`,`team_id`,`keyword`,`next_page`,`page_size`,`signature`,`truncated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: SearchUserContext) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.organizationId)
                statement.bindLong(3, entity.teamId)
                val _tmpKeyword: String? = entity.keyword
                if (_tmpKeyword == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, _tmpKeyword)
                }
                // nextPage and pageSize are Ints widened to Long for binding.
                statement.bindLong(5, entity.nextPage.toLong())
                statement.bindLong(6, entity.pageSize.toLong())
                val _tmpSignature: String? = entity.signature
                if (_tmpSignature == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, _tmpSignature)
                }
                // truncated is stored as 1 or 0.
                val _tmp: Int = if (entity.truncated) 1 else 0
                statement.bindLong(8, _tmp.toLong())
            }
        }
        DeleteSearchUsersStatement(__db)
        DeleteSearchUserContextStatement(__db)
    }

    /**
     * The true argument routes the work through Room's transaction path, and the explicit
     * transaction makes the batch all-or-nothing. If any insert throws, none of the users in the
     * list stay written.
     */
    public override suspend fun insertSearchUsers(users: List<SearchUser>): Unit =
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    __insertionAdapterOfSearchUser.insert(users)
                    // Marking success before endTransaction is what commits. If insert throws,
                    // this line is skipped and endTransaction rolls back.
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })

    /**
     * Same pattern as insertSearchUsers, applied to a single context row.
     */
    public override suspend fun insertSearchContext(context: SearchUserContext): Unit =
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                __db.beginTransaction()
                try {
                    __insertionAdapterOfSearchUserContext.insert(context)
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })

    /**
     * withTransaction opens one outer transaction and runs the interface's default body, which
     * writes the context and then the users. The inner transactions of both inserts join this
     * outer one, so a failure in the user insert also undoes the context insert.
     */
    public override suspend fun insertSearchResult(context: SearchUserContext, users: List<SearchUser>): Unit =
        __db.withTransaction {
            super@SearchUserDaoImpl.insertSearchResult(context, users)
        }

    /**
     * Returns a Flow of the context matching organization, team and id, together with its users.
     * It emits null when no such context exists.
     */
    public override fun getSearchContentFlow(
        organizationId: Long,
        teamId: Long,
        searchContextId: Long,
    ): Flow<SearchUserContent?> {
        val _sql: String =
            "SELECT * FROM search_user_context WHERE organization_id = ? AND team_id = ? AND id = ?"
        // acquire takes a pooled statement sized for three arguments. It is not released here but
        // in finalize below, because every rerun of the Flow reuses this bound statement.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, organizationId)
        _argIndex = 2
        _statement.bindLong(_argIndex, teamId)
        _argIndex = 3
        _statement.bindLong(_argIndex, searchContextId)
        // The Flow watches both tables, so writing users or a context reruns the call and emits a
        // fresh result. true runs each emission inside a transaction.
        return CoroutinesRoom.createFlow(__db, true, arrayOf("search_user", "search_user_context"),
            object : Callable<SearchUserContent?> {
                public override fun call(): SearchUserContent? {
                    __db.beginTransaction()
                    try {
                        // The context query and the user query that follows both run inside this
                        // one transaction, so they see the same data.
                        val _cursor: Cursor = query(__db, _statement, true, null)
                        try {
                            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                            val _cursorIndexOfOrganizationId: Int =
                                getColumnIndexOrThrow(_cursor, "organization_id")
                            val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
                            val _cursorIndexOfKeyword: Int = getColumnIndexOrThrow(_cursor, "keyword")
                            val _cursorIndexOfNextPage: Int = getColumnIndexOrThrow(_cursor, "next_page")
                            val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
                            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
                            val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor, "truncated")
                            // Keys are context ids from the matched rows. Each key maps to an
                            // empty list that the relation fetch fills.
                            val _collectionSearchUser: LongSparseArray<ArrayList<SearchUser>> =
                                LongSparseArray<ArrayList<SearchUser>>()
                            while (_cursor.moveToNext()) {
                                val _tmpKey: Long = _cursor.getLong(_cursorIndexOfId)
                                // A duplicate id keeps the list already made for it.
                                if (_collectionSearchUser.get(_tmpKey) == null) {
                                    _collectionSearchUser.put(_tmpKey, ArrayList<SearchUser>())
                                }
                            }
                            // Resets the cursor after the key scan; the result is then built from
                            // the first row only.
                            _cursor.moveToPosition(-1)
                            // Second query: fills each list with the search_user rows whose
                            // context_id equals its key.
                            __fetchRelationshipsearchUserAsSearchUser(_collectionSearchUser)
                            val _result: SearchUserContent?
                            if (_cursor.moveToFirst()) {
                                val _tmpContext: SearchUserContext?
                                if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfTeamId) && _cursor.isNull(_cursorIndexOfKeyword) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfSignature) && _cursor.isNull(_cursorIndexOfTruncated)) {
                                    _tmpContext = null
                                } else {
                                    _tmpContext = SearchUserContext(
                                    id = _cursor.getLong(_cursorIndexOfId),
                                    organizationId = _cursor.getLong(_cursorIndexOfOrganizationId),
                                    teamId = _cursor.getLong(_cursorIndexOfTeamId),
                                    keyword = if (_cursor.isNull(_cursorIndexOfKeyword)) null else _cursor.getString(_cursorIndexOfKeyword),
                                    nextPage = _cursor.getInt(_cursorIndexOfNextPage),
                                    pageSize = _cursor.getInt(_cursorIndexOfPageSize),
                                    signature = _cursor.getString(_cursorIndexOfSignature),
                                    truncated = _cursor.getInt(_cursorIndexOfTruncated) != 0
                                )
                                }
                                // Users are fetched with the same id that served as a key above. A
                                // context with no users gets an empty list instead of null.
                                val _tmpUsers: ArrayList<SearchUser>? =
                                    _collectionSearchUser.get(_cursor.getLong(_cursorIndexOfId))
                                _result = SearchUserContent(_tmpContext!!, _tmpUsers ?: ArrayList())
                            } else {
                                _result = null
                            }
                            // Marks the read transaction successful, so endTransaction commits
                            // instead of rolling back.
                            __db.setTransactionSuccessful()
                            return _result
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                // Releases the pooled statement only when this callable is garbage-collected,
                // since each rerun of the Flow needs the statement still bound.
                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * One-shot read outside the transaction path (false), carrying a cancellation signal so that
     * cancelling the coroutine can abort the query.
     */
    public override suspend fun getSearchContextBySignature(signature: String?): SearchUserContext? {
        val _sql: String = "SELECT * FROM search_user_context WHERE signature = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        // A null signature binds NULL. Because signature = NULL is never true in SQL, that case
        // returns null.
        if (signature == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, signature)
        }
        val _cancellationSignal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<SearchUserContext?> {
            public override fun call(): SearchUserContext? {
                val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
                try {
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor,
                        "organization_id")
                    val _cursorIndexOfTeamId: Int = getColumnIndexOrThrow(_cursor, "team_id")
                    val _cursorIndexOfKeyword: Int = getColumnIndexOrThrow(_cursor, "keyword")
                    val _cursorIndexOfNextPage: Int = getColumnIndexOrThrow(_cursor, "next_page")
                    val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
                    val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
                    val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor, "truncated")
                    val _result: SearchUserContext?
                    if (_cursor.moveToFirst()) {
                        _result = SearchUserContext(
                            id = _cursor.getLong(_cursorIndexOfId),
                            organizationId = _cursor.getLong(_cursorIndexOfOrganizationId),
                            teamId = _cursor.getLong(_cursorIndexOfTeamId),
                            keyword = if (_cursor.isNull(_cursorIndexOfKeyword)) null else _cursor.getString(_cursorIndexOfKeyword),
                            nextPage = _cursor.getInt(_cursorIndexOfNextPage),
                            pageSize = _cursor.getInt(_cursorIndexOfPageSize),
                            signature = _cursor.getString(_cursorIndexOfSignature),
                            truncated = _cursor.getInt(_cursorIndexOfTruncated) != 0
                        )
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                    // The statement is released right after this single read, unlike the Flow's
                    // statement, which is kept for reuse.
                    _statement.release()
                }
            }
        })
    }

    /**
     * Fills each list in _map with the search_user rows whose context_id equals its key. Keys with
     * no users keep an empty list, and an empty map returns without querying.
     */
    private fun __fetchRelationshipsearchUserAsSearchUser(_map: LongSparseArray<ArrayList<SearchUser>>) {
        if (_map.isEmpty()) {
            return
        }
        // SQLite's default limit is 999 bound parameters per statement, so a larger map is split
        // into chunks. For 2,500 keys, the loop recurses with 999 keys, then another 999, and the
        // final check sends the remaining 502.
        if (_map.size() > 999) {
            // Fetch in chunks of 999 keys
            var _tmpInnerMap: LongSparseArray<ArrayList<SearchUser>> = LongSparseArray<ArrayList<SearchUser>>(999)
            var _tmpIndex: Int = 0
            var _mapIndex: Int = 0
            val _limit: Int = _map.size()
            while (_mapIndex < _limit) {
                // Each chunk holds the same list objects as _map, so filling a chunk also fills
                // _map.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
                _mapIndex++
                _tmpIndex++
                if (_tmpIndex == 999) {
                    __fetchRelationshipsearchUserAsSearchUser(_tmpInnerMap)
                    // A fresh map is made for each chunk, because the full one was just handed to
                    // the recursive call.
                    _tmpInnerMap = LongSparseArray<ArrayList<SearchUser>>(999)
                    _tmpIndex = 0
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipsearchUserAsSearchUser(_tmpInnerMap)
            }
            return
        }
        // Builds one IN list with a placeholder per key; for example, three keys give IN (?,?,?).
        val _stringBuilder: StringBuilder = newStringBuilder()
        _stringBuilder.append("SELECT `id`,`user_id`,`organization_id`,`country_code`,`phone_number`,`nickname`,`email`,`comment`,`enabled`,`role`,`allow_person_space`,`avatar`,`capacity`,`available_space`,`has_logged_in`,`inactive`,`team`,`stick_top`,`context_id` FROM `search_user` WHERE `context_id` IN (")
        val _inputSize: Int = _map.size()
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _argCount: Int = 0 + _inputSize
        val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
        var _argIndex: Int = 1
        // Binds the keys in the map's index order, starting at parameter 1.
        for (i in 0..<_map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        val _cursor: Cursor = query(__db, _stmt, false, null)
        try {
            // If the result has no context_id column, no row can be matched, so the lists are left
            // as they were.
            val _itemKeyIndex: Int = getColumnIndex(_cursor, "context_id")
            if (_itemKeyIndex == -1) {
                return
            }
            // These fixed positions follow the explicit SELECT column order above instead of
            // looking each column up by name.
            val _cursorIndexOfId: Int = 0
            val _cursorIndexOfUserId: Int = 1
            val _cursorIndexOfOrganizationId: Int = 2
            val _cursorIndexOfCountryCode: Int = 3
            val _cursorIndexOfPhoneNumber: Int = 4
            val _cursorIndexOfNickname: Int = 5
            val _cursorIndexOfEmail: Int = 6
            val _cursorIndexOfComment: Int = 7
            val _cursorIndexOfEnabled: Int = 8
            val _cursorIndexOfRole: Int = 9
            val _cursorIndexOfAllowPersonalSpace: Int = 10
            val _cursorIndexOfAvatar: Int = 11
            val _cursorIndexOfCapacity: Int = 12
            val _cursorIndexOfAvailableSpace: Int = 13
            val _cursorIndexOfHasLoggedIn: Int = 14
            val _cursorIndexOfInactive: Int = 15
            val _cursorIndexOfTeams: Int = 16
            val _cursorIndexOfStickTop: Int = 17
            val _cursorIndexOfContextId: Int = 18
            while (_cursor.moveToNext()) {
                val _tmpKey: Long = _cursor.getLong(_itemKeyIndex)
                // Rows whose context_id is not a key in this map are skipped.
                val _tmpSearchUserCollection: ArrayList<SearchUser>? = _map.get(_tmpKey)
                if (_tmpSearchUserCollection != null) {
                    val _item_1: SearchUser
                    val _tmpId: Long
                    _tmpId = _cursor.getLong(_cursorIndexOfId)
                    val _tmpUserId: Long
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
                    val _tmpOrganizationId: Long?
                    if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                        _tmpOrganizationId = null
                    } else {
                        _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
                    }
                    val _tmpCountryCode: String?
                    if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                        _tmpCountryCode = null
                    } else {
                        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode)
                    }
                    val _tmpPhoneNumber: String?
                    if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                        _tmpPhoneNumber = null
                    } else {
                        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                    }
                    val _tmpNickname: String?
                    if (_cursor.isNull(_cursorIndexOfNickname)) {
                        _tmpNickname = null
                    } else {
                        _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
                    }
                    val _tmpEmail: String?
                    if (_cursor.isNull(_cursorIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
                    }
                    val _tmpComment: String?
                    if (_cursor.isNull(_cursorIndexOfComment)) {
                        _tmpComment = null
                    } else {
                        _tmpComment = _cursor.getString(_cursorIndexOfComment)
                    }
                    val _tmpEnabled: Boolean?
                    val _tmp: Int?
                    if (_cursor.isNull(_cursorIndexOfEnabled)) {
                        _tmp = null
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfEnabled)
                    }
                    // A stored 0 maps back to false, any other number to true, and NULL back to
                    // null.
                    _tmpEnabled = _tmp?.let { it != 0 }
                    val _tmpRole: String?
                    if (_cursor.isNull(_cursorIndexOfRole)) {
                        _tmpRole = null
                    } else {
                        _tmpRole = _cursor.getString(_cursorIndexOfRole)
                    }
                    val _tmpAllowPersonalSpace: Boolean?
                    val _tmp_1: Int?
                    if (_cursor.isNull(_cursorIndexOfAllowPersonalSpace)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowPersonalSpace)
                    }
                    _tmpAllowPersonalSpace = _tmp_1?.let { it != 0 }
                    val _tmpAvatar: String?
                    if (_cursor.isNull(_cursorIndexOfAvatar)) {
                        _tmpAvatar = null
                    } else {
                        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
                    }
                    val _tmpCapacity: String?
                    if (_cursor.isNull(_cursorIndexOfCapacity)) {
                        _tmpCapacity = null
                    } else {
                        _tmpCapacity = _cursor.getString(_cursorIndexOfCapacity)
                    }
                    val _tmpAvailableSpace: String?
                    if (_cursor.isNull(_cursorIndexOfAvailableSpace)) {
                        _tmpAvailableSpace = null
                    } else {
                        _tmpAvailableSpace = _cursor.getString(_cursorIndexOfAvailableSpace)
                    }
                    val _tmpHasLoggedIn: Boolean?
                    val _tmp_2: Int?
                    if (_cursor.isNull(_cursorIndexOfHasLoggedIn)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHasLoggedIn)
                    }
                    _tmpHasLoggedIn = _tmp_2?.let { it != 0 }
                    val _tmpInactive: Boolean
                    _tmpInactive = _cursor.getInt(_cursorIndexOfInactive) != 0
                    val _tmpTeams: List<Team>?
                    val _tmp_3: String?
                    if (_cursor.isNull(_cursorIndexOfTeams)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _cursor.getString(_cursorIndexOfTeams)
                    }
                    // The converter turns the team text back into a List<Team>; NULL stays null.
                    _tmpTeams = _tmp_3?.let { __converter.toTeamList(it) }
                    val _tmpStickTop: Boolean
                    _tmpStickTop = _cursor.getInt(_cursorIndexOfStickTop) != 0
                    val _tmpContextId: Long
                    _tmpContextId = _cursor.getLong(_cursorIndexOfContextId)
                    _item_1 = SearchUser(
                        id = _tmpId,
                        userId = _tmpUserId,
                        organizationId = _tmpOrganizationId,
                        countryCode = _tmpCountryCode!!,
                        phoneNumber = _tmpPhoneNumber!!,
                        nickname = _tmpNickname!!,
                        email = _tmpEmail,
                        comment = _tmpComment,
                        enabled = _tmpEnabled,
                        role = _tmpRole,
                        allowPersonalSpace = _tmpAllowPersonalSpace,
                        avatar = _tmpAvatar,
                        capacity = _tmpCapacity,
                        availableSpace = _tmpAvailableSpace,
                        hasLoggedIn = _tmpHasLoggedIn,
                        inactive = _tmpInactive,
                        teams = _tmpTeams,
                        stickTop = _tmpStickTop,
                        contextId = _tmpContextId
                    )
                    // Appending to the shared list makes this user visible through the caller's
                    // map entry.
                    _tmpSearchUserCollection.add(_item_1)
                }
            }
        } finally {
            _cursor.close()
        }
    }

    /**
     * Deletes one context, matched by organization, team and id. As a SharedSQLiteStatement, its
     * compiled query can be reused.
     */
    private class DeleteSearchUserContextStatement(
        __db: RoomDatabase,
    ) : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String {
            val _query: String =
                "DELETE FROM search_user_context WHERE organization_id = ? AND team_id = ? AND id = ?"
            return _query
        }
    }

    /**
     * Deletes every user belonging to one context, matched by context_id.
     */
    private class DeleteSearchUsersStatement(
        __db: RoomDatabase,
    ) : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String {
            val _query: String = "DELETE FROM search_user WHERE context_id = ?"
            return _query
        }
    }
}
