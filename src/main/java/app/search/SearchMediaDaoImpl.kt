/*
 * Keeps search results in two Room tables. search_media_context has one row per search, with its
 * filters and paging marker; search_media holds the found files, each tied to a context through
 * context_id. Writes bind entity fields into INSERT OR REPLACE adapters and shared statements,
 * turning nulls into NULL and lists or objects into text through the converters, and reads map
 * rows back field by field. Single-table operations run through CoroutinesRoom.execute in their
 * own transaction, while clear, moves, locator deletes and content inserts group those calls in
 * withTransaction. observeSearchMediaContent joins a context with its media as a Flow.
 */
package app.search

import app.data.DatabaseConverters

import androidx.collection.LongSparseArray
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchTag
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.bean.Range
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

/**
 * Implements SearchMediaDao over the given RoomDatabase. Each adapter and shared statement held in
 * a field below is built once against that database and reused by every call on this instance.
 */
class SearchMediaDaoImpl(
    private val database: RoomDatabase
) : SearchMediaDao {

    /**
     * Turns lists, maps and nested objects into strings for TEXT columns and back. A NULL column
     * reads back as null for the entity's nullable fields.
     */
    private val converters = DatabaseConverters()

    /**
     * Writes a SearchMediaContext into search_media_context with INSERT OR REPLACE, so a row that
     * conflicts on a key or unique constraint is removed and the new one takes its place.
     * nullif(?, 0) hands an id of 0 to SQLite as NULL instead of the literal 0.
     */
    private val contextInsertionAdapter = object : EntityInsertionAdapter<SearchMediaContext>(database) {
        // The 20 columns listed here fix the placeholder positions that bind fills, so adding,
        // removing or reordering a column means renumbering every later index in bind.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `search_media_context` (`id`,`library_id`,`space_id`,`scope`," +
                    "`types`,`signature`,`search_id`,`keyword`,`next_marker`,`truncated`,`create_time`," +
                    "`min_size`,`max_size`,`time_start`,`time_end`,`creators`,`ext_name`,`tags`,`searchBy`," +
                    "`accurate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Fills placeholders 1 to 20 in column order. A nullable string or number becomes NULL,
        // lists go through the converters as text, and booleans become 1 or 0. Both context
        // readers later look columns up by name, so only this method depends on the position
        // order.
        override fun bind(statement: SupportSQLiteStatement, context: SearchMediaContext) {
            statement.bindLong(1, context.id)
            if (context.libraryId == null) statement.bindNull(2) else statement.bindString(2, context.libraryId!!)
            if (context.spaceId == null) statement.bindNull(3) else statement.bindString(3, context.spaceId!!)
            if (context.scope == null) statement.bindNull(4) else statement.bindString(4, context.scope!!)
            // types must convert to a non-null string: both context readers apply !! to this
            // column and throw a NullPointerException when it holds NULL.
            converters.searchTypeListToString(context.types)?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
            if (context.signature == null) statement.bindNull(6) else statement.bindString(6, context.signature!!)
            if (context.searchId == null) statement.bindNull(7) else statement.bindString(7, context.searchId!!)
            if (context.keyword == null) statement.bindNull(8) else statement.bindString(8, context.keyword!!)
            // next_marker is optional; NULL reads back as null, which the readers keep apart from
            // a marker of 0.
            if (context.nextMarker == null) statement.bindNull(9) else statement.bindLong(9, context.nextMarker!!)
            statement.bindLong(10, if (context.truncated) 1L else 0L)
            // create_time is always bound; findLatestContextBySpace sorts contexts on this column,
            // newest first, to pick the one it returns.
            statement.bindLong(11, context.createTime)
            // min_size and max_size are independent optional bounds; either may be NULL while the
            // other holds a number.
            if (context.minFileSize == null) statement.bindNull(12) else statement.bindLong(12, context.minFileSize!!)
            if (context.maxFileSize == null) statement.bindNull(13) else statement.bindLong(13, context.maxFileSize!!)
            if (context.modificationTimeStart == null) statement.bindNull(14) else statement.bindString(14, context.modificationTimeStart!!)
            if (context.modificationTimeEnd == null) statement.bindNull(15) else statement.bindString(15, context.modificationTimeEnd!!)
            // creators, ext_name and tags are converted to text first; when a converter returns
            // null the column gets NULL, and the readers skip the converter for NULL and yield
            // null.
            val _tmp_2 = converters.searchCreatorListToString(context.creators)
            if (_tmp_2 == null) statement.bindNull(16) else statement.bindString(16, _tmp_2)
            val _tmp_3 = converters.stringListToString(context.extName)
            if (_tmp_3 == null) statement.bindNull(17) else statement.bindString(17, _tmp_3)
            val _tmp_4 = converters.searchTagListToString(context.tags)
            if (_tmp_4 == null) statement.bindNull(18) else statement.bindString(18, _tmp_4)
            if (context.searchBy == null) statement.bindNull(19) else statement.bindString(19, context.searchBy!!)
            // accurate has three states: true binds 1, false binds 0 and null binds NULL. The
            // readers reverse this, so NULL gives null, 0 gives false and any other number gives
            // true.
            val _tmp_5: Int? = context.accurate?.let { if (it) 1 else 0 }
            if (_tmp_5 == null) statement.bindNull(20) else statement.bindLong(20, _tmp_5.toLong())
        }
    }

    /**
     * Writes SearchMedia rows into search_media with INSERT OR REPLACE over 38 columns; as with
     * contexts, nullif(?, 0) passes an id of 0 as NULL. insertSearchMedias feeds whole lists
     * through it inside one transaction.
     */
    private val mediaInsertionAdapter = object : EntityInsertionAdapter<SearchMedia>(database) {
        // This column list has the same order as the SELECT in fillMediasByContextIds, which reads
        // results by fixed positions 0 to 37; a column change must be made in both lists and in
        // bind.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `search_media` (`id`,`space_id`,`name`,`user_id`," +
                    "`type`,`file_type`,`creation_time`,`modification_time`,`content_type`,`size`,`e_tag`," +
                    "`crc64`,`inode`,`path`,`meta_data`,`high_light`,`authority`,`authority_btn`," +
                    "`local_sync`,`preview_by_doc`,`preview_by_ci`,`favorite_id`,`intermediate_data`," +
                    "`stick_top`,`context_id`,`virus_audit_status`,`sensitiveWordAuditStatus`,`canApply`," +
                    "`hasApplied`,`currentRoleIds`,`content_high_light`,`file_content`,`space_org_id`,`spaceTag`,`user`," +
                    "`group`,`team`,`isAuthorized`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Fills placeholders 1 to 38 in the column order of createQuery; each later index shifts
        // if a column is added before it.
        override fun bind(statement: SupportSQLiteStatement, media: SearchMedia) {
            statement.bindLong(1, media.id)
            // space_id, name, creation_time, modification_time and path can be bound as NULL here,
            // but both media readers apply !! to them, so a row stored with any of them NULL
            // throws when it is loaded.
            if (media.spaceId == null) statement.bindNull(2) else statement.bindString(2, media.spaceId!!)
            if (media.name == null) statement.bindNull(3) else statement.bindString(3, media.name!!)
            if (media.userId == null) statement.bindNull(4) else statement.bindString(4, media.userId!!)
            // type and file_type are always stored as integers; null is stored as -1 and read
            // back as null.
            statement.bindLong(5, converters.mediaTypeToInt(media.type).toLong())
            statement.bindLong(6, converters.fileTypeToInt(media.fileType).toLong())
            // creation_time and modification_time are stored as text exactly as held in the
            // entity; nothing here parses or normalizes them.
            if (media.creationTime == null) statement.bindNull(7) else statement.bindString(7, media.creationTime!!)
            if (media.modificationTime == null) statement.bindNull(8) else statement.bindString(8, media.modificationTime!!)
            if (media.contentType == null) statement.bindNull(9) else statement.bindString(9, media.contentType!!)
            // size is optional; NULL and 0 are stored and read back as different values.
            if (media.size == null) statement.bindNull(10) else statement.bindLong(10, media.size!!)
            if (media.eTag == null) statement.bindNull(11) else statement.bindString(11, media.eTag!!)
            if (media.crc64 == null) statement.bindNull(12) else statement.bindString(12, media.crc64!!)
            if (media.inode == null) statement.bindNull(13) else statement.bindString(13, media.inode!!)
            if (media.path == null) statement.bindNull(14) else statement.bindString(14, media.path!!)
            // metadata is a map serialized to text; a null map, or a null converter result, stores
            // NULL and reads back as null.
            val _tmp_3 = converters.stringMapToString(media.metadata)
            if (_tmp_3 == null) statement.bindNull(15) else statement.bindString(15, _tmp_3)
            // high_light is read back with !! in getSearchMediaByPath and fillMediasByContextIds,
            // so a media whose highLight is stored as NULL cannot be loaded; updateSearchMedia
            // always writes it from a non-null list.
            val _tmp_4 = converters.rangeListToString(media.highLight)
            if (_tmp_4 == null) statement.bindNull(16) else statement.bindString(16, _tmp_4)
            // authority, authority_btn and local_sync are serialized by their converters; the
            // readers pass even a NULL column to the matching converter, so those converters
            // decide what NULL turns into.
            val _tmp_5 = converters.mediaAuthorityToString(media.authority)
            if (_tmp_5 == null) statement.bindNull(17) else statement.bindString(17, _tmp_5)
            val _tmp_6 = converters.mediaAuthorityButtonToString(media.authorityBtn)
            if (_tmp_6 == null) statement.bindNull(18) else statement.bindString(18, _tmp_6)
            val _tmp_7 = converters.localSyncToString(media.localSync)
            if (_tmp_7 == null) statement.bindNull(19) else statement.bindString(19, _tmp_7)
            // preview_by_doc and preview_by_ci each store true as 1, false as 0 and null as NULL.
            val _tmp_8: Int? = media.previewByDoc?.let { if (it) 1 else 0 }
            if (_tmp_8 == null) statement.bindNull(20) else statement.bindLong(20, _tmp_8.toLong())
            val _tmp_9: Int? = media.previewByCI?.let { if (it) 1 else 0 }
            if (_tmp_9 == null) statement.bindNull(21) else statement.bindLong(21, _tmp_9.toLong())
            // favorite_id is the column that updateSearchMediaFavoriteId sets by path and
            // clearSearchMediasFavoriteId resets to NULL.
            if (media.favoriteId == null) statement.bindNull(22) else statement.bindLong(22, media.favoriteId!!)
            if (media.intermediateData == null) statement.bindNull(23) else statement.bindString(23, media.intermediateData!!)
            // stick_top, canApply and hasApplied are non-null flags stored as 1 or 0; the readers
            // treat any non-zero value as true.
            statement.bindLong(24, if (media.stickTop) 1L else 0L)
            // context_id is stored exactly as the entity carries it; nothing in this adapter
            // copies a context's id into it, so insertSearchMediaContent depends on items already
            // holding their context's id.
            statement.bindLong(25, media.contextId)
            // The two audit statuses are optional integers; null stores NULL and reads back as
            // null rather than 0.
            if (media.virusAuditStatus == null) statement.bindNull(26) else statement.bindLong(26, media.virusAuditStatus!!.toLong())
            if (media.sensitiveWordAuditStatus == null) statement.bindNull(27) else statement.bindLong(27, media.sensitiveWordAuditStatus!!.toLong())
            statement.bindLong(28, if (media.canApply) 1L else 0L)
            statement.bindLong(29, if (media.hasApplied) 1L else 0L)
            // currentRoleIds is an integer list serialized to text; a null converter result stores
            // NULL.
            val _tmp_10 = converters.intListToString(media.currentRoleIds)
            if (_tmp_10 == null) statement.bindNull(30) else statement.bindString(30, _tmp_10)
            // contentHighLight is converted only when non-null, so null stays NULL and reads back
            // as null, unlike high_light, which both readers require.
            val _tmp_11 = media.contentHighLight?.let { converters.rangeListToString(it) }
            if (_tmp_11 == null) statement.bindNull(31) else statement.bindString(31, _tmp_11)
            if (media.fileContent == null) statement.bindNull(32) else statement.bindString(32, media.fileContent!!)
            // space_org_id is an optional long; spaceTag next to it is optional text.
            if (media.spaceOrgId == null) statement.bindNull(33) else statement.bindLong(33, media.spaceOrgId!!)
            if (media.spaceTag == null) statement.bindNull(34) else statement.bindString(34, media.spaceTag!!)
            // user, group and team are nested objects serialized to text; each reader converts
            // them back only when the column is non-NULL.
            val _tmp_12 = converters.directoryContentUserToString(media.user)
            if (_tmp_12 == null) statement.bindNull(35) else statement.bindString(35, _tmp_12)
            val _tmp_13 = converters.directoryContentGroupToString(media.group)
            if (_tmp_13 == null) statement.bindNull(36) else statement.bindString(36, _tmp_13)
            val _tmp_14 = converters.directoryContentTeamToString(media.team)
            if (_tmp_14 == null) statement.bindNull(37) else statement.bindString(37, _tmp_14)
            // isAuthorized follows the same three-state rule as the preview flags: 1, 0 or NULL.
            val _tmp_15: Int? = media.isAuthorized?.let { if (it) 1 else 0 }
            if (_tmp_15 == null) statement.bindNull(38) else statement.bindLong(38, _tmp_15.toLong())
        }
    }

    /**
     * Deletes rows by id alone; deleteSearchMedia is its only caller here.
     */
    private val mediaDeletionAdapter = SearchMediaDeletionAdapter(database)

    init {
        DeleteContextBySpaceAndIdStatement(database)
        UpdateContextSearchStatement(database)
        UpdateMediaNameAndPathStatement(database)
        DeleteMediasByContextStatement(database)
    }

    /**
     * Shared statement behind deleteSearchMediaByPath. Each acquire is paired with a release in
     * finally; while one caller holds it, another acquire compiles a separate statement instead of
     * reusing this one.
     */
    private val deleteMediaByPathSt = DeleteMediaByPathStatement(database)

    init {
        DeleteMediasByContextAndPathStatement(database)
    }

    /**
     * Used by updateSearchMedia; its placeholders are name, path, high_light, context_id and id,
     * in that order.
     */
    private val updateMediaInfoStatement = UpdateMediaInfoStatement(database)

    /**
     * Used by updateSearchMediaFavoriteId; it binds favorite_id first, then path.
     */
    private val updateFavoriteIdStatement = UpdateFavoriteIdStatement(database)

    /**
     * Used by deleteAllMedias, which clear runs before removing the contexts.
     */
    private val deleteAllMediasStatement = DeleteAllMediasStatement(database)

    /**
     * Used by deleteAllSearchMediaContexts, which clear runs after the media rows are gone.
     */
    private val deleteAllContextsStatement = DeleteAllContextsStatement(database)

    /**
     * Emits the context with this id together with all of its media, or null when no such context
     * exists. createFlow runs call() again whenever search_media or search_media_context changes,
     * so an edit to either table produces a new value.
     */
    override fun observeSearchMediaContent(id: Long): Flow<SearchMediaContent?> {
        val _sql = "SELECT * FROM search_media_context WHERE id = ?"
        // The query is acquired once and bound here, then reused by every re-run of call() until
        // finalize releases it.
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        _statement.bindLong(_argIndex, id)
        // true asks Room to run each query in a transaction; the two table names are the ones
        // whose changes trigger a fresh emission.
        return CoroutinesRoom.createFlow(
            database, true, arrayOf(
                "search_media", "search_media_context"
            ), object : Callable<SearchMediaContent?> {
                override fun call(): SearchMediaContent? {
                    // The transaction makes the context row and the media loaded by
                    // fillMediasByContextIds come from the same database state, so no write can
                    // land between the two queries.
                    database.beginTransaction()
                    try {
                        val _cursor = query(database, _statement, true, null)
                        try {
                            val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                            val _cursorIndexOfLibraryId = getColumnIndexOrThrow(_cursor, "library_id")
                            val _cursorIndexOfSpaceId = getColumnIndexOrThrow(_cursor, "space_id")
                            val _cursorIndexOfScope = getColumnIndexOrThrow(_cursor, "scope")
                            val _cursorIndexOfTypes = getColumnIndexOrThrow(_cursor, "types")
                            val _cursorIndexOfSignature = getColumnIndexOrThrow(_cursor, "signature")
                            val _cursorIndexOfSearchId = getColumnIndexOrThrow(_cursor, "search_id")
                            val _cursorIndexOfKeyword = getColumnIndexOrThrow(_cursor, "keyword")
                            val _cursorIndexOfNextMarker = getColumnIndexOrThrow(_cursor, "next_marker")
                            val _cursorIndexOfTruncated = getColumnIndexOrThrow(_cursor, "truncated")
                            val _cursorIndexOfCreateTime = getColumnIndexOrThrow(_cursor, "create_time")
                            val _cursorIndexOfMinfilesize = getColumnIndexOrThrow(_cursor, "min_size")
                            val _cursorIndexOfMaxfilesize = getColumnIndexOrThrow(_cursor, "max_size")
                            val _cursorIndexOfModificationtimestart = getColumnIndexOrThrow(_cursor, "time_start")
                            val _cursorIndexOfModificationtimeend = getColumnIndexOrThrow(_cursor, "time_end")
                            val _cursorIndexOfCreators = getColumnIndexOrThrow(_cursor, "creators")
                            val _cursorIndexOfExtName = getColumnIndexOrThrow(_cursor, "ext_name")
                            val _cursorIndexOfTags = getColumnIndexOrThrow(_cursor, "tags")
                            val _cursorIndexOfSearchby = getColumnIndexOrThrow(_cursor, "searchBy")
                            val _cursorIndexOfAccurate = getColumnIndexOrThrow(_cursor, "accurate")
                            // First pass: one empty list per distinct context id in the cursor,
                            // with repeated ids sharing a single list. With WHERE id = ? there is
                            // at most one key.
                            val _collectionMedias = LongSparseArray<ArrayList<SearchMedia>>()
                            while (_cursor.moveToNext()) {
                                val _key = _cursor.getLong(_cursorIndexOfId)
                                if (_collectionMedias.get(_key) == null) {
                                    _collectionMedias.put(_key, ArrayList())
                                }
                            }
                            // Rewinds the cursor, which the key scan left past its last row,
                            // before the row itself is mapped.
                            _cursor.moveToPosition(-1)
                            // Fills the lists in place; the same list objects are handed to
                            // SearchMediaContent below, so no copy is made.
                            fillMediasByContextIds(_collectionMedias)
                            val _result: SearchMediaContent?
                            if (_cursor.moveToFirst()) {
                                // Because the row was matched on id = ?, its id cannot be NULL, so
                                // this all-columns-NULL test never takes the null branch for a row
                                // this query returns.
                                val _tmp =
                                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLibraryId) &&
                                        _cursor.isNull(_cursorIndexOfSpaceId) && _cursor.isNull(_cursorIndexOfScope) &&
                                        _cursor.isNull(_cursorIndexOfTypes) && _cursor.isNull(_cursorIndexOfSignature) &&
                                        _cursor.isNull(_cursorIndexOfSearchId) && _cursor.isNull(_cursorIndexOfKeyword) &&
                                        _cursor.isNull(_cursorIndexOfNextMarker) && _cursor.isNull(_cursorIndexOfTruncated) &&
                                        _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfMinfilesize) &&
                                        _cursor.isNull(_cursorIndexOfMaxfilesize) && _cursor.isNull(_cursorIndexOfModificationtimestart) &&
                                        _cursor.isNull(_cursorIndexOfModificationtimeend) && _cursor.isNull(_cursorIndexOfCreators) &&
                                        _cursor.isNull(_cursorIndexOfExtName) && _cursor.isNull(_cursorIndexOfTags) &&
                                        _cursor.isNull(_cursorIndexOfSearchby) && _cursor.isNull(_cursorIndexOfAccurate)
                                    ) null else {
                                        val _tmpId: Long
                                        _tmpId = _cursor.getLong(_cursorIndexOfId)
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
                                        val _tmpScope: String?
                                        if (_cursor.isNull(_cursorIndexOfScope)) {
                                            _tmpScope = null
                                        } else {
                                            _tmpScope = _cursor.getString(_cursorIndexOfScope)
                                        }
                                        val _tmpTypes: List<SearchType>
                                        val _tmp_1: String?
                                        if (_cursor.isNull(_cursorIndexOfTypes)) {
                                            _tmp_1 = null
                                        } else {
                                            _tmp_1 = _cursor.getString(_cursorIndexOfTypes)
                                        }
                                        // types is never stored as NULL; !! throws if it is.
                                        _tmpTypes = converters.stringToSearchTypeList(_tmp_1!!)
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
                                        val _tmpKeyword: String?
                                        if (_cursor.isNull(_cursorIndexOfKeyword)) {
                                            _tmpKeyword = null
                                        } else {
                                            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword)
                                        }
                                        val _tmpNextMarker: Long?
                                        if (_cursor.isNull(_cursorIndexOfNextMarker)) {
                                            _tmpNextMarker = null
                                        } else {
                                            _tmpNextMarker = _cursor.getLong(_cursorIndexOfNextMarker)
                                        }
                                        // truncated is a non-null flag; any non-zero value reads
                                        // as true.
                                        val _tmpTruncated: Boolean
                                        val _tmp_2: Int
                                        _tmp_2 = _cursor.getInt(_cursorIndexOfTruncated)
                                        _tmpTruncated = _tmp_2 != 0
                                        val _tmpCreateTime: Long
                                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime)
                                        val _tmpMinFileSize: Long?
                                        if (_cursor.isNull(_cursorIndexOfMinfilesize)) {
                                            _tmpMinFileSize = null
                                        } else {
                                            _tmpMinFileSize = _cursor.getLong(_cursorIndexOfMinfilesize)
                                        }
                                        val _tmpMaxFileSize: Long?
                                        if (_cursor.isNull(_cursorIndexOfMaxfilesize)) {
                                            _tmpMaxFileSize = null
                                        } else {
                                            _tmpMaxFileSize = _cursor.getLong(_cursorIndexOfMaxfilesize)
                                        }
                                        val _tmpModificationTimeStart: String?
                                        if (_cursor.isNull(_cursorIndexOfModificationtimestart)) {
                                            _tmpModificationTimeStart = null
                                        } else {
                                            _tmpModificationTimeStart =
                                                _cursor.getString(_cursorIndexOfModificationtimestart)
                                        }
                                        val _tmpModificationTimeEnd: String?
                                        if (_cursor.isNull(_cursorIndexOfModificationtimeend)) {
                                            _tmpModificationTimeEnd = null
                                        } else {
                                            _tmpModificationTimeEnd = _cursor.getString(_cursorIndexOfModificationtimeend)
                                        }
                                        val _tmpCreators: List<SearchCreator>?
                                        val _tmp_3: String?
                                        if (_cursor.isNull(_cursorIndexOfCreators)) {
                                            _tmp_3 = null
                                        } else {
                                            _tmp_3 = _cursor.getString(_cursorIndexOfCreators)
                                        }
                                        // creators, ext_name and tags are optional: NULL stays
                                        // null and only non-NULL text reaches the converters.
                                        _tmpCreators = _tmp_3?.let { converters.stringToSearchCreatorList(it) }
                                        val _tmpExtName: List<String>?
                                        val _tmp_4: String?
                                        if (_cursor.isNull(_cursorIndexOfExtName)) {
                                            _tmp_4 = null
                                        } else {
                                            _tmp_4 = _cursor.getString(_cursorIndexOfExtName)
                                        }
                                        _tmpExtName = _tmp_4?.let { converters.stringToStringList(it) }
                                        val _tmpTags: List<SearchTag>?
                                        val _tmp_5: String?
                                        if (_cursor.isNull(_cursorIndexOfTags)) {
                                            _tmp_5 = null
                                        } else {
                                            _tmp_5 = _cursor.getString(_cursorIndexOfTags)
                                        }
                                        _tmpTags = _tmp_5?.let { converters.stringToSearchTagList(it) }
                                        val _tmpSearchby: String?
                                        if (_cursor.isNull(_cursorIndexOfSearchby)) {
                                            _tmpSearchby = null
                                        } else {
                                            _tmpSearchby = _cursor.getString(_cursorIndexOfSearchby)
                                        }
                                        val _tmpAccurate: Boolean?
                                        val _tmp_6: Int?
                                        if (_cursor.isNull(_cursorIndexOfAccurate)) {
                                            _tmp_6 = null
                                        } else {
                                            _tmp_6 = _cursor.getInt(_cursorIndexOfAccurate)
                                        }
                                        // Any non-zero stored value maps to true, 0 to false and
                                        // NULL to null.
                                        _tmpAccurate = _tmp_6?.let { it != 0 }
                                        // library_id, space_id and signature must be non-NULL; !!
                                        // throws a NullPointerException for any of them, and the
                                        // exception leaves call(), so the flow fails instead of
                                        // emitting.
                                        SearchMediaContext(
                                            id = _tmpId,
                                            libraryId = _tmpLibraryId!!,
                                            spaceId = _tmpSpaceId!!,
                                            scope = _tmpScope,
                                            types = _tmpTypes,
                                            signature = _tmpSignature!!,
                                            searchId = _tmpSearchId,
                                            keyword = _tmpKeyword,
                                            nextMarker = _tmpNextMarker,
                                            truncated = _tmpTruncated,
                                            createTime = _tmpCreateTime,
                                            minFileSize = _tmpMinFileSize,
                                            maxFileSize = _tmpMaxFileSize,
                                            modificationTimeStart = _tmpModificationTimeStart,
                                            modificationTimeEnd = _tmpModificationTimeEnd,
                                            creators = _tmpCreators,
                                            extName = _tmpExtName,
                                            tags = _tmpTags,
                                            searchBy = _tmpSearchby,
                                            accurate = _tmpAccurate
                                        )
                                    }
                                // items is looked up under the row's id, the same key used in the
                                // first pass, falling back to an empty list; a context with no
                                // media yields items = [].
                                _result = SearchMediaContent(
                                    context = _tmp!!,
                                    items = _collectionMedias.get(_cursor.getLong(_cursorIndexOfId))
                                        ?: arrayListOf()
                                )
                            } else {
                                _result = null
                            }
                            database.setTransactionSuccessful()
                            return _result
                        } finally {
                            // Closing the cursor before the outer finally ends the transaction
                            // keeps every resource released even when mapping a row throws.
                            _cursor.close()
                        }
                    } finally {
                        database.endTransaction()
                    }
                }

                // Because the flow reuses _statement for every re-query, it is released only when
                // this callable is garbage-collected, not after each run.
                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Returns the first search_media row in the given context with this space_id and path, or
     * null. With several matches, which one comes first is left to SQLite, since the query has no
     * ORDER BY. updateSearchMediaPath uses it to find the row it renames.
     */
    override suspend fun getSearchMediaByPath(
        contextId: Long,
        spaceId: String,
        path: String
    ): SearchMedia? {
        val _sql = "SELECT * FROM search_media WHERE context_id = ? AND space_id = ? AND path = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 3)
        var _argIndex = 1
        _statement.bindLong(_argIndex, contextId)
        _argIndex++
        if (spaceId == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, spaceId)
        }
        _argIndex++
        if (path == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, path)
        }
        // Cancelling the calling coroutine triggers this signal, which aborts the running query.
        val _cancellationSignal = createCancellationSignal()
        // false: no transaction of its own; when the caller already holds a Room transaction, as
        // inside updateSearchMediaPath, the callable runs within that transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, object : Callable<SearchMedia?> {
            override fun call(): SearchMedia? {
                val _cursor = query(database, _statement, false, _cancellationSignal)
                try {
                    // Columns are found by name, so the SELECT * column order does not matter; a
                    // missing column makes getColumnIndexOrThrow throw.
                    val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfSpaceId = getColumnIndexOrThrow(_cursor, "space_id")
                    val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfUserId = getColumnIndexOrThrow(_cursor, "user_id")
                    val _cursorIndexOfType = getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfFileType = getColumnIndexOrThrow(_cursor, "file_type")
                    val _cursorIndexOfCreationTime = getColumnIndexOrThrow(_cursor, "creation_time")
                    val _cursorIndexOfModificationTime = getColumnIndexOrThrow(_cursor, "modification_time")
                    val _cursorIndexOfContentType = getColumnIndexOrThrow(_cursor, "content_type")
                    val _cursorIndexOfSize = getColumnIndexOrThrow(_cursor, "size")
                    val _cursorIndexOfETag = getColumnIndexOrThrow(_cursor, "e_tag")
                    val _cursorIndexOfCrc64 = getColumnIndexOrThrow(_cursor, "crc64")
                    val _cursorIndexOfInode = getColumnIndexOrThrow(_cursor, "inode")
                    val _cursorIndexOfPath = getColumnIndexOrThrow(_cursor, "path")
                    val _cursorIndexOfMetadata = getColumnIndexOrThrow(_cursor, "meta_data")
                    val _cursorIndexOfHighLight = getColumnIndexOrThrow(_cursor, "high_light")
                    val _cursorIndexOfAuthority = getColumnIndexOrThrow(_cursor, "authority")
                    val _cursorIndexOfAuthorityBtn = getColumnIndexOrThrow(_cursor, "authority_btn")
                    val _cursorIndexOfLocalSync = getColumnIndexOrThrow(_cursor, "local_sync")
                    val _cursorIndexOfPreviewByDoc = getColumnIndexOrThrow(_cursor, "preview_by_doc")
                    val _cursorIndexOfPreviewByCi = getColumnIndexOrThrow(_cursor, "preview_by_ci")
                    val _cursorIndexOfFavoriteId = getColumnIndexOrThrow(_cursor, "favorite_id")
                    val _cursorIndexOfIntermediateData = getColumnIndexOrThrow(_cursor, "intermediate_data")
                    val _cursorIndexOfStickTop = getColumnIndexOrThrow(_cursor, "stick_top")
                    val _cursorIndexOfContextId = getColumnIndexOrThrow(_cursor, "context_id")
                    val _cursorIndexOfVirusAuditStatus = getColumnIndexOrThrow(_cursor, "virus_audit_status")
                    val _cursorIndexOfSensitiveWordAuditStatus =
                        getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus")
                    val _cursorIndexOfCanApply = getColumnIndexOrThrow(_cursor, "canApply")
                    val _cursorIndexOfHasApplied = getColumnIndexOrThrow(_cursor, "hasApplied")
                    val _cursorIndexOfCurrentRoleIds = getColumnIndexOrThrow(_cursor, "currentRoleIds")
                    val _cursorIndexOfContentHighLight = getColumnIndexOrThrow(_cursor, "content_high_light")
                    val _cursorIndexOfFileContent = getColumnIndexOrThrow(_cursor, "file_content")
                    val _cursorIndexOfSpaceOrgId = getColumnIndexOrThrow(_cursor, "space_org_id")
                    val _cursorIndexOfSpaceTag = getColumnIndexOrThrow(_cursor, "spaceTag")
                    val _cursorIndexOfUser = getColumnIndexOrThrow(_cursor, "user")
                    val _cursorIndexOfGroup = getColumnIndexOrThrow(_cursor, "group")
                    val _cursorIndexOfTeam = getColumnIndexOrThrow(_cursor, "team")
                    val _cursorIndexOfIsauthorized = getColumnIndexOrThrow(_cursor, "isAuthorized")
                    val _result: SearchMedia?
                    if (_cursor.moveToFirst()) {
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
                        val _tmpUserId: String?
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId)
                        }
                        val _tmpType: MediaType?
                        val _tmp: Int
                        // type and file_type are not NULL-checked; their stored integers go
                        // straight to the converters, which map them back to enums.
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
                        val _tmpContentType: String?
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType)
                        }
                        val _tmpSize: Long?
                        if (_cursor.isNull(_cursorIndexOfSize)) {
                            _tmpSize = null
                        } else {
                            _tmpSize = _cursor.getLong(_cursorIndexOfSize)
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
                        val _tmpInode: String?
                        if (_cursor.isNull(_cursorIndexOfInode)) {
                            _tmpInode = null
                        } else {
                            _tmpInode = _cursor.getString(_cursorIndexOfInode)
                        }
                        val _tmpPath: String?
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath)
                        }
                        val _tmpMetadata: Map<String, String>?
                        val _tmp_2: String?
                        if (_cursor.isNull(_cursorIndexOfMetadata)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfMetadata)
                        }
                        // metadata is optional: NULL stays null and only stored text is parsed
                        // into a map.
                        _tmpMetadata = _tmp_2?.let { converters.stringToStringMap(it) }
                        val _tmpHighLight: List<Range>?
                        val _tmp_3: String?
                        if (_cursor.isNull(_cursorIndexOfHighLight)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfHighLight)
                        }
                        // high_light is required: !! throws when the column is NULL, while
                        // content_high_light below stays optional.
                        _tmpHighLight = converters.stringToRangeList(_tmp_3!!)
                        val _tmpAuthority: MediaAuthority?
                        val _tmp_4: String?
                        if (_cursor.isNull(_cursorIndexOfAuthority)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfAuthority)
                        }
                        // authority, authority_btn and local_sync reach their converters even when
                        // the column is NULL, so what a NULL becomes is up to those converters.
                        _tmpAuthority = converters.stringToMediaAuthority(_tmp_4)
                        val _tmpAuthorityBtn: MediaAuthorityButton?
                        val _tmp_5: String?
                        if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfAuthorityBtn)
                        }
                        _tmpAuthorityBtn = converters.stringToMediaAuthorityButton(_tmp_5)
                        val _tmpLocalSync: LocalSync?
                        val _tmp_6: String?
                        if (_cursor.isNull(_cursorIndexOfLocalSync)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfLocalSync)
                        }
                        _tmpLocalSync = converters.stringToLocalSync(_tmp_6)
                        val _tmpPreviewByDoc: Boolean?
                        val _tmp_7: Int?
                        if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
                            _tmp_7 = null
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfPreviewByDoc)
                        }
                        // A stored 1 or other non-zero value gives true, 0 gives false and NULL
                        // gives null; preview_by_ci below follows the same rule.
                        _tmpPreviewByDoc = _tmp_7?.let { it != 0 }
                        val _tmpPreviewByCI: Boolean?
                        val _tmp_8: Int?
                        if (_cursor.isNull(_cursorIndexOfPreviewByCi)) {
                            _tmp_8 = null
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfPreviewByCi)
                        }
                        _tmpPreviewByCI = _tmp_8?.let { it != 0 }
                        val _tmpFavoriteId: Long?
                        if (_cursor.isNull(_cursorIndexOfFavoriteId)) {
                            _tmpFavoriteId = null
                        } else {
                            _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId)
                        }
                        val _tmpIntermediateData: String?
                        if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
                            _tmpIntermediateData = null
                        } else {
                            _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
                        }
                        val _tmpStickTop: Boolean
                        val _tmp_9: Int
                        _tmp_9 = _cursor.getInt(_cursorIndexOfStickTop)
                        // stick_top is non-null; any non-zero value reads as true.
                        _tmpStickTop = _tmp_9 != 0
                        val _tmpContextId: Long
                        _tmpContextId = _cursor.getLong(_cursorIndexOfContextId)
                        // The constructor takes the first 25 columns; space_id, name,
                        // creation_time, modification_time and path must be non-NULL or !! throws.
                        // Columns from virus_audit_status onward are set as properties after
                        // construction.
                        _result =
                            SearchMedia(_tmpId,_tmpSpaceId!!,_tmpName!!,_tmpUserId,_tmpType,_tmpFileType,_tmpCreationTime!!,_tmpModificationTime!!,_tmpContentType,_tmpSize,_tmpETag,_tmpCrc64,_tmpInode,_tmpPath!!,_tmpMetadata,_tmpHighLight,_tmpAuthority,
                                _tmpAuthorityBtn,_tmpLocalSync,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpFavoriteId,_tmpIntermediateData,_tmpStickTop,_tmpContextId)
                        // NULL audit statuses stay null rather than becoming 0.
                        _result.virusAuditStatus = if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
                            null
                        } else {
                            _cursor.getInt(_cursorIndexOfVirusAuditStatus)
                        }
                        _result.sensitiveWordAuditStatus = if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
                            null
                        } else {
                            _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
                        }
                        _result.canApply = _cursor.getInt(_cursorIndexOfCanApply) != 0
                        _result.hasApplied = _cursor.getInt(_cursorIndexOfHasApplied) != 0
                        // currentRoleIds, content_high_light, user, group and team are converted
                        // only when the column holds text; NULL leaves the property null.
                        val _tmp_10: String? = if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) null else _cursor.getString(_cursorIndexOfCurrentRoleIds)
                        _result.currentRoleIds = _tmp_10?.let { converters.stringToIntList(it) }
                        val _tmp_11: String? = if (_cursor.isNull(_cursorIndexOfContentHighLight)) null else _cursor.getString(_cursorIndexOfContentHighLight)
                        _result.contentHighLight = _tmp_11?.let { converters.stringToRangeList(it) }
                        _result.fileContent = if (_cursor.isNull(_cursorIndexOfFileContent)) null else _cursor.getString(_cursorIndexOfFileContent)
                        _result.spaceOrgId = if (_cursor.isNull(_cursorIndexOfSpaceOrgId)) {
                            null
                        } else {
                            _cursor.getLong(_cursorIndexOfSpaceOrgId)
                        }
                        _result.spaceTag = if (_cursor.isNull(_cursorIndexOfSpaceTag)) null else _cursor.getString(_cursorIndexOfSpaceTag)
                        val _tmp_12: String? = if (_cursor.isNull(_cursorIndexOfUser)) null else _cursor.getString(_cursorIndexOfUser)
                        _result.user = _tmp_12?.let { converters.stringToDirectoryContentUser(it) }
                        val _tmp_13: String? = if (_cursor.isNull(_cursorIndexOfGroup)) null else _cursor.getString(_cursorIndexOfGroup)
                        _result.group = _tmp_13?.let { converters.stringToDirectoryContentGroup(it) }
                        val _tmp_14: String? = if (_cursor.isNull(_cursorIndexOfTeam)) null else _cursor.getString(_cursorIndexOfTeam)
                        _result.team = _tmp_14?.let { converters.stringToDirectoryContentTeam(it) }
                        // isAuthorized keeps three states: NULL gives null, 0 gives false and any
                        // other value gives true.
                        _result.isAuthorized = if (_cursor.isNull(_cursorIndexOfIsauthorized)) {
                            null
                        } else {
                            _cursor.getInt(_cursorIndexOfIsauthorized) != 0
                        }
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Finds a context by its signature. A null signature binds NULL, and signature = NULL never
     * matches in SQL, so the result is then null even when rows with a NULL signature exist.
     */
    override suspend fun getSearchContextBySignature(signature: String?): SearchMediaContext? {
        val _sql = "SELECT * FROM search_media_context WHERE signature = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        if (signature == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, signature)
        }
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, _cancellationSignal, object : Callable<SearchMediaContext?> {
            override fun call(): SearchMediaContext? {
                val _cursor = query(database, _statement, false, _cancellationSignal)
                try {
                    // readSearchMediaContext is shared with findLatestContextBySpace; both read
                    // only the first row of their cursor.
                    return readSearchMediaContext(_cursor)
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    // Reads the first row of a search_media_context cursor, or null when there is none.
    private fun readSearchMediaContext(_cursor: android.database.Cursor): SearchMediaContext? {
        // Columns are found by name, so the caller's SELECT * order does not matter, and a missing
        // column throws.
        val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfLibraryId = getColumnIndexOrThrow(_cursor, "library_id")
        val _cursorIndexOfSpaceId = getColumnIndexOrThrow(_cursor, "space_id")
        val _cursorIndexOfScope = getColumnIndexOrThrow(_cursor, "scope")
        val _cursorIndexOfTypes = getColumnIndexOrThrow(_cursor, "types")
        val _cursorIndexOfSignature = getColumnIndexOrThrow(_cursor, "signature")
        val _cursorIndexOfSearchId = getColumnIndexOrThrow(_cursor, "search_id")
        val _cursorIndexOfKeyword = getColumnIndexOrThrow(_cursor, "keyword")
        val _cursorIndexOfNextMarker = getColumnIndexOrThrow(_cursor, "next_marker")
        val _cursorIndexOfTruncated = getColumnIndexOrThrow(_cursor, "truncated")
        val _cursorIndexOfCreateTime = getColumnIndexOrThrow(_cursor, "create_time")
        val _cursorIndexOfMinfilesize = getColumnIndexOrThrow(_cursor, "min_size")
        val _cursorIndexOfMaxfilesize = getColumnIndexOrThrow(_cursor, "max_size")
        val _cursorIndexOfModificationtimestart = getColumnIndexOrThrow(_cursor, "time_start")
        val _cursorIndexOfModificationtimeend = getColumnIndexOrThrow(_cursor, "time_end")
        val _cursorIndexOfCreators = getColumnIndexOrThrow(_cursor, "creators")
        val _cursorIndexOfExtName = getColumnIndexOrThrow(_cursor, "ext_name")
        val _cursorIndexOfTags = getColumnIndexOrThrow(_cursor, "tags")
        val _cursorIndexOfSearchby = getColumnIndexOrThrow(_cursor, "searchBy")
        val _cursorIndexOfAccurate = getColumnIndexOrThrow(_cursor, "accurate")
        val _result: SearchMediaContext?
        if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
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
            val _tmpScope: String?
            if (_cursor.isNull(_cursorIndexOfScope)) {
                _tmpScope = null
            } else {
                _tmpScope = _cursor.getString(_cursorIndexOfScope)
            }
            val _tmpTypes: List<SearchType>
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfTypes)) {
                _tmp_1 = null
            } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfTypes)
            }
            // types is never stored as NULL; !! throws if it is.
            _tmpTypes = converters.stringToSearchTypeList(_tmp_1!!)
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
            val _tmpKeyword: String?
            if (_cursor.isNull(_cursorIndexOfKeyword)) {
                _tmpKeyword = null
            } else {
                _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword)
            }
            val _tmpNextMarker: Long?
            if (_cursor.isNull(_cursorIndexOfNextMarker)) {
                _tmpNextMarker = null
            } else {
                _tmpNextMarker = _cursor.getLong(_cursorIndexOfNextMarker)
            }
            val _tmpTruncated: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfTruncated)
            // truncated is a non-null flag; any non-zero value reads as true.
            _tmpTruncated = _tmp_2 != 0
            val _tmpCreateTime: Long
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime)
            val _tmpMinFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfMinfilesize)) {
                _tmpMinFileSize = null
            } else {
                _tmpMinFileSize = _cursor.getLong(_cursorIndexOfMinfilesize)
            }
            val _tmpMaxFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfMaxfilesize)) {
                _tmpMaxFileSize = null
            } else {
                _tmpMaxFileSize = _cursor.getLong(_cursorIndexOfMaxfilesize)
            }
            val _tmpModificationTimeStart: String?
            if (_cursor.isNull(_cursorIndexOfModificationtimestart)) {
                _tmpModificationTimeStart = null
            } else {
                _tmpModificationTimeStart =
                    _cursor.getString(_cursorIndexOfModificationtimestart)
            }
            val _tmpModificationTimeEnd: String?
            if (_cursor.isNull(_cursorIndexOfModificationtimeend)) {
                _tmpModificationTimeEnd = null
            } else {
                _tmpModificationTimeEnd = _cursor.getString(_cursorIndexOfModificationtimeend)
            }
            val _tmpCreators: List<SearchCreator>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfCreators)) {
                _tmp_3 = null
            } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfCreators)
            }
            // creators, ext_name and tags are optional lists; NULL stays null and only stored text
            // reaches the converters.
            _tmpCreators = _tmp_3?.let { converters.stringToSearchCreatorList(it) }
            val _tmpExtName: List<String>?
            val _tmp_4: String?
            if (_cursor.isNull(_cursorIndexOfExtName)) {
                _tmp_4 = null
            } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfExtName)
            }
            _tmpExtName = _tmp_4?.let { converters.stringToStringList(it) }
            val _tmpTags: List<SearchTag>?
            val _tmp_5: String?
            if (_cursor.isNull(_cursorIndexOfTags)) {
                _tmp_5 = null
            } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfTags)
            }
            _tmpTags = _tmp_5?.let { converters.stringToSearchTagList(it) }
            val _tmpSearchby: String?
            if (_cursor.isNull(_cursorIndexOfSearchby)) {
                _tmpSearchby = null
            } else {
                _tmpSearchby = _cursor.getString(_cursorIndexOfSearchby)
            }
            val _tmpAccurate: Boolean?
            val _tmp_6: Int?
            if (_cursor.isNull(_cursorIndexOfAccurate)) {
                _tmp_6 = null
            } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfAccurate)
            }
            // accurate keeps three states: NULL gives null, 0 gives false and any other value
            // gives true.
            _tmpAccurate = _tmp_6?.let { it != 0 }
            // Arguments follow the SearchMediaContext constructor order; as in
            // observeSearchMediaContent, library_id, space_id and signature must be non-NULL or !!
            // throws.
            _result =
                SearchMediaContext(_tmpId,_tmpLibraryId!!,_tmpSpaceId!!,_tmpScope,_tmpTypes,_tmpSignature!!,_tmpSearchId,_tmpKeyword,_tmpNextMarker,_tmpTruncated,_tmpCreateTime,_tmpMinFileSize,_tmpMaxFileSize,_tmpModificationTimeStart,_tmpModificationTimeEnd,_tmpCreators,
                    _tmpExtName,_tmpTags,_tmpSearchby,_tmpAccurate)
        } else {
            _result = null
        }
        return _result
    }

    /**
     * For each context id key in _map, loads every search_media row with that context_id and
     * appends it to that key's list. Results go into the caller's existing lists, so nothing is
     * returned. The lists are appended to, not cleared, so filling the same map twice adds each
     * row twice.
     */
    fun fillMediasByContextIds(_map: LongSparseArray<ArrayList<SearchMedia>>) {
        // No keys means nothing to load and no query is built.
        if (_map.isEmpty()) return
        // Over 999 keys, the map is split into batches of 999 handled by recursion, keeping each
        // query within 999 bound arguments, SQLite's long-standing default limit. For example,
        // 2,100 keys give batches of 999, 999 and 102. Each batch map holds the caller's own list
        // objects, so filling a batch fills _map.
        if (_map.size() > 999) {
            var _tmpInnerMap = LongSparseArray<ArrayList<SearchMedia>>(999)
            val _mapSize = _map.size()
            var _mapIndex = 0
            var _tmpIndex = 0
            while (_mapIndex < _mapSize) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
                _mapIndex++
                _tmpIndex++
                if (_tmpIndex == 999) {
                    // The full batch is filled, then replaced by a fresh map; the old batch map is
                    // dropped, but its lists still belong to _map.
                    fillMediasByContextIds(_tmpInnerMap)
                    _tmpInnerMap = LongSparseArray(999)
                    _tmpIndex = 0
                }
            }
            // Sends the last partial batch; when the key count is an exact multiple of 999,
            // _tmpIndex is 0 here and nothing is left to send.
            if (_tmpIndex > 0) {
                fillMediasByContextIds(_tmpInnerMap)
            }
            return
        }
        val _stringBuilder = newStringBuilder()
        // The explicit column list fixes the result positions that the hard-coded indexes below
        // rely on; it must stay in step with them.
        _stringBuilder.append("SELECT `id`,`space_id`,`name`,`user_id`,`type`,`file_type`,`creation_time`,`modification_time`,`content_type`,`size`,`e_tag`,`crc64`,`inode`,`path`,`meta_data`,`high_light`,`authority`,`authority_btn`,`local_sync`,`preview_by_doc`,`preview_by_ci`,`favorite_id`,`intermediate_data`,`stick_top`,`context_id`,`virus_audit_status`,`sensitiveWordAuditStatus`,`canApply`,`hasApplied`,`currentRoleIds`,`content_high_light`,`file_content`,`space_org_id`,`spaceTag`,`user`,`group`,`team`,`isAuthorized` FROM `search_media` WHERE `context_id` IN (")
        val _inputSize = _map.size()
        // One placeholder per key; three keys give IN (?,?,?).
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql = _stringBuilder.toString()
        val _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0)
        var _argIndex = 1
        for (i in 0 until _map.size()) {
            // keyAt walks the map's keys in ascending order, binding them as placeholders 1 to n.
            val _item: Long = _map.keyAt(i)
            _statement.bindLong(_argIndex, _item)
            _argIndex++
        }
        val _cursor = query(database, _statement, false, null)
        try {
            // Without a context_id column no row could be matched to a key, so the method returns
            // with the lists unchanged; the finally block still closes the cursor.
            val _cursorIndexOfContextId = getColumnIndex(_cursor, "context_id")
            if (_cursorIndexOfContextId == -1) {
                return
            }
            // Fixed positions follow the SELECT list above; context_id sits at 24, the same column
            // that was looked up by name.
            val _cursorIndexOfId = 0
            val _cursorIndexOfSpaceId = 1
            val _cursorIndexOfName = 2
            val _cursorIndexOfUserId = 3
            val _cursorIndexOfType = 4
            val _cursorIndexOfFileType = 5
            val _cursorIndexOfCreationTime = 6
            val _cursorIndexOfModificationTime = 7
            val _cursorIndexOfContentType = 8
            val _cursorIndexOfSize = 9
            val _cursorIndexOfETag = 10
            val _cursorIndexOfCrc64 = 11
            val _cursorIndexOfInode = 12
            val _cursorIndexOfPath = 13
            val _cursorIndexOfMetadata = 14
            val _cursorIndexOfHighLight = 15
            val _cursorIndexOfAuthority = 16
            val _cursorIndexOfAuthorityBtn = 17
            val _cursorIndexOfLocalSync = 18
            val _cursorIndexOfPreviewByDoc = 19
            val _cursorIndexOfPreviewByCi = 20
            val _cursorIndexOfFavoriteId = 21
            val _cursorIndexOfIntermediateData = 22
            val _cursorIndexOfStickTop = 23
            val _cursorIndexOfContextId_1 = 24
            val _cursorIndexOfVirusAuditStatus = 25
            val _cursorIndexOfSensitiveWordAuditStatus = 26
            val _cursorIndexOfCanApply = 27
            val _cursorIndexOfHasApplied = 28
            val _cursorIndexOfCurrentRoleIds = 29
            val _cursorIndexOfContentHighLight = 30
            val _cursorIndexOfFileContent = 31
            val _cursorIndexOfSpaceOrgId = 32
            val _cursorIndexOfSpaceTag = 33
            val _cursorIndexOfUser = 34
            val _cursorIndexOfGroup = 35
            val _cursorIndexOfTeam = 36
            val _cursorIndexOfIsauthorized = 37
            while (_cursor.moveToNext()) {
                val _tmpKey: Long
                _tmpKey = _cursor.getLong(_cursorIndexOfContextId)
                // The IN filter returns only rows whose context_id is among the keys, so each
                // returned row finds its list here.
                val _tmpRelation: ArrayList<SearchMedia>? = _map.get(_tmpKey)
                if (_tmpRelation != null) {
                    val _item_1: SearchMedia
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
                    val _tmpUserId: String?
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId)
                    }
                    val _tmpType: MediaType?
                    val _tmp: Int
                    _tmp = _cursor.getInt(_cursorIndexOfType)
                    // type and file_type are not NULL-checked; the converters map the stored
                    // integers back to enums.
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
                    val _tmpContentType: String?
                    if (_cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null
                    } else {
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType)
                    }
                    val _tmpSize: Long?
                    if (_cursor.isNull(_cursorIndexOfSize)) {
                        _tmpSize = null
                    } else {
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize)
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
                    val _tmpInode: String?
                    if (_cursor.isNull(_cursorIndexOfInode)) {
                        _tmpInode = null
                    } else {
                        _tmpInode = _cursor.getString(_cursorIndexOfInode)
                    }
                    val _tmpPath: String?
                    if (_cursor.isNull(_cursorIndexOfPath)) {
                        _tmpPath = null
                    } else {
                        _tmpPath = _cursor.getString(_cursorIndexOfPath)
                    }
                    val _tmpMetadata: Map<String, String>?
                    val _tmp_2: String?
                    if (_cursor.isNull(_cursorIndexOfMetadata)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfMetadata)
                    }
                    _tmpMetadata = _tmp_2?.let { converters.stringToStringMap(it) }
                    val _tmpHighLight: List<Range>?
                    val _tmp_3: String?
                    if (_cursor.isNull(_cursorIndexOfHighLight)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _cursor.getString(_cursorIndexOfHighLight)
                    }
                    // high_light is required here as well: a NULL column throws through !!, which
                    // aborts the whole fill, including rows for other contexts.
                    _tmpHighLight = converters.stringToRangeList(_tmp_3!!)
                    val _tmpAuthority: MediaAuthority?
                    val _tmp_4: String?
                    if (_cursor.isNull(_cursorIndexOfAuthority)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _cursor.getString(_cursorIndexOfAuthority)
                    }
                    // authority, authority_btn and local_sync reach their converters even when
                    // NULL, so those converters decide what a NULL column becomes.
                    _tmpAuthority = converters.stringToMediaAuthority(_tmp_4)
                    val _tmpAuthorityBtn: MediaAuthorityButton?
                    val _tmp_5: String?
                    if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _cursor.getString(_cursorIndexOfAuthorityBtn)
                    }
                    _tmpAuthorityBtn = converters.stringToMediaAuthorityButton(_tmp_5)
                    val _tmpLocalSync: LocalSync?
                    val _tmp_6: String?
                    if (_cursor.isNull(_cursorIndexOfLocalSync)) {
                        _tmp_6 = null
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfLocalSync)
                    }
                    _tmpLocalSync = converters.stringToLocalSync(_tmp_6)
                    val _tmpPreviewByDoc: Boolean?
                    val _tmp_7: Int?
                    if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
                        _tmp_7 = null
                    } else {
                        _tmp_7 = _cursor.getInt(_cursorIndexOfPreviewByDoc)
                    }
                    _tmpPreviewByDoc = _tmp_7?.let { it != 0 }
                    val _tmpPreviewByCI: Boolean?
                    val _tmp_8: Int?
                    if (_cursor.isNull(_cursorIndexOfPreviewByCi)) {
                        _tmp_8 = null
                    } else {
                        _tmp_8 = _cursor.getInt(_cursorIndexOfPreviewByCi)
                    }
                    _tmpPreviewByCI = _tmp_8?.let { it != 0 }
                    val _tmpFavoriteId: Long?
                    if (_cursor.isNull(_cursorIndexOfFavoriteId)) {
                        _tmpFavoriteId = null
                    } else {
                        _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId)
                    }
                    val _tmpIntermediateData: String?
                    if (_cursor.isNull(_cursorIndexOfIntermediateData)) {
                        _tmpIntermediateData = null
                    } else {
                        _tmpIntermediateData = _cursor.getString(_cursorIndexOfIntermediateData)
                    }
                    val _tmpStickTop: Boolean
                    val _tmp_9: Int
                    _tmp_9 = _cursor.getInt(_cursorIndexOfStickTop)
                    _tmpStickTop = _tmp_9 != 0
                    val _tmpContextId: Long
                    _tmpContextId = _cursor.getLong(_cursorIndexOfContextId_1)
                    // Same mapping as getSearchMediaByPath, but by fixed column position;
                    // space_id, name, creation_time, modification_time and path must be non-NULL.
                    _item_1 =
                        SearchMedia(_tmpId,_tmpSpaceId!!,_tmpName!!,_tmpUserId,_tmpType,_tmpFileType,_tmpCreationTime!!,_tmpModificationTime!!,_tmpContentType,_tmpSize,_tmpETag,_tmpCrc64,_tmpInode,_tmpPath!!,_tmpMetadata,_tmpHighLight,_tmpAuthority,
                            _tmpAuthorityBtn,_tmpLocalSync,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpFavoriteId,_tmpIntermediateData,_tmpStickTop,_tmpContextId)
                    // Columns after context_id are set as properties after construction; NULL
                    // audit statuses stay null.
                    _item_1.virusAuditStatus = if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
                        null
                    } else {
                        _cursor.getInt(_cursorIndexOfVirusAuditStatus)
                    }
                    _item_1.sensitiveWordAuditStatus = if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
                        null
                    } else {
                        _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus)
                    }
                    _item_1.canApply = _cursor.getInt(_cursorIndexOfCanApply) != 0
                    _item_1.hasApplied = _cursor.getInt(_cursorIndexOfHasApplied) != 0
                    // currentRoleIds, content_high_light, user, group and team are converted only
                    // when the column holds text.
                    val _tmp_10: String? = if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) null else _cursor.getString(_cursorIndexOfCurrentRoleIds)
                    _item_1.currentRoleIds = _tmp_10?.let { converters.stringToIntList(it) }
                    val _tmp_11: String? = if (_cursor.isNull(_cursorIndexOfContentHighLight)) null else _cursor.getString(_cursorIndexOfContentHighLight)
                    _item_1.contentHighLight = _tmp_11?.let { converters.stringToRangeList(it) }
                    _item_1.fileContent = if (_cursor.isNull(_cursorIndexOfFileContent)) null else _cursor.getString(_cursorIndexOfFileContent)
                    _item_1.spaceOrgId = if (_cursor.isNull(_cursorIndexOfSpaceOrgId)) {
                        null
                    } else {
                        _cursor.getLong(_cursorIndexOfSpaceOrgId)
                    }
                    _item_1.spaceTag = if (_cursor.isNull(_cursorIndexOfSpaceTag)) null else _cursor.getString(_cursorIndexOfSpaceTag)
                    val _tmp_12: String? = if (_cursor.isNull(_cursorIndexOfUser)) null else _cursor.getString(_cursorIndexOfUser)
                    _item_1.user = _tmp_12?.let { converters.stringToDirectoryContentUser(it) }
                    val _tmp_13: String? = if (_cursor.isNull(_cursorIndexOfGroup)) null else _cursor.getString(_cursorIndexOfGroup)
                    _item_1.group = _tmp_13?.let { converters.stringToDirectoryContentGroup(it) }
                    val _tmp_14: String? = if (_cursor.isNull(_cursorIndexOfTeam)) null else _cursor.getString(_cursorIndexOfTeam)
                    _item_1.team = _tmp_14?.let { converters.stringToDirectoryContentTeam(it) }
                    _item_1.isAuthorized = if (_cursor.isNull(_cursorIndexOfIsauthorized)) {
                        null
                    } else {
                        _cursor.getInt(_cursorIndexOfIsauthorized) != 0
                    }
                    // Rows are appended in cursor order; without ORDER BY that order is left to
                    // SQLite.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            _cursor.close()
        }
    }

    /**
     * Returns the context with the highest create_time for the space, or null when the space has
     * none. Ties on create_time leave the pick to SQLite. updateSearchMediaPath uses it to choose
     * which context's media to rename.
     */
    override suspend fun findLatestContextBySpace(spaceId: String): SearchMediaContext? {
        val _sql = "SELECT * FROM search_media_context WHERE space_id = ? ORDER BY create_time DESC limit 1"
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        if (spaceId == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, spaceId)
        }
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, _cancellationSignal, object : Callable<SearchMediaContext?> {
            override fun call(): SearchMediaContext? {
                val _cursor = query(database, _statement, false, _cancellationSignal)
                try {
                    return readSearchMediaContext(_cursor)
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Inserts the whole list in one transaction, so either every row lands or none does; each row
     * replaces any existing row it conflicts with. An empty list commits an empty transaction.
     */
    override suspend fun insertSearchMedias(medias: List<SearchMedia>) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    // The adapter binds and runs its one compiled statement once per element.
                    mediaInsertionAdapter.insert(medias)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Sets name, path and the serialized highLight on the row matched by contextId and id. A pair
     * that matches no row changes nothing and raises no error.
     */
    override suspend fun updateSearchMedia(
        contextId: Long,
        id: Long,
        name: String,
        path: String,
        highLight: List<Range>
    ) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = updateMediaInfoStatement.acquire()
                // The bind order must match the UpdateMediaInfoStatement placeholders: name, path,
                // high_light, context_id, id.
                var _argIndex = 1
                if (name == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, name)
                }
                _argIndex++
                if (path == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, path)
                }
                _argIndex++
                val _tmp: String?
                _tmp = converters.rangeListToString(highLight)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, _tmp)
                }
                _argIndex++
                _stmt.bindLong(_argIndex, contextId)
                _argIndex++
                _stmt.bindLong(_argIndex, id)
                // The shared statement is bound before the transaction begins and released in
                // finally after it ends, so a failed update still hands the statement back for
                // reuse.
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    updateMediaInfoStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Empties both tables in one transaction, media first, then contexts. The nested execute calls
     * run inside that transaction, so if either delete throws, both tables keep their rows.
     */
    override suspend fun clear() {
        database.withTransaction {
            deleteAllMedias()
            deleteAllSearchMediaContexts()
        }
    }

    /**
     * Deletes by media.id alone through SearchMediaDeletionAdapter; no other field is compared,
     * and an id with no row is a no-op.
     */
    override suspend fun deleteSearchMedia(media: SearchMedia) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    mediaDeletionAdapter.handle(media)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * For each locator, deletes every row with its space_id and path in any context, all within
     * one transaction; a failure on a later locator rolls back the deletes of earlier ones. An
     * empty list changes nothing.
     */
    override suspend fun deleteSearchMediasByLocator(list: List<SMHMediaLocator>) {
        database.withTransaction {
            list.forEach {
                deleteSearchMediaByPath(it.spaceId, it.path)
            }
        }
    }

    /**
     * Inserts the context, then its items, in one transaction, so observers such as
     * observeSearchMediaContent see both or neither. Items keep the contextId they already carry;
     * nothing here sets it from content.context.
     */
    override suspend fun insertSearchMediaContent(content: SearchMediaContent) {
        database.withTransaction {
            insertSearchMediaContext(content.context)
            insertSearchMedias(content.items)
        }
    }

    /**
     * Removes matching rows in every context at once, because context_id is not part of the
     * filter; a file found by three searches loses all three rows.
     */
    override suspend fun deleteSearchMediaByPath(spaceId: String, path: String) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = deleteMediaByPathSt.acquire()
                var _argIndex = 1
                if (spaceId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, spaceId)
                }
                _argIndex++
                if (path == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, path)
                }
                database.beginTransaction()
                try {
                    // An update-or-delete that matches no row still succeeds and commits.
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteMediaByPathSt.release(_stmt)
                }
            }
        })
    }

    /**
     * Stores one context with INSERT OR REPLACE; inserting an id that already exists replaces that
     * context row.
     */
    override suspend fun insertSearchMediaContext(context: SearchMediaContext) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    contextInsertionAdapter.insert(context)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Deletes every context row through the shared statement; clear calls it only after
     * deleteAllMedias.
     */
    override suspend fun deleteAllSearchMediaContexts() {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = deleteAllContextsStatement.acquire()
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteAllContextsStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Deletes every media row regardless of context; clear runs it before the contexts are
     * removed.
     */
    override suspend fun deleteAllMedias() {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = deleteAllMediasStatement.acquire()
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteAllMediasStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Applies each from-to pair through updateSearchMediaPath in one transaction. Only to.path is
     * used, so a row keeps its space_id, and pairs whose source row is not found are skipped
     * without error.
     */
    override suspend fun moveSearchMedia(map: Map<SMHMediaLocator, SMHMediaLocator>) {
        database.withTransaction {
            map.forEach { (from, to) ->
                updateSearchMediaPath(from, to.path)
            }
        }
    }

    /**
     * Sets favorite_id on every search_media row with this path, whatever its space or context; a
     * null favoriteId stores NULL.
     */
    override suspend fun updateSearchMediaFavoriteId(path: String, favoriteId: Long?) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stmt = updateFavoriteIdStatement.acquire()
                var _argIndex = 1
                if (favoriteId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, favoriteId)
                }
                _argIndex++
                if (path == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, path)
                }
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    updateFavoriteIdStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Renames one media. It finds the newest context of locator.spaceId, then that context's row
     * at locator.path, and writes the new path, a name taken after the last slash, and the row's
     * existing highlights. Rows in older contexts keep the old path.
     */
    override suspend fun updateSearchMediaPath(locator: SMHMediaLocator, path: String) {
        database.withTransaction {
            // An early return ends the block normally, so the transaction commits with nothing
            // changed.
            val context = findLatestContextBySpace(locator.spaceId) ?: return@withTransaction
            val media = getSearchMediaByPath(context.id, locator.spaceId, locator.path)
                ?: return@withTransaction
            // For example, "/docs/a/report.pdf" gives the name "report.pdf", and a path with no
            // slash is used whole as the name. A null highLight is written as an empty list.
            updateSearchMedia(context.id, media.id, path.substringAfterLast('/'), path, media.highLight.orEmpty())
        }
    }

    /**
     * Clears favorite_id on every row whose favorite_id is in ids. With 3 ids the SQL ends in IN
     * (?,?,?); an empty list gives IN (), which SQLite accepts and which matches no row.
     */
    override suspend fun clearSearchMediasFavoriteId(ids: List<Long>) {
        return CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                val _stringBuilder = newStringBuilder()
                _stringBuilder.append("UPDATE search_media SET favorite_id = NULL WHERE favorite_id in (")
                val _inputSize = ids.size
                appendPlaceholders(_stringBuilder, _inputSize)
                _stringBuilder.append(")")
                val _sql = _stringBuilder.toString()
                // A fresh statement is compiled for each call, not a shared one, because the SQL
                // text depends on the size of ids.
                val _stmt = database.compileStatement(_sql)
                var _argIndex = 1
                for (_item in ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindLong(_argIndex, _item)
                    }
                    _argIndex++
                }
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }
}
