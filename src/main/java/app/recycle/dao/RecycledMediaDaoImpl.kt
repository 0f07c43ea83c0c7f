/*
 * Caches the recycle-bin listing in two Room tables: recycled_media_context holds the paging and
 * sort state for a space, and recycled_media holds the listed items, each tied to a context row
 * through context_id. Writes go through insert-or-replace and update adapters built once in init,
 * which bind each entity field to a numbered placeholder and turn enums, Booleans and the
 * authority object into integers or strings through DatabaseConverters and Gson. Lookups run
 * through CoroutinesRoom, map the first cursor row back into an entity, and return null when
 * nothing matches. Deletions reuse shared compiled statements, which are acquired, bound, run
 * inside a transaction and then released, in that order.
 */
package app.recycle.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.DatabaseConverters
import com.google.gson.Gson
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.RecycledAuthority
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMediaContext
import java.util.concurrent.Callable

/**
 * Implements RecycledMediaDao over the given RoomDatabase. Every adapter and shared statement in
 * init is created against this same database instance, so all reads and writes here use one
 * connection pool and one transaction state.
 */
class RecycledMediaDaoImpl(
    val database: RoomDatabase,
) : RecycledMediaDao {

    /**
     * Writes one context row per call through INSERT OR REPLACE. If the new row clashes with an
     * existing row on the primary key or on a unique constraint, SQLite deletes the old row and
     * inserts the new one instead of failing.
     */
    private val __insertionAdapterOfRecycledMediaContext: EntityInsertionAdapter<RecycledMediaContext>
    private val __insertionAdapterOfRecycledMedia: EntityInsertionAdapter<RecycledMedia>
    /**
     * Rewrites every column of an existing media row that is found by id. It uses UPDATE OR ABORT,
     * so a constraint clash fails the statement instead of replacing another row.
     */
    private val __updateAdapterOfRecycledMedia: EntityDeletionOrUpdateAdapter<RecycledMedia>
    /**
     * Shared by both adapters and both readers to map enums and the authority button to stored
     * integers and strings. Rows are only read back correctly while the write mapping and the read
     * mapping stay inverse to each other.
     */
    val converters = DatabaseConverters()
    /**
     * Compiled once and then reused. A SharedSQLiteStatement hands out its cached statement when
     * it is free and a fresh one when it is in use, so every acquire below is paired with a
     * release in a finally block.
     */
    val deleteMediaByContextAndItemStatement: DeleteMediaByContextAndItemStatement
    val deleteAllMediaStatement: DeleteAllMediaStatement
    val deleteAllContextsStatement: DeleteAllContextsStatement

    /**
     * Builds every adapter and statement up front. Each one compiles its SQL only on first
     * acquire, so constructing the DAO does not run any SQL against the database.
     */
    init {
        this.__insertionAdapterOfRecycledMediaContext =
            object : EntityInsertionAdapter<RecycledMediaContext>(database) {

                override fun createQuery(): String {
                    // nullif(?, 0) stores NULL when the bound id is 0, so an integer primary key
                    // receives a key that SQLite assigns. Any other id targets that exact row. For
                    // example, id 0 inserts a new context, while id 7 replaces row 7 with the new
                    // field values.
                    return "INSERT OR REPLACE INTO `recycled_media_context` (`id`,`space_id`,`total_num`,`next_page`,`order_type`,`order_direction`,`marker`,`truncated`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
                }

                // Placeholder numbers follow the column order in createQuery. Nullable strings and
                // numbers bind SQL NULL when they are absent, and order type and direction are
                // stored as the integer codes from DatabaseConverters.
                override fun bind(
                    statement: SupportSQLiteStatement,
                    value: RecycledMediaContext,
                ) {
                    // The id is bound as it stands; turning 0 into NULL happens in the SQL, not
                    // here.
                    statement.bindLong(1, value.id)
                    if (value.spaceId == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindString(2, value.spaceId!!)
                    }
                    if (value.totalNum == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindLong(3, value.totalNum!!.toLong())
                    }
                    statement.bindLong(4, value.nextPage.toLong())
                    // Enums are stored by the converter's integer code, so changing those codes
                    // changes what findContextBySpace reads back from rows that already exist.
                    statement.bindLong(5, converters.orderTypeToInt(value.orderType).toLong())
                    statement.bindLong(6, converters.orderDirectionToInt(value.orderDirection).toLong())
                    if (value.marker == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindString(7, value.marker!!)
                    }
                    // SQLite has no Boolean type, so truncated is stored as 1 or 0.
                    // findContextBySpace treats any nonzero value as true.
                    statement.bindLong(8, if (value.truncated) 1 else 0)
                    if (value.eTag == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindString(9, value.eTag!!)
                    }
                }
            }

        this.__insertionAdapterOfRecycledMedia = object : EntityInsertionAdapter<RecycledMedia>(database) {

            override fun createQuery(): String {
                // Uses the same nullif rule as the context insert, so an id of 0 lets SQLite
                // assign the key. The 24 columns must stay in step with the bind indexes below,
                // the update adapter and the column names that findMedia reads.
                return "INSERT OR REPLACE INTO `recycled_media` (`id`,`recycled_item_id`,`name`,`remaining_time`,`removal_time`,`original_path`,`size`,`type`,`file_type`,`creation_time`,`modification_time`,`preview_by_doc`,`preview_by_ci`,`authority`,`authority_btn`,`virus_audit_status`,`sensitiveWordAuditStatus`,`page`,`page_offset`,`stick_top`,`context_id`,`removed_by_avatar`,`removed_by_nickname`,`spaceId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            }

            override fun bind(
                statement: SupportSQLiteStatement,
                value: RecycledMedia,
            ) {
                // recycledItemId and contextId are non-null Longs, so they are always bound. The
                // id columns never receive NULL from this side.
                statement.bindLong(1, value.id)
                statement.bindLong(2, value.recycledItemId)
                if (value.name == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, value.name!!)
                }
                if (value.remainingTime == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, value.remainingTime!!.toLong())
                }
                if (value.removalTime == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, value.removalTime!!)
                }
                if (value.originalPath == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, value.originalPath!!)
                }
                if (value.size == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, value.size!!)
                }
                // The type and file_type results are used without a null check before toLong(), so
                // these two columns always get an integer and never NULL.
                statement.bindLong(8, converters.mediaTypeToInt(value.type).toLong())
                statement.bindLong(9, converters.fileTypeToInt(value.fileType).toLong())
                if (value.creationTime == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, value.creationTime!!)
                }
                if (value.modificationTime == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindString(11, value.modificationTime!!)
                }
                // previewByDoc has three states: null stays NULL, true becomes 1 and false becomes
                // 0. This lets findMedia tell an unknown flag apart from false.
                val _tmp: Int? = value.previewByDoc?.let { if (it) 1 else 0 }
                if (_tmp == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmp.toLong())
                }
                val _tmp_1: Int? = value.previewByCI?.let { if (it) 1 else 0 }
                if (_tmp_1 == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, _tmp_1.toLong())
                }
                // The authority object is written as JSON text by Gson and parsed by Gson again in
                // findMedia. For a null authority Gson produces the JSON text null, and that text
                // parses back to null.
                val _tmp_2 = Gson().toJson(value.authority)
                if (_tmp_2 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindString(14, _tmp_2)
                }
                // The button value is encoded by DatabaseConverters. A null result from the
                // converter is stored as SQL NULL.
                val _tmp_3 = converters.mediaAuthorityButtonToString(value.authorityBtn)
                if (_tmp_3 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindString(15, _tmp_3)
                }
                if (value.virusAuditStatus == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, value.virusAuditStatus!!.toLong())
                }
                if (value.sensitiveWordAuditStatus == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, value.sensitiveWordAuditStatus!!.toLong())
                }
                // page and pageOffset are non-null integers. They are bound as they stand and read
                // back unchanged in findMedia.
                statement.bindLong(18, value.page.toLong())
                statement.bindLong(19, value.pageOffset.toLong())
                // stickTop is stored as 1 or 0. Reads treat any nonzero value as true.
                statement.bindLong(20, if (value.stickTop) 1 else 0)
                // This column links the item to its context row. findMedia and both context delete
                // statements select on it.
                statement.bindLong(21, value.contextId)
                if (value.removedByAvatar == null) {
                    statement.bindNull(22)
                } else {
                    statement.bindString(22, value.removedByAvatar!!)
                }
                if (value.removedByNickname == null) {
                    statement.bindNull(23)
                } else {
                    statement.bindString(23, value.removedByNickname!!)
                }
                // Bound at index 24 into the column named spaceId in camel case, unlike the
                // snake_case space_id column of the context table.
                if (value.spaceId == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindString(24, value.spaceId!!)
                }
            }
        }

        // Created but not kept; no query here uses it.
        MediaDeleteByIdAdapter(database)

        // Updates one media row found by id. If no row has that id, nothing is changed and no
        // error is raised.
        this.__updateAdapterOfRecycledMedia = object : EntityDeletionOrUpdateAdapter<RecycledMedia>(database) {

            override fun createQuery(): String {
                return "UPDATE OR ABORT `recycled_media` SET `id` = ?,`recycled_item_id` = ?,`name` = ?,`remaining_time` = ?,`removal_time` = ?,`original_path` = ?,`size` = ?,`type` = ?,`file_type` = ?,`creation_time` = ?,`modification_time` = ?,`preview_by_doc` = ?,`preview_by_ci` = ?,`authority` = ?,`authority_btn` = ?,`virus_audit_status` = ?,`sensitiveWordAuditStatus` = ?,`page` = ?,`page_offset` = ?,`stick_top` = ?,`context_id` = ?,`removed_by_avatar` = ?,`removed_by_nickname` = ?,`spaceId` = ? WHERE `id` = ?"
            }

            override fun bind(
                statement: SupportSQLiteStatement,
                value: RecycledMedia,
            ) {
                // Indexes 1 to 24 mirror the insert adapter exactly. The id is bound twice: once
                // here as the new value and once at index 25 for the WHERE match. With the same id
                // in both places, the row keeps its key.
                statement.bindLong(1, value.id)
                statement.bindLong(2, value.recycledItemId)
                if (value.name == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, value.name!!)
                }
                if (value.remainingTime == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, value.remainingTime!!.toLong())
                }
                if (value.removalTime == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, value.removalTime!!)
                }
                if (value.originalPath == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, value.originalPath!!)
                }
                if (value.size == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, value.size!!)
                }
                statement.bindLong(8, converters.mediaTypeToInt(value.type).toLong())
                statement.bindLong(9, converters.fileTypeToInt(value.fileType).toLong())
                if (value.creationTime == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, value.creationTime!!)
                }
                if (value.modificationTime == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindString(11, value.modificationTime!!)
                }
                val _tmp: Int? = value.previewByDoc?.let { if (it) 1 else 0 }
                if (_tmp == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmp.toLong())
                }
                val _tmp_1: Int? = value.previewByCI?.let { if (it) 1 else 0 }
                if (_tmp_1 == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, _tmp_1.toLong())
                }
                val _tmp_2 = Gson().toJson(value.authority)
                if (_tmp_2 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindString(14, _tmp_2)
                }
                val _tmp_3 = converters.mediaAuthorityButtonToString(value.authorityBtn)
                if (_tmp_3 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindString(15, _tmp_3)
                }
                if (value.virusAuditStatus == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, value.virusAuditStatus!!.toLong())
                }
                if (value.sensitiveWordAuditStatus == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, value.sensitiveWordAuditStatus!!.toLong())
                }
                statement.bindLong(18, value.page.toLong())
                statement.bindLong(19, value.pageOffset.toLong())
                statement.bindLong(20, if (value.stickTop) 1 else 0)
                statement.bindLong(21, value.contextId)
                if (value.removedByAvatar == null) {
                    statement.bindNull(22)
                } else {
                    statement.bindString(22, value.removedByAvatar!!)
                }
                if (value.removedByNickname == null) {
                    statement.bindNull(23)
                } else {
                    statement.bindString(23, value.removedByNickname!!)
                }
                if (value.spaceId == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindString(24, value.spaceId!!)
                }
                // Index 25 is the WHERE id. It must be the entity's current id, or the update
                // targets a different row or no row at all.
                statement.bindLong(25, value.id)
            }
        }

        // Created but not kept; no query here uses it.
        DeleteMediaByContextStatement(database)

        // Only these three statements are kept, one for each delete method below that takes no
        // entity.
        this.deleteMediaByContextAndItemStatement = DeleteMediaByContextAndItemStatement(database)
        this.deleteAllMediaStatement = DeleteAllMediaStatement(database)
        this.deleteAllContextsStatement = DeleteAllContextsStatement(database)
    }

    /**
     * Runs the interface's default deleteMedia body inside one Room transaction. Any database
     * calls that body makes through this DAO join the same transaction, so they commit together or
     * roll back together.
     */
    override suspend fun deleteMedia(media: List<RecycledMedia>) =
        database.withTransaction {
            super.deleteMedia(media)
        }

    /**
     * Same as deleteMedia: the default body commits as a whole or rolls back as a whole.
     */
    override suspend fun clear() =
        database.withTransaction {
            super.clear()
        }

    /**
     * Returns the context row for one space, or null. The pooled RoomSQLiteQuery must be released
     * exactly once; the finally block does this after the cursor is closed.
     */
    override suspend fun findContextBySpace(spaceId: String): RecycledMediaContext? {
        val _sql: String = "SELECT * FROM recycled_media_context WHERE space_id = ?"
        // The argument count of 1 matches the single placeholder in the SQL. The query object
        // comes from Room's shared pool and goes back to it on release.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        if (spaceId == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, spaceId)
        }
        // The same signal is passed to execute and to query, so cancelling the coroutine can abort
        // the SQLite read that is in progress.
        val _cancellationSignal: CancellationSignal? = createCancellationSignal()
        // With inTransaction set to false, this single SELECT opens no transaction. CoroutinesRoom
        // runs the callable on Room's query executor unless the caller is already inside a
        // transaction, and in that case it runs the callable directly.
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = false,
            cancellationSignal = _cancellationSignal,
            callable = Callable {
                // Column indexes are looked up by name instead of being assumed from position. A
                // renamed or missing column throws here instead of filling the wrong field.
                val _cursor: Cursor = query(database, _statement, false, _cancellationSignal)
                try {
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "space_id")
                    val _cursorIndexOfTotalNum: Int = getColumnIndexOrThrow(_cursor, "total_num")
                    val _cursorIndexOfNextPage: Int = getColumnIndexOrThrow(_cursor, "next_page")
                    val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_cursor, "order_type")
                    val _cursorIndexOfOrderDirection: Int =
                        getColumnIndexOrThrow(_cursor, "order_direction")
                    val _cursorIndexOfMarker: Int = getColumnIndexOrThrow(_cursor, "marker")
                    val _cursorIndexOfTruncated: Int = getColumnIndexOrThrow(_cursor, "truncated")
                    val _cursorIndexOfETag: Int = getColumnIndexOrThrow(_cursor, "e_tag")

                    var _result: RecycledMediaContext? = null
                    // Only the first row is mapped, so if several contexts share a space_id the
                    // others are ignored. An empty cursor leaves the result null.
                    if (_cursor.moveToFirst()) {
                        val _tmpId: Long
                        _tmpId = _cursor.getLong(_cursorIndexOfId)
                        val _tmpSpaceId: String?
                        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                            _tmpSpaceId = null
                        } else {
                            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
                        }
                        val _tmpTotalNum: Int?
                        if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                            _tmpTotalNum = null
                        } else {
                            _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum)
                        }
                        val _tmpNextPage: Int
                        _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage)
                        val _tmpOrderType: OrderType?
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfOrderType)
                        // This is the inverse of orderTypeToInt in the insert adapter. The stored
                        // integer code is turned back into an OrderType.
                        _tmpOrderType = converters.intToOrderType(_tmp)
                        val _tmpOrderDirection: OrderDirection
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfOrderDirection)
                        _tmpOrderDirection = converters.intToOrderDirection(_tmp_1)!!
                        val _tmpMarker: String?
                        if (_cursor.isNull(_cursorIndexOfMarker)) {
                            _tmpMarker = null
                        } else {
                            _tmpMarker = _cursor.getString(_cursorIndexOfMarker)
                        }
                        val _tmpTruncated: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _cursor.getInt(_cursorIndexOfTruncated)
                        // Any nonzero value counts as true, which matches the 1 or 0 that the
                        // insert adapter writes.
                        _tmpTruncated = _tmp_2 != 0
                        val _tmpETag: String?
                        if (_cursor.isNull(_cursorIndexOfETag)) {
                            _tmpETag = null
                        } else {
                            _tmpETag = _cursor.getString(_cursorIndexOfETag)
                        }
                        _result = RecycledMediaContext(
                            id = _tmpId,
                            spaceId = _tmpSpaceId!!,
                            totalNum = _tmpTotalNum,
                            nextPage = _tmpNextPage,
                            orderType = _tmpOrderType!!,
                            orderDirection = _tmpOrderDirection,
                            marker = _tmpMarker,
                            truncated = _tmpTruncated,
                            eTag = _tmpETag,
                        )
                    }
                    // Returning from the callable still runs the finally block, so the cursor and
                    // the pooled query are freed on success and on exception alike.
                    return@Callable _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            },
        )
    }

    /**
     * Finds an item by its recycled item id inside one context. Because the query matches both
     * columns, an item that is stored under a different context is not returned.
     */
    override suspend fun findMedia(contextId: Long, recycledItemId: Long): RecycledMedia? {
        val _sql: String = "SELECT * FROM recycled_media WHERE context_id = ? AND recycled_item_id = ?"
        // There are two placeholders: 1 is contextId and 2 is recycledItemId, bound in that order
        // below.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, contextId)
        _argIndex = 2
        _statement.bindLong(_argIndex, recycledItemId)
        val _cancellationSignal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = false,
            cancellationSignal = _cancellationSignal,
            callable = Callable {
                // This read also runs outside a transaction and uses the same cancellation signal
                // pattern as findContextBySpace.
                val _cursor: Cursor = query(database, _statement, false, _cancellationSignal)
                try {
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfRecycledItemId: Int =
                        getColumnIndexOrThrow(_cursor, "recycled_item_id")
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfRemainingTime: Int =
                        getColumnIndexOrThrow(_cursor, "remaining_time")
                    val _cursorIndexOfRemovalTime: Int =
                        getColumnIndexOrThrow(_cursor, "removal_time")
                    val _cursorIndexOfOriginalPath: Int =
                        getColumnIndexOrThrow(_cursor, "original_path")
                    val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfFileType: Int = getColumnIndexOrThrow(_cursor, "file_type")
                    val _cursorIndexOfCreationTime: Int =
                        getColumnIndexOrThrow(_cursor, "creation_time")
                    val _cursorIndexOfModificationTime: Int =
                        getColumnIndexOrThrow(_cursor, "modification_time")
                    val _cursorIndexOfPreviewByDoc: Int =
                        getColumnIndexOrThrow(_cursor, "preview_by_doc")
                    // The lookup for preview_by_ci must match the column name in the insert
                    // adapter exactly, or getColumnIndexOrThrow fails for every read.
                    val _cursorIndexOfPreviewCi: Int = getColumnIndexOrThrow(_cursor, "preview_by_ci")
                    val _cursorIndexOfAuthority: Int = getColumnIndexOrThrow(_cursor, "authority")
                    val _cursorIndexOfAuthorityBtn: Int =
                        getColumnIndexOrThrow(_cursor, "authority_btn")
                    val _cursorIndexOfVirusAuditStatus: Int =
                        getColumnIndexOrThrow(_cursor, "virus_audit_status")
                    val _cursorIndexOfSensitiveWordAuditStatus: Int =
                        getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
                    val _cursorIndexOfPage: Int = getColumnIndexOrThrow(_cursor, "page")
                    val _cursorIndexOfPageOffset: Int = getColumnIndexOrThrow(_cursor, "page_offset")
                    val _cursorIndexOfStickTop: Int = getColumnIndexOrThrow(_cursor, "stick_top")
                    val _cursorIndexOfContextId: Int = getColumnIndexOrThrow(_cursor, "context_id")
                    val _cursorIndexOfRemovedByAvatar: Int =
                        getColumnIndexOrThrow(_cursor, "removed_by_avatar")
                    val _cursorIndexOfRemovedByNickname: Int =
                        getColumnIndexOrThrow(_cursor, "removed_by_nickname")
                    // This column is named spaceId in camel case, unlike the columns around it,
                    // and the lookup must use that exact spelling.
                    val _cursorIndexOfSpaceId: Int = getColumnIndexOrThrow(_cursor, "spaceId")

                    var _result: RecycledMedia? = null
                    // Only the first matching row is mapped. No match returns null.
                    if (_cursor.moveToFirst()) {
                        val _tmpId: Long
                        _tmpId = _cursor.getLong(_cursorIndexOfId)
                        val _tmpRecycledItemId: Long
                        _tmpRecycledItemId = _cursor.getLong(_cursorIndexOfRecycledItemId)
                        val _tmpName: String?
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName)
                        }
                        val _tmpRemainingTime: Int?
                        if (_cursor.isNull(_cursorIndexOfRemainingTime)) {
                            _tmpRemainingTime = null
                        } else {
                            _tmpRemainingTime = _cursor.getInt(_cursorIndexOfRemainingTime)
                        }
                        val _tmpRemovalTime: String?
                        if (_cursor.isNull(_cursorIndexOfRemovalTime)) {
                            _tmpRemovalTime = null
                        } else {
                            _tmpRemovalTime = _cursor.getString(_cursorIndexOfRemovalTime)
                        }
                        val _tmpOriginalPath: String?
                        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
                            _tmpOriginalPath = null
                        } else {
                            _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath)
                        }
                        val _tmpSize: Long?
                        if (_cursor.isNull(_cursorIndexOfSize)) {
                            _tmpSize = null
                        } else {
                            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
                        }
                        val _tmpType: MediaType?
                        val _tmp: Int
                        // type and file_type are read without an isNull check. On Android, getInt
                        // returns 0 for a NULL column, so 0 is what reaches the converter in that
                        // case.
                        _tmp = _cursor.getInt(_cursorIndexOfType)
                        _tmpType = converters.intToMediaType(_tmp)
                        val _tmpFileType: FileType?
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfFileType)
                        _tmpFileType = converters.intToFileType(_tmp_1)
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
                        val _tmpPreviewByDoc: Boolean?
                        val _tmp_2: Int?
                        if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPreviewByDoc)
                        }
                        // Restores the three-state flag: NULL stays null, 0 becomes false and any
                        // other value becomes true. The same rule applies to preview_by_ci below.
                        _tmpPreviewByDoc = _tmp_2?.let { it != 0 }
                        val _tmpPreviewCi: Boolean?
                        val _tmp_3: Int?
                        if (_cursor.isNull(_cursorIndexOfPreviewCi)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfPreviewCi)
                        }
                        _tmpPreviewCi = _tmp_3?.let { it != 0 }
                        val _tmpAuthority: RecycledAuthority?
                        val _tmp_4: String?
                        if (_cursor.isNull(_cursorIndexOfAuthority)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfAuthority)
                        }
                        // Parses the JSON text that the adapters wrote with Gson back into a
                        // RecycledAuthority. The stored text null yields a null authority.
                        _tmpAuthority = Gson().fromJson(_tmp_4!!, RecycledAuthority::class.java)
                        val _tmpAuthorityBtn: MediaAuthorityButton?
                        val _tmp_6: String?
                        if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfAuthorityBtn)
                        }
                        // Decoded by the same converter that encoded the value on write. A NULL
                        // column is passed to the converter as null.
                        _tmpAuthorityBtn = converters.stringToMediaAuthorityButton(_tmp_6)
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
                            _tmpSensitiveWordAuditStatus =
                                _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
                        }
                        val _tmpPage: Int
                        _tmpPage = _cursor.getInt(_cursorIndexOfPage)
                        val _tmpPageOffset: Int
                        _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset)
                        val _tmpStickTop: Boolean
                        val _tmp_7: Int
                        _tmp_7 = _cursor.getInt(_cursorIndexOfStickTop)
                        // stick_top is read as nonzero means true, the inverse of the 1 or 0 that
                        // the adapters bind.
                        _tmpStickTop = _tmp_7 != 0
                        val _tmpContextId: Long
                        _tmpContextId = _cursor.getLong(_cursorIndexOfContextId)
                        val _tmpRemovedByAvatar: String?
                        if (_cursor.isNull(_cursorIndexOfRemovedByAvatar)) {
                            _tmpRemovedByAvatar = null
                        } else {
                            _tmpRemovedByAvatar = _cursor.getString(_cursorIndexOfRemovedByAvatar)
                        }
                        val _tmpRemovedByNickname: String?
                        if (_cursor.isNull(_cursorIndexOfRemovedByNickname)) {
                            _tmpRemovedByNickname = null
                        } else {
                            _tmpRemovedByNickname = _cursor.getString(_cursorIndexOfRemovedByNickname)
                        }
                        val _tmpSpaceId: String?
                        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                            _tmpSpaceId = null
                        } else {
                            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId)
                        }
                        // Builds the entity from the mapped values. Which column goes to which
                        // property must match the bind indexes in both adapters, or fields
                        // silently swap.
                        _result = RecycledMedia(
                            id = _tmpId,
                            recycledItemId = _tmpRecycledItemId,
                            name = _tmpName!!,
                            remainingTime = _tmpRemainingTime,
                            removalTime = _tmpRemovalTime,
                            originalPath = _tmpOriginalPath!!,
                            size = _tmpSize,
                            type = _tmpType,
                            fileType = _tmpFileType,
                            creationTime = _tmpCreationTime,
                            modificationTime = _tmpModificationTime,
                            previewByDoc = _tmpPreviewByDoc,
                            previewByCI = _tmpPreviewCi,
                            authority = _tmpAuthority,
                            authorityBtn = _tmpAuthorityBtn,
                            virusAuditStatus = _tmpVirusAuditStatus,
                            sensitiveWordAuditStatus = _tmpSensitiveWordAuditStatus,
                            page = _tmpPage,
                            pageOffset = _tmpPageOffset,
                            stickTop = _tmpStickTop,
                            contextId = _tmpContextId,
                            removedByAvatar = _tmpRemovedByAvatar,
                            removedByNickname = _tmpRemovedByNickname,
                            spaceId = _tmpSpaceId,
                        )
                    }
                    return@Callable _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            },
        )
    }

    /**
     * Empties recycled_media_context. setTransactionSuccessful is reached only when the delete
     * does not throw, so endTransaction commits on success and rolls back on failure. The
     * statement is released after endTransaction in both cases.
     */
    override suspend fun deleteAllContexts() {
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = true,
            callable = Callable {
                // The statement is acquired before the transaction begins, so it must be released
                // in finally even if beginTransaction throws.
                val _statement: SupportSQLiteStatement = deleteAllContextsStatement.acquire()
                database.beginTransaction()
                try {
                    _statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteAllContextsStatement.release(_statement)
                }
            },
        )
    }

    /**
     * Deletes the rows in one context that have the given recycled item id, using the same
     * two-column match as findMedia. If nothing matches, the delete affects zero rows and
     * completes normally.
     */
    override suspend fun deleteMedia(contextId: Long, recycledItemId: Long) {
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = true,
            callable = Callable {
                // The values are bound onto the acquired statement before the transaction starts.
                // Placeholder 1 is the context id and placeholder 2 is the item id, matching the
                // SQL in DeleteMediaByContextAndItemStatement.
                val _statement: SupportSQLiteStatement = deleteMediaByContextAndItemStatement.acquire()
                var _argIndex: Int = 1
                _statement.bindLong(_argIndex, contextId)
                _argIndex = 2
                _statement.bindLong(_argIndex, recycledItemId)
                database.beginTransaction()
                try {
                    _statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteMediaByContextAndItemStatement.release(_statement)
                }
            },
        )
    }

    /**
     * Empties recycled_media for every context and space. Because it is declared without override,
     * callers can reach it only through this class and not through the RecycledMediaDao type.
     */
    suspend fun deleteAllMedia() {
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = true,
            callable = Callable {
                val _statement: SupportSQLiteStatement = deleteAllMediaStatement.acquire()
                database.beginTransaction()
                try {
                    _statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteAllMediaStatement.release(_statement)
                }
            },
        )
    }

    /**
     * Deletion adapter that matches a media row by its id alone. bind fills the single placeholder
     * from the entity's id, so every other field of the entity is ignored.
     */
    class MediaDeleteByIdAdapter(database: RoomDatabase) :
        EntityDeletionOrUpdateAdapter<RecycledMedia>(database) {
        override fun createQuery(): String {
            return "DELETE FROM `recycled_media` WHERE `id` = ?"
        }

        override fun bind(statement: SupportSQLiteStatement, entity: RecycledMedia) {
            statement.bindLong(1, entity.id)
        }
    }

    /**
     * Removes every item that belongs to one context. A caller binds the context id at placeholder
     * 1 before executing.
     */
    class DeleteMediaByContextStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            return "DELETE FROM recycled_media WHERE context_id = ?"
        }
    }

    /**
     * Takes two placeholders, the context id and then the recycled item id, which
     * deleteMedia(contextId, recycledItemId) binds in that order.
     */
    class DeleteMediaByContextAndItemStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            return "DELETE FROM recycled_media WHERE context_id = ? AND recycled_item_id = ?"
        }
    }

    /**
     * Takes no parameters and deletes every media row, whatever its context or space.
     * deleteAllMedia runs it inside a transaction.
     */
    class DeleteAllMediaStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            return "DELETE FROM recycled_media"
        }
    }

    /**
     * Takes no parameters and deletes every context row. deleteAllContexts runs it inside a
     * transaction.
     */
    class DeleteAllContextsStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            return "DELETE FROM recycled_media_context"
        }
    }
}
