/*
 * Implements TeamMediaDao by hand on Room for three tables: media contexts, the media rows under
 * each context, and per-team constant parameters. Writes go through insertion adapters and shared
 * DELETE statements. Reads use bound RoomSQLiteQuery cursors. Readers that return a
 * TeamMediaContent run two queries in one transaction: first the matching context rows, then,
 * through loadMediaForContexts, every team_media row whose context_id is one of those context ids,
 * grouped per id in a LongSparseArray. Each write runs in its own transaction on Room's
 * transaction executor, so a failed write rolls back whole. DatabaseConverters maps the order
 * enums to integers, and Gson stores each media's children list as JSON text.
 */
package app.media.db

import androidx.collection.LongSparseArray
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.DatabaseConverters
import app.data.TeamIdListReadToken
import app.data.TeamIdListWriteToken
import com.google.gson.Gson
import com.tencent.cloud.smh.user.model.TeamId
import com.tencent.dcloud.common.protocol.iblock.organization.TeamConstParas
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMedia
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * The suppression covers the unchecked cast of the MediaListCallable result to
 * List<TeamMediaContext> in getRootContexts.
 */
@Suppress("UNCHECKED_CAST")
class TeamMediaDaoImpl(
    val database: RoomDatabase
) : TeamMediaDao {
    /**
     * One converter instance serves both the context insertion adapter and every context reader,
     * so the integer written for an order type or direction is the same one that is mapped back
     * when the row is read.
     */
    val converters = DatabaseConverters()

    /**
     * Binds one TeamMediaContext into a 17-placeholder INSERT. Bind position n must match the n-th
     * column named in createQuery, so adding or reordering a column means changing both in step.
     */
    val mediaContextInsertion = object : EntityInsertionAdapter<TeamMediaContext>(database) {
        override fun bind(
            statement: SupportSQLiteStatement,
            context: TeamMediaContext
        ) {
            // An id of 0 is bound as 0 and becomes NULL through nullif in the query; any other id
            // is stored as given.
            statement.bindLong(1, context.id)
            statement.bindLong(2, context.teamId)
            statement.bindLong(3, context.orgId)
            // Nullable text fields bind SQL NULL instead of a string, so the readers can tell an
            // absent value from an empty one.
            if (context.name == null) {
                statement.bindNull(4)
            } else {
                statement.bindString(4, context.name)
            }
            statement.bindLong(5, context.parentId)
            if (context.spaceId == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(6, context.spaceId)
            }
            statement.bindLong(7, context.userCount.toLong())
            // The nullable counts and the marker keep NULL apart from 0 or empty text; the readers
            // restore them through isNull checks.
            context.recursiveRecycledFileCount?.let {
                statement.bindLong(8, it.toLong())
            } ?: run {
                statement.bindNull(8)
            }
            context.path?.let {
                statement.bindString(9, it)
            } ?: run {
                statement.bindNull(9)
            }
            // Booleans are stored as 1 or 0; the readers treat any non-zero value as true.
            statement.bindLong(10, if (context.isRoot) 1 else 0)
            context.totalNum?.let {
                statement.bindLong(11, it.toLong())
            } ?: run {
                statement.bindNull(11)
            }
            statement.bindLong(12, context.nextPage.toLong())
            context.marker?.let {
                statement.bindString(13, it)
            } ?: run {
                statement.bindNull(13)
            }
            statement.bindLong(14, if (context.truncated) 1 else 0)
            // Enums are stored as converter integers; readers map them back with intToOrderType
            // and intToOrderDirection.
            statement.bindLong(15, converters.orderTypeToInt(context.orderType).toLong())
            statement.bindLong(16, converters.orderDirectionToInt(context.orderDirection).toLong())
            context.eTag?.let {
                statement.bindString(17, it)
            } ?: run {
                statement.bindNull(17)
            }
        }

        override fun createQuery(): String {
            // A row that collides with an existing one on a unique key replaces it instead of
            // failing, so inserting a context with an id that is already stored overwrites the old
            // row.
            return "INSERT OR REPLACE INTO `team_media_context` (`id`,`team_id`,`org_id`,`name`,`parent_id`,`space_id`,`user_count`,`recursive_recycled_file_count`,`path`,`is_root`,`total_num`,`next_page`,`marker`,`truncated`,`order_type`,`order_direction`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }
    }

    /**
     * Binds one TeamMedia into a 14-placeholder INSERT into team_media. Position 14, context_id,
     * links the row to its context and is the key that loadMediaForContexts groups on.
     */
    val mediaInsertion = object : EntityInsertionAdapter<TeamMedia>(database) {
        override fun bind(
            statement: SupportSQLiteStatement,
            media: TeamMedia
        ) {
            statement.bindLong(1, media.id)
            statement.bindLong(2, media.teamId)
            statement.bindLong(3, media.orgId)
            media.name?.let {
                statement.bindString(4, it)
            } ?: run {
                statement.bindNull(4)
            }
            statement.bindLong(5, media.parentId)
            media.spaceId?.let {
                statement.bindString(6, it)
            } ?: run {
                statement.bindNull(6)
            }
            statement.bindLong(7, media.userCount.toLong())
            statement.bindLong(8, media.recycledFileCount.toLong())
            media.path?.let {
                statement.bindString(9, it)
            } ?: run {
                statement.bindNull(9)
            }
            // children is stored as JSON text written with TeamIdListWriteToken's type and parsed
            // back in loadMediaForContexts with TeamIdListReadToken's type, so the two tokens must
            // describe matching shapes. A new Gson is created for each bound row.
            val childrenItems = media.children
            val childrenTeamIds = Gson().toJson(childrenItems, TeamIdListWriteToken().type)
            if (childrenTeamIds == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(10, childrenTeamIds)
            }
            // page and page_offset are stored as plain integers; stick_top is stored as 1 or 0,
            // like the context booleans.
            statement.bindLong(11, media.page.toLong())
            statement.bindLong(12, media.pageOffset.toLong())
            statement.bindLong(13, if (media.stickTop) 1 else 0)
            statement.bindLong(14, media.contextId)
        }

        override fun createQuery(): String {
            return "INSERT OR REPLACE INTO `team_media` (`id`,`team_id`,`org_id`,`name`,`parent_id`,`space_id`,`user_count`,`recycled_file_count`,`path`,`children`,`page`,`page_offset`,`stick_top`,`context_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }
    }

    /**
     * Each shared statement compiles its DELETE once and hands it out through acquire and release.
     * Every use below releases it in a finally block after endTransaction.
     */
    val constParasInsertion = ConstParasInsertionAdapter(database)

    val deleteMediaByContextStatement = DeleteMediaByContextStatement(database)

    val deleteConstParasStatement = DeleteConstParasStatement(database)

    val deleteMediaStatement = DeleteMediaStatement(database)

    val deleteMediaContextStatement = DeleteMediaContextStatement(database)

    /**
     * Returns the same result as loadTeamMediaContent; organizationId is passed on as its orgId.
     */
    override suspend fun getTeamMediaContent(teamId: Long, organizationId: Long) = loadTeamMediaContent(teamId, organizationId)

    /**
     * Returns the first context row for the team and organization, together with all of its media
     * rows, or null when no row matches. It runs on Room's transaction executor and opens its own
     * transaction, so the context query here and the media query in loadMediaForContexts read the
     * same data even while other threads write.
     */
    override suspend fun loadTeamMediaContent(teamId: Long, orgId: Long): TeamMediaContent? {
        val _sql = "SELECT * FROM team_media_context WHERE team_id = ? AND org_id = ?"
        // acquire takes the SQL and its argument count, here 2. The statement is released in the
        // inner finally, after the cursor is closed.
        val _statement = RoomSQLiteQuery.acquire(_sql, 2)
        var _argIndex = 1
        _statement.bindLong(_argIndex, teamId)
        _argIndex = 2
        _statement.bindLong(_argIndex, orgId)
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(database, true, _cancellationSignal, object : Callable<TeamMediaContent?> {
            override fun call(): TeamMediaContent? {
                database.beginTransaction()
                try {
                    val _cursor = query(database, _statement, true, null)
                    try {
                        // Columns are found by name, so a missing expected column makes
                        // getColumnIndexOrThrow throw before any row is read.
                        val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                        val _cursorIndexOfTeamId = getColumnIndexOrThrow(_cursor, "team_id")
                        val _cursorIndexOfOrgId = getColumnIndexOrThrow(_cursor, "org_id")
                        val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
                        val _cursorIndexOfParentId = getColumnIndexOrThrow(_cursor, "parent_id")
                        val _cursorIndexOfSpaceId = getColumnIndexOrThrow(_cursor, "space_id")
                        val _cursorIndexOfUserCount = getColumnIndexOrThrow(_cursor, "user_count")
                        val _cursorIndexOfRecursiveRecycledFileCount = getColumnIndexOrThrow(_cursor, "recursive_recycled_file_count")
                        val _cursorIndexOfPath = getColumnIndexOrThrow(_cursor, "path")
                        val _cursorIndexOfIsRoot = getColumnIndexOrThrow(_cursor, "is_root")
                        val _cursorIndexOfTotalNum = getColumnIndexOrThrow(_cursor, "total_num")
                        val _cursorIndexOfNextPage = getColumnIndexOrThrow(_cursor, "next_page")
                        val _cursorIndexOfMarker = getColumnIndexOrThrow(_cursor, "marker")
                        val _cursorIndexOfTruncated = getColumnIndexOrThrow(_cursor, "truncated")
                        val _cursorIndexOfOrderType = getColumnIndexOrThrow(_cursor, "order_type")
                        val _cursorIndexOfOrderDirection = getColumnIndexOrThrow(_cursor, "order_direction")
                        val _cursorIndexOfETag = getColumnIndexOrThrow(_cursor, "e_tag")
                        // First pass: each context id on the cursor becomes a key with an empty
                        // list. The null check stops a duplicate id from replacing a list that
                        // already exists.
                        val _collectionMedia = LongSparseArray<ArrayList<TeamMedia>>()
                        while (_cursor.moveToNext()) {
                            val _tmpKey: Long = _cursor.getLong(_cursorIndexOfId)
                            if (_collectionMedia.get(_tmpKey) == null) {
                                _collectionMedia.put(_tmpKey, ArrayList<TeamMedia>())
                            }
                        }
                        // The cursor is rewound after the key pass. The media are then loaded for
                        // all keys, and the row is read again by moveToFirst below.
                        _cursor.moveToPosition(-1)
                        // Fills each list in _collectionMedia in place. For example, keys {5, 9}
                        // give one IN (?,?) query, and every team_media row with context_id 5 or 9
                        // is added to that key's list.
                        loadMediaForContexts(_collectionMedia)
                        val _result: TeamMediaContent?
                        if (_cursor.moveToFirst()) {
                            val _tmpContext: TeamMediaContext?
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTeamId) && _cursor.isNull(_cursorIndexOfOrgId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfSpaceId) && _cursor.isNull(_cursorIndexOfUserCount) && _cursor.isNull(_cursorIndexOfRecursiveRecycledFileCount) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfIsRoot) && _cursor.isNull(_cursorIndexOfTotalNum) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfMarker) && _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfOrderType) && _cursor.isNull(_cursorIndexOfOrderDirection) && _cursor.isNull(_cursorIndexOfETag)) {
                                _tmpContext = null
                            } else {
                                val _tmpId: Long
                                _tmpId = _cursor.getLong(_cursorIndexOfId)
                                val _tmpTeamId: Long
                                _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
                                val _tmpOrgId: Long
                                _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId)
                                val _tmpName: String?
                                if (_cursor.isNull(_cursorIndexOfName)) {
                                    _tmpName = null
                                } else {
                                    _tmpName = _cursor.getString(_cursorIndexOfName)
                                }
                                val _tmpParentId: Long
                                _tmpParentId = _cursor.getLong(_cursorIndexOfParentId)
                                val _tmpSpaceId: String?
                                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                                    _tmpSpaceId = null
                                } else {
                                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
                                }
                                val _tmpUserCount: Int
                                _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount)
                                val _tmpRecursiveRecycledFileCount: Int?
                                if (_cursor.isNull(_cursorIndexOfRecursiveRecycledFileCount)) {
                                    _tmpRecursiveRecycledFileCount = null
                                } else {
                                    _tmpRecursiveRecycledFileCount = _cursor.getInt(_cursorIndexOfRecursiveRecycledFileCount)
                                }
                                val _tmpPath: String?
                                if (_cursor.isNull(_cursorIndexOfPath)) {
                                    _tmpPath = null
                                } else {
                                    _tmpPath = _cursor.getString(_cursorIndexOfPath)
                                }
                                val _tmpIsRoot: Boolean
                                val _tmp: Int
                                _tmp = _cursor.getInt(_cursorIndexOfIsRoot)
                                _tmpIsRoot = _tmp != 0
                                // name, space_id and path pass through !!, so a NULL in any of
                                // them throws NullPointerException here. In that case
                                // setTransactionSuccessful is skipped and the transaction ends
                                // without it.
                                _tmpContext = TeamMediaContext(_tmpId,_tmpTeamId,_tmpOrgId,_tmpName!!,_tmpParentId,_tmpSpaceId!!,_tmpUserCount,_tmpRecursiveRecycledFileCount,_tmpPath!!,_tmpIsRoot)
                                // Properties that the constructor does not take are set afterwards
                                // on the new object: total_num, next_page, marker, truncated, the
                                // order type and direction, and e_tag.
                                if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                                    _tmpContext.totalNum = null
                                } else {
                                    _tmpContext.totalNum = _cursor.getInt(_cursorIndexOfTotalNum)
                                }
                                _tmpContext.nextPage = _cursor.getInt(_cursorIndexOfNextPage)
                                if (_cursor.isNull(_cursorIndexOfMarker)) {
                                    _tmpContext.marker = null
                                } else {
                                    _tmpContext.marker = _cursor.getString(_cursorIndexOfMarker)
                                }
                                val _tmpTruncated: Boolean
                                val _tmp_1: Int
                                _tmp_1 = _cursor.getInt(_cursorIndexOfTruncated)
                                _tmpTruncated = _tmp_1 != 0
                                _tmpContext.truncated = _tmpTruncated
                                val _tmp_2: Int
                                _tmp_2 = _cursor.getInt(_cursorIndexOfOrderType)
                                // If the converter returns null for the stored integer, the !!
                                // throws, and the read fails instead of producing a context with
                                // no order type.
                                _tmpContext.orderType = converters.intToOrderType(_tmp_2)!!
                                val _tmp_3: Int
                                _tmp_3 = _cursor.getInt(_cursorIndexOfOrderDirection)
                                _tmpContext.orderDirection = converters.intToOrderDirection(_tmp_3)!!
                                if (_cursor.isNull(_cursorIndexOfETag)) {
                                    _tmpContext.eTag = null
                                } else {
                                    _tmpContext.eTag = _cursor.getString(_cursorIndexOfETag)
                                }
                            }
                            val _tmpMediaCollection: ArrayList<TeamMedia>?
                            val _tmpKey_1: Long
                            // The first row's id looks up the list that the first pass created for
                            // it. The ?: fallback supplies an empty list if no entry is found.
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId)
                            _tmpMediaCollection = _collectionMedia.get(_tmpKey_1)
                            _result = TeamMediaContent(_tmpContext!!,_tmpMediaCollection ?: ArrayList())
                        } else {
                            _result = null
                        }
                        // Marking the transaction successful before returning lets endTransaction
                        // commit it. On any exception this line is skipped and the transaction
                        // rolls back.
                        database.setTransactionSuccessful()
                        return _result
                    } finally {
                        // The statement goes back to Room's query pool on release, so it must not
                        // be used after this point.
                        _cursor.close()
                        _statement.release()
                    }
                } finally {
                    // endTransaction sits in the outer finally so that it runs even when the query
                    // itself throws before the cursor exists.
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Selects every context with is_root = 1. The bound 1 matches how the insertion adapter writes
     * true. The query runs outside a transaction; MediaListCallable maps the rows, and its result
     * is cast unchecked to List<TeamMediaContext>.
     */
    override suspend fun getRootContexts(): List<TeamMediaContext> {
        val _sql = "SELECT * FROM team_media_context WHERE is_root = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        val _tmp: Int = 1
        _statement.bindLong(_argIndex, _tmp.toLong())
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, _cancellationSignal, MediaListCallable(this, _statement)) as List<TeamMediaContext>
    }

    /**
     * Returns the first team_const_paras row for the organization and team, or null when none
     * exists. The arguments are taken organization first, in the opposite order to the team-first
     * media queries.
     */
    override suspend fun getTeamConstParas(organizationId: Long, teamId: Long): TeamConstParas? {
        val _sql = "SELECT * FROM team_const_paras WHERE organization_id = ? AND team_id = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 2)
        var _argIndex = 1
        _statement.bindLong(_argIndex, organizationId)
        _argIndex = 2
        _statement.bindLong(_argIndex, teamId)
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, _cancellationSignal, object : Callable<TeamConstParas?> {
            override fun call(): TeamConstParas? {
                // This query receives the cancellation signal, so cancelling the calling coroutine
                // can abort the running query. No transaction is opened because only one table is
                // read.
                val _cursor = query(database, _statement, false, _cancellationSignal)
                try {
                    val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfOrganizationId = getColumnIndexOrThrow(_cursor, "organization_id")
                    val _cursorIndexOfTeamId = getColumnIndexOrThrow(_cursor, "team_id")
                    val _cursorIndexOfLibraryId = getColumnIndexOrThrow(_cursor, "library_id")
                    val _cursorIndexOfSpaceId = getColumnIndexOrThrow(_cursor, "space_id")
                    val _result: TeamConstParas?
                    if (_cursor.moveToFirst()) {
                        val _tmpId: Long
                        _tmpId = _cursor.getLong(_cursorIndexOfId)
                        val _tmpOrganizationId: Long
                        _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
                        val _tmpTeamId: Long
                        _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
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
                        // library_id and space_id pass through !!, so a stored NULL in either
                        // column throws NullPointerException while the row is built.
                        _result = TeamConstParas(_tmpId,_tmpOrganizationId,_tmpTeamId,_tmpLibraryId!!,_tmpSpaceId!!)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                    // The cursor is closed before the statement is released, because the statement
                    // returns to Room's pool and may be reused.
                    _statement.release()
                }
            }
        })
    }

    /**
     * Performs the same read as loadTeamMediaContent, but as a Flow. Room runs the callable when
     * the flow is first collected and again after each write to team_media or team_media_context,
     * emitting either the fresh TeamMediaContent or null.
     */
    override fun getTeamMediaContentFlow(teamId: Long, orgId: Long): Flow<TeamMediaContent?>? {
        val _sql = "SELECT * FROM team_media_context WHERE team_id = ? AND org_id = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 2)
        var _argIndex = 1
        _statement.bindLong(_argIndex, teamId)
        _argIndex = 2
        _statement.bindLong(_argIndex, orgId)

        // Both tables are observed because the result depends on both; a change to either one runs
        // the callable again.
        return CoroutinesRoom.createFlow(database, true, arrayOf("team_media", "team_media_context"), object : Callable<TeamMediaContent?> {
            override fun call(): TeamMediaContent? {
                database.beginTransaction()
                try {
                    val _cursor = query(database, _statement, true, null)
                    try {
                        val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                        val _cursorIndexOfTeamId = getColumnIndexOrThrow(_cursor, "team_id")
                        val _cursorIndexOfOrgId = getColumnIndexOrThrow(_cursor, "org_id")
                        val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
                        val _cursorIndexOfParentId = getColumnIndexOrThrow(_cursor, "parent_id")
                        val _cursorIndexOfSpaceId = getColumnIndexOrThrow(_cursor, "space_id")
                        val _cursorIndexOfUserCount = getColumnIndexOrThrow(_cursor, "user_count")
                        val _cursorIndexOfRecursiveRecycledFileCount = getColumnIndexOrThrow(_cursor, "recursive_recycled_file_count")
                        val _cursorIndexOfPath = getColumnIndexOrThrow(_cursor, "path")
                        val _cursorIndexOfIsRoot = getColumnIndexOrThrow(_cursor, "is_root")
                        val _cursorIndexOfTotalNum = getColumnIndexOrThrow(_cursor, "total_num")
                        val _cursorIndexOfNextPage = getColumnIndexOrThrow(_cursor, "next_page")
                        val _cursorIndexOfMarker = getColumnIndexOrThrow(_cursor, "marker")
                        val _cursorIndexOfTruncated = getColumnIndexOrThrow(_cursor, "truncated")
                        val _cursorIndexOfOrderType = getColumnIndexOrThrow(_cursor, "order_type")
                        val _cursorIndexOfOrderDirection = getColumnIndexOrThrow(_cursor, "order_direction")
                        val _cursorIndexOfETag = getColumnIndexOrThrow(_cursor, "e_tag")
                        // The key pass, rewind and media load follow the same steps as in
                        // loadTeamMediaContent. Each rerun builds a fresh map, so no media carry
                        // over between emissions.
                        val _collectionMedia = LongSparseArray<ArrayList<TeamMedia>>()
                        while (_cursor.moveToNext()) {
                            val _tmpKey: Long = _cursor.getLong(_cursorIndexOfId)
                            if (_collectionMedia.get(_tmpKey) == null) {
                                _collectionMedia.put(_tmpKey, ArrayList())
                            }
                        }
                        _cursor.moveToPosition(-1)
                        loadMediaForContexts(_collectionMedia)
                        val _result: TeamMediaContent?
                        if (_cursor.moveToFirst()) {
                            val _tmpContext: TeamMediaContext?
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTeamId) && _cursor.isNull(_cursorIndexOfOrgId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfSpaceId) && _cursor.isNull(_cursorIndexOfUserCount) && _cursor.isNull(_cursorIndexOfRecursiveRecycledFileCount) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfIsRoot) && _cursor.isNull(_cursorIndexOfTotalNum) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfMarker) && _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfOrderType) && _cursor.isNull(_cursorIndexOfOrderDirection) && _cursor.isNull(_cursorIndexOfETag)) {
                                _tmpContext = null
                            } else {
                                val _tmpId: Long
                                _tmpId = _cursor.getLong(_cursorIndexOfId)
                                val _tmpTeamId: Long
                                _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
                                val _tmpOrgId: Long
                                _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId)
                                val _tmpName: String?
                                if (_cursor.isNull(_cursorIndexOfName)) {
                                    _tmpName = null
                                } else {
                                    _tmpName = _cursor.getString(_cursorIndexOfName)
                                }
                                val _tmpParentId: Long
                                _tmpParentId = _cursor.getLong(_cursorIndexOfParentId)
                                val _tmpSpaceId: String?
                                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                                    _tmpSpaceId = null
                                } else {
                                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
                                }
                                val _tmpUserCount: Int
                                _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount)
                                val _tmpRecursiveRecycledFileCount: Int?
                                if (_cursor.isNull(_cursorIndexOfRecursiveRecycledFileCount)) {
                                    _tmpRecursiveRecycledFileCount = null
                                } else {
                                    _tmpRecursiveRecycledFileCount = _cursor.getInt(_cursorIndexOfRecursiveRecycledFileCount)
                                }
                                val _tmpPath: String?
                                if (_cursor.isNull(_cursorIndexOfPath)) {
                                    _tmpPath = null
                                } else {
                                    _tmpPath = _cursor.getString(_cursorIndexOfPath)
                                }
                                val _tmpIsRoot: Boolean
                                val _tmp: Int
                                _tmp = _cursor.getInt(_cursorIndexOfIsRoot)
                                _tmpIsRoot = _tmp != 0
                                // The same !! rules apply as in loadTeamMediaContent: a NULL name,
                                // space_id or path throws during this emission.
                                _tmpContext = TeamMediaContext(_tmpId,_tmpTeamId,_tmpOrgId,_tmpName!!,_tmpParentId,_tmpSpaceId!!,_tmpUserCount,_tmpRecursiveRecycledFileCount,_tmpPath!!,_tmpIsRoot)
                                if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                                    _tmpContext.totalNum = null
                                } else {
                                    _tmpContext.totalNum = _cursor.getInt(_cursorIndexOfTotalNum)
                                }
                                _tmpContext.nextPage = _cursor.getInt(_cursorIndexOfNextPage)
                                if (_cursor.isNull(_cursorIndexOfMarker)) {
                                    _tmpContext.marker = null
                                } else {
                                    _tmpContext.marker = _cursor.getString(_cursorIndexOfMarker)
                                }
                                val _tmpTruncated: Boolean
                                val _tmp_1: Int
                                _tmp_1 = _cursor.getInt(_cursorIndexOfTruncated)
                                _tmpTruncated = _tmp_1 != 0
                                _tmpContext.truncated = _tmpTruncated
                                val _tmp_2: Int
                                _tmp_2 = _cursor.getInt(_cursorIndexOfOrderType)
                                _tmpContext.orderType = converters.intToOrderType(_tmp_2)!!
                                val _tmp_3: Int
                                _tmp_3 = _cursor.getInt(_cursorIndexOfOrderDirection)
                                _tmpContext.orderDirection = converters.intToOrderDirection(_tmp_3)!!
                                if (_cursor.isNull(_cursorIndexOfETag)) {
                                    _tmpContext.eTag = null
                                } else {
                                    _tmpContext.eTag = _cursor.getString(_cursorIndexOfETag)
                                }
                            }
                            val _tmpMediaCollection: ArrayList<TeamMedia>?
                            val _tmpKey_1: Long
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId)
                            _tmpMediaCollection = _collectionMedia.get(_tmpKey_1)
                            _result = TeamMediaContent(_tmpContext!!,_tmpMediaCollection ?: ArrayList())
                        } else {
                            _result = null
                        }
                        // Each run commits its own short read transaction before emitting, so one
                        // emission never mixes data from two writes.
                        database.setTransactionSuccessful()
                        return _result
                    } finally {
                        // Only the cursor is closed here. The callable runs again on each
                        // invalidation, so the bound statement has to survive across runs.
                        _cursor.close()
                    }
                } finally {
                    database.endTransaction()
                }
            }

            // The statement is released when this callable object is finalized, because no single
            // run can tell whether it is the last.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Returns only the first matching context row, without its media. It reads a single table but
     * still runs inside a transaction on the transaction executor.
     */
    override suspend fun getTeamMediaContext(teamId: Long, orgId: Long): TeamMediaContext? {
        val _sql = "SELECT * FROM team_media_context WHERE team_id = ? AND org_id = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 2)
        var _argIndex = 1
        _statement.bindLong(_argIndex, teamId)
        _argIndex = 2
        _statement.bindLong(_argIndex, orgId)
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(database, true, _cancellationSignal, object : Callable<TeamMediaContext?> {
            override fun call(): TeamMediaContext? {
                database.beginTransaction()
                try {
                    // Unlike the content readers, this query is given the cancellation signal, so
                    // cancelling the coroutine can abort it.
                    val _cursor = query(database, _statement, false, _cancellationSignal)
                    try {
                        val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                        val _cursorIndexOfTeamId = getColumnIndexOrThrow(_cursor, "team_id")
                        val _cursorIndexOfOrgId = getColumnIndexOrThrow(_cursor, "org_id")
                        val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
                        val _cursorIndexOfParentId = getColumnIndexOrThrow(_cursor, "parent_id")
                        val _cursorIndexOfSpaceId = getColumnIndexOrThrow(_cursor, "space_id")
                        val _cursorIndexOfUserCount = getColumnIndexOrThrow(_cursor, "user_count")
                        val _cursorIndexOfRecursiveRecycledFileCount = getColumnIndexOrThrow(_cursor, "recursive_recycled_file_count")
                        val _cursorIndexOfPath = getColumnIndexOrThrow(_cursor, "path")
                        val _cursorIndexOfIsRoot = getColumnIndexOrThrow(_cursor, "is_root")
                        val _cursorIndexOfTotalNum = getColumnIndexOrThrow(_cursor, "total_num")
                        val _cursorIndexOfNextPage = getColumnIndexOrThrow(_cursor, "next_page")
                        val _cursorIndexOfMarker = getColumnIndexOrThrow(_cursor, "marker")
                        val _cursorIndexOfTruncated = getColumnIndexOrThrow(_cursor, "truncated")
                        val _cursorIndexOfOrderType = getColumnIndexOrThrow(_cursor, "order_type")
                        val _cursorIndexOfOrderDirection = getColumnIndexOrThrow(_cursor, "order_direction")
                        val _cursorIndexOfETag = getColumnIndexOrThrow(_cursor, "e_tag")
                        val _result: TeamMediaContext?
                        if (_cursor.moveToFirst()) {
                            val _tmpId: Long
                            _tmpId = _cursor.getLong(_cursorIndexOfId)
                            val _tmpTeamId: Long
                            _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
                            val _tmpOrgId: Long
                            _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId)
                            val _tmpName: String?
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName)
                            }
                            val _tmpParentId: Long
                            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId)
                            val _tmpSpaceId: String?
                            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                                _tmpSpaceId = null
                            } else {
                                _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
                            }
                            val _tmpUserCount: Int
                            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount)
                            val _tmpRecursiveRecycledFileCount: Int?
                            if (_cursor.isNull(_cursorIndexOfRecursiveRecycledFileCount)) {
                                _tmpRecursiveRecycledFileCount = null
                            } else {
                                _tmpRecursiveRecycledFileCount = _cursor.getInt(_cursorIndexOfRecursiveRecycledFileCount)
                            }
                            val _tmpPath: String?
                            if (_cursor.isNull(_cursorIndexOfPath)) {
                                _tmpPath = null
                            } else {
                                _tmpPath = _cursor.getString(_cursorIndexOfPath)
                            }
                            val _tmpIsRoot: Boolean
                            val _tmp: Int
                            _tmp = _cursor.getInt(_cursorIndexOfIsRoot)
                            _tmpIsRoot = _tmp != 0
                            // The same !! rules as the content readers apply: a NULL name,
                            // space_id or path throws here. The properties after the constructor
                            // are then filled in on _result.
                            _result = TeamMediaContext(_tmpId,_tmpTeamId,_tmpOrgId,_tmpName!!,_tmpParentId,_tmpSpaceId!!,_tmpUserCount,_tmpRecursiveRecycledFileCount,_tmpPath!!,_tmpIsRoot)
                            if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                                _result.totalNum = null
                            } else {
                                _result.totalNum = _cursor.getInt(_cursorIndexOfTotalNum)
                            }
                            _result.nextPage = _cursor.getInt(_cursorIndexOfNextPage)
                            if (_cursor.isNull(_cursorIndexOfMarker)) {
                                _result.marker = null
                            } else {
                                _result.marker = _cursor.getString(_cursorIndexOfMarker)
                            }
                            val _tmpTruncated: Boolean
                            val _tmp_1: Int
                            _tmp_1 = _cursor.getInt(_cursorIndexOfTruncated)
                            _tmpTruncated = _tmp_1 != 0
                            _result.truncated = _tmpTruncated
                            val _tmp_2: Int
                            _tmp_2 = _cursor.getInt(_cursorIndexOfOrderType)
                            _result.orderType = converters.intToOrderType(_tmp_2)!!
                            val _tmp_3: Int
                            _tmp_3 = _cursor.getInt(_cursorIndexOfOrderDirection)
                            _result.orderDirection = converters.intToOrderDirection(_tmp_3)!!
                            if (_cursor.isNull(_cursorIndexOfETag)) {
                                _result.eTag = null
                            } else {
                                _result.eTag = _cursor.getString(_cursorIndexOfETag)
                            }
                        } else {
                            _result = null
                        }
                        // Marking success before returning lets endTransaction commit; if any
                        // mapping step above throws, the transaction rolls back.
                        database.setTransactionSuccessful()
                        return _result
                    } finally {
                        _cursor.close()
                        _statement.release()
                    }
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Fills in place the list stored under each key of _map with every team_media row whose
     * context_id equals that key. It returns nothing, so callers read the results from their own
     * lists. It opens no transaction of its own; the content readers call it inside theirs.
     */
    fun loadMediaForContexts(_map: LongSparseArray<ArrayList<TeamMedia>>) {
        // With no keys there is nothing to load, so no query is built.
        if (_map.isEmpty()) {
            return
        }
        // Keeps each IN list at 999 bound arguments or fewer, which is SQLite's classic
        // host-parameter limit. For example, 2500 keys become recursive calls of 999, 999 and then
        // 502: the counter reaches 999 twice inside the loop, and the remaining 502 entries are
        // flushed after it.
        if (_map.size() > 999) {
            val _tmpInnerMap = LongSparseArray<ArrayList<TeamMedia>>(999)
            var _mapIndex = 0
            var _tmpIndex = 0
            val _limit = _map.size()
            while (_mapIndex < _limit) {
                // The values are the caller's own list objects, not copies, so rows that the
                // recursive call adds through _tmpInnerMap land in _map's lists as well.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
                _mapIndex++
                _tmpIndex++
                if (_tmpIndex == 999) {
                    loadMediaForContexts(_tmpInnerMap)
                    // clear() removes only the inner map's entries. The lists those entries
                    // pointed to keep their rows, because _map still holds them.
                    _tmpInnerMap.clear()
                    _tmpIndex = 0
                }
            }
            if (_tmpIndex > 0) {
                loadMediaForContexts(_tmpInnerMap)
            }
            return
        }
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("SELECT `id`,`team_id`,`org_id`,`name`,`parent_id`,`space_id`,`user_count`,`recycled_file_count`,`path`,`children`,`page`,`page_offset`,`stick_top`,`context_id` FROM `team_media` WHERE `context_id` IN (")
        val _inputSize = _map.size()
        // appendPlaceholders writes one comma-separated ? per key; for example, 3 keys give IN
        // (?,?,?).
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql = _stringBuilder.toString()
        val _argCount = 0 + _inputSize
        val _stmt = RoomSQLiteQuery.acquire(_sql, _argCount)
        var _argIndex = 1
        // Argument i + 1 is bound to keyAt(i), so every key in the map is bound exactly once.
        for (i in 0..(_map.size() - 1)) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        // No cancellation signal is passed, so this query runs to completion once it starts.
        val _cursor = query(database, _stmt, false, null)
        try {
            val _itemKeyIndex = getColumnIndex(_cursor, "context_id")
            // If the result has no context_id column, the rows cannot be matched to keys, so every
            // list is left as it was.
            if (_itemKeyIndex == -1) {
                return
            }
            // These fixed indexes follow the explicit column order of the SELECT above; the two
            // must change together.
            val _cursorIndexOfId = 0
            val _cursorIndexOfTeamId = 1
            val _cursorIndexOfOrgId = 2
            val _cursorIndexOfName = 3
            val _cursorIndexOfParentId = 4
            val _cursorIndexOfSpaceId = 5
            val _cursorIndexOfUserCount = 6
            val _cursorIndexOfRecycledFileCount = 7
            val _cursorIndexOfPath = 8
            val _cursorIndexOfChildren = 9
            val _cursorIndexOfPage = 10
            val _cursorIndexOfPageOffset = 11
            val _cursorIndexOfStickTop = 12
            val _cursorIndexOfContextId = 13
            while (_cursor.moveToNext()) {
                val _tmpKey: Long
                _tmpKey = _cursor.getLong(_itemKeyIndex)
                val _tmpRelation: ArrayList<TeamMedia>? = _map.get(_tmpKey)
                // A row whose context_id is not among the keys is skipped instead of being added
                // to a new list.
                if (_tmpRelation != null) {
                    val _item_1: TeamMedia
                    val _tmpId: Long
                    _tmpId = _cursor.getLong(_cursorIndexOfId)
                    val _tmpTeamId: Long
                    _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
                    val _tmpOrgId: Long
                    _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId)
                    val _tmpName: String?
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName)
                    }
                    val _tmpParentId: Long
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId)
                    val _tmpSpaceId: String?
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount)
                    val _tmpRecycledFileCount: Int
                    _tmpRecycledFileCount = _cursor.getInt(_cursorIndexOfRecycledFileCount)
                    val _tmpPath: String?
                    if (_cursor.isNull(_cursorIndexOfPath)) {
                        _tmpPath = null
                    } else {
                        _tmpPath = _cursor.getString(_cursorIndexOfPath)
                    }
                    val _tmpChildren: List<TeamId>
                    val _tmp: String?
                    if (_cursor.isNull(_cursorIndexOfChildren)) {
                        _tmp = null
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfChildren)
                    }
                    // The children JSON is parsed with TeamIdListReadToken's type; a NULL column
                    // passes null to fromJson.
                    _tmpChildren = Gson().fromJson<List<TeamId>>(_tmp, TeamIdListReadToken().type)
                    val _tmpPage: Int
                    _tmpPage = _cursor.getInt(_cursorIndexOfPage)
                    val _tmpPageOffset: Int
                    _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset)
                    val _tmpStickTop: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _cursor.getInt(_cursorIndexOfStickTop)
                    _tmpStickTop = _tmp_1 != 0
                    val _tmpContextId: Long
                    _tmpContextId = _cursor.getLong(_cursorIndexOfContextId)
                    // name, space_id and path pass through !!, so a NULL in any of them throws
                    // here and aborts the caller's read.
                    _item_1 = TeamMedia(_tmpId,_tmpTeamId,_tmpOrgId,_tmpName!!,_tmpParentId,_tmpSpaceId!!,_tmpUserCount,_tmpRecycledFileCount,_tmpPath!!,_tmpChildren,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId)
                    // Rows are appended in cursor order; the SELECT has no ORDER BY, so the order
                    // of each list is whatever SQLite returns.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            // The cursor is closed even when a row fails to map, so an exception does not leave it
            // open.
            _cursor.close()
        }
    }

    /**
     * Inserts or replaces one context in its own transaction. If the insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the insert back.
     */
    override suspend fun insertContext(context: TeamMediaContext) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    mediaContextInsertion.insert(context)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Inserts or replaces all items in one transaction: either every row is written or, if any
     * bind or insert throws, none is. An empty list commits an empty transaction.
     */
    override suspend fun insertItems(items: List<TeamMedia>) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    mediaInsertion.insert(items)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Runs the interface's default clear inside withTransaction. DAO calls made from it join this
     * transaction, so everything it writes commits or rolls back as one.
     */
    override suspend fun clear() {
        return database.withTransaction { super.clear() }
    }

    /**
     * Runs refreshContent inside one transaction, so the writes it makes for this content commit
     * together or not at all.
     */
    override suspend fun insertTeamMediaContent(mediaContent: TeamMediaContent) {
        return database.withTransaction { refreshContent(mediaContent) }
    }

    /**
     * Deletes every team_media_context row. This method issues no DELETE on team_media; that table
     * is handled by deleteAllMedia and deleteMediaByContextId.
     */
    override suspend fun deleteAllContexts() {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                // The statement is acquired before the transaction starts and released in the
                // finally after endTransaction, so it returns to its shared slot even when the
                // delete throws.
                val _stmt = deleteMediaContextStatement.acquire()
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteMediaContextStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Deletes every team_media row in one transaction and leaves the context rows untouched. The
     * shared statement is released in the finally, as in deleteAllContexts.
     */
    override suspend fun deleteAllMedia() {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = deleteMediaStatement.acquire()
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteMediaStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Calls the interface's default insertTeamMediaContent through super, so this class's
     * override, which calls refreshContent, is bypassed. The whole call runs in one transaction.
     */
    override suspend fun updateTeamMediaContent(mediaContent: TeamMediaContent) {
        return database.withTransaction { super.insertTeamMediaContent(mediaContent) }
    }

    /**
     * Inserts or replaces one constant-parameter row in its own transaction. A row that clashes
     * with an existing key overwrites it, as the adapter's INSERT OR REPLACE defines.
     */
    override suspend fun insertTeamConstParas(constParas: TeamConstParas) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    constParasInsertion.insert(constParas)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Binds contextId to the single ? of the shared DELETE. For example, contextId 7 removes every
     * media row of context 7 and leaves the rows of other contexts and the context row itself in
     * place.
     */
    override suspend fun deleteMediaByContextId(contextId: Long) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = deleteMediaByContextStatement.acquire()
                var _argIndex = 1
                // The argument is bound before the transaction begins; the statement stays
                // acquired until the finally releases it.
                _stmt.bindLong(_argIndex, contextId)
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteMediaByContextStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Deletes every team_const_paras row in one transaction. The shared statement is released in
     * the finally even if the delete fails.
     */
    override suspend fun deleteAllConstParas() {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = deleteConstParasStatement.acquire()
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteConstParasStatement.release(_stmt)
                }
            }
        })
    }
}
