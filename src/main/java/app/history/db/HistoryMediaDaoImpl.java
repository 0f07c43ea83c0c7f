/*
 * Caches a paged listing in two tables: one history_media_context row per space_id and path
 * holding paging state (total, next page, marker, truncated flag, e-tag, sort order), and
 * history_media rows that point back to it through context_id. Every single-statement write runs
 * on Room's coroutine transaction executor inside a transaction that commits only if the statement
 * finishes without throwing. setLatestVersion, replaceContent and upsertContent run their several
 * steps inside one withTransaction. Point reads return the first matching row or null.
 * observeContent re-runs its query whenever either table changes and attaches each context's media
 * through fillMediaLists. All methods share the one database handle, the converter and the pooled
 * shared statements, which each call acquires and releases around its own use.
 */
package app.history.db;

import app.dao.TwoArgInvoker;
import app.data.DatabaseConverters;
import app.sharedmedia.dao.ContentDispatchLambda;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.cloud.smh.api.model.MediaAuthority;
import com.tencent.cloud.smh.api.model.MediaAuthorityButton;
import com.tencent.cloud.smh.api.model.OrderDirection;
import com.tencent.cloud.smh.api.model.OrderType;
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia;
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements HistoryMediaDao directly against the Room database; each suspend method returns
 * Object because its real result is delivered through the trailing Continuation argument.
 */
@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class HistoryMediaDaoImpl implements HistoryMediaDao {
    // Database handle behind every query, transaction and statement in this class; all methods go
    // through this one instance.
    private final RoomDatabase __db;

    // Writes context rows with INSERT OR REPLACE, so a new row that clashes on a unique key
    // deletes the old row and takes its place rather than failing.
    private final EntityInsertionAdapter<HistoryMediaContext> __insertionAdapterOfHistoryMediaContext;

    // Writes media rows with the same INSERT OR REPLACE rule, used by insertMedia for whole lists
    // at once.
    private final EntityInsertionAdapter<HistoryMedia> __insertionAdapterOfHistoryMedia;

    // Pooled shared statement; each use acquires it, binds the context id, and releases it in a
    // finally so the compiled statement can serve the next call.
    private final DeleteMediaByContextStatement __preparedStmtOfDeleteMediaByContextId;

    // Pooled shared UPDATE used only by updateLatestVersion, with the same
    // acquire-then-release-in-finally rule.
    private final UpdateLatestVersionStatement __preparedStmtOfUpdateLatestVersion;

    // Pooled shared DELETE used only by clear.
    private final DeleteAllMediaStatement __preparedStmtOfClear;

    // Converts order, direction and authority values to and from their stored int or string form;
    // the same instance serves both writes and reads, so both directions stay paired.
    private final DatabaseConverters __converter = new DatabaseConverters();

    public HistoryMediaDaoImpl(RoomDatabase __db) {
        this.__db = __db;

        // Context adapter: writes ten columns taken from the HistoryMediaContext getters; the
        // adapter compiles its statement once and reuses it across inserts.
        this.__insertionAdapterOfHistoryMediaContext = new EntityInsertionAdapter<HistoryMediaContext>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in id when the entity's id is 0, so an entity without
                // an id does not write a literal 0; any other id is written as given and, with OR
                // REPLACE, overwrites the row holding that id.
                return "INSERT OR REPLACE INTO `history_media_context` (`id`,`space_id`,`path`,`total_num`,`next_page`,`order_type`,`order_direction`,`marker`,`truncated`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryMediaContext entity) {
                // Bind positions follow the column list in createQuery: 1 id, 2 space_id, 3 path
                // (from getSmhKey), 4 total_num, 5 next_page, 6 order_type, 7 order_direction, 8
                // marker, 9 truncated, 10 e_tag; adding or moving a column means changing both
                // together.
                statement.bindLong(1, entity.getId());
                // Nullable text and number fields bind SQL NULL instead of calling bindString or
                // bindLong with a null value.
                if (entity.getSpaceId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSpaceId());
                }
                if (entity.getSmhKey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSmhKey());
                }
                if (entity.getTotalNum() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getTotalNum());
                }
                statement.bindLong(5, entity.getNextPage());
                // Order type and direction are stored as ints through the converter and turned
                // back into enums with intToOrderType and intToOrderDirection in getContext and
                // observeContent.
                statement.bindLong(6, __converter.orderTypeToInt(entity.getOrderType()));
                statement.bindLong(7, __converter.orderDirectionToInt(entity.getOrderDirection()));
                if (entity.getMarker() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMarker());
                }
                // Booleans are stored as 1 or 0; every reader in this class treats any non-zero
                // value as true.
                final int _tmp = entity.getTruncated() ? 1 : 0;
                statement.bindLong(9, _tmp);
                if (entity.getETag() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getETag());
                }
            }
        };
        // Media adapter: nineteen columns, with context_id last, so the link to the owning context
        // is written with each row.
        this.__insertionAdapterOfHistoryMedia = new EntityInsertionAdapter<HistoryMedia>(__db) {
            @Override
            public String createQuery() {
                // Same nullif rule on id as the context adapter: an id of 0 is written as NULL,
                // any other id replaces the row with that id.
                return "INSERT OR REPLACE INTO `history_media` (`id`,`history_id`,`name`,`size`,`crc64`,`creation_time`,`authority`,`authority_btn`,`created_by`,`created_way`,`created_user_id`,`created_user_nickname`,`created_user_avatar`,`version`,`is_latest_version`,`page`,`page_offset`,`stick_top`,`context_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryMedia entity) {
                // Positions 1 to 19 follow the column list: id, history_id, name, size, crc64,
                // creation_time, authority, authority_btn, created_by, created_way, the three
                // created_user fields, version, is_latest_version, page, page_offset, stick_top,
                // context_id; the value at 19 is what fillMediaLists and the per-context deletes
                // match on.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getHistoryId());
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                statement.bindLong(4, entity.getSize());
                if (entity.getCrc64() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCrc64());
                }
                if (entity.getCreationTime() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCreationTime());
                }
                // Authority and authority button are converted to strings first; when the
                // converter returns null the column is stored as NULL.
                final String _tmp = __converter.mediaAuthorityToString(entity.getAuthority());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                final String _tmp_1 = __converter.mediaAuthorityButtonToString(entity.getAuthorityBtn());
                if (_tmp_1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_1);
                }
                statement.bindLong(9, entity.getCreatedBy());
                statement.bindLong(10, entity.getCreationWay());
                if (entity.getCreatedUserId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCreatedUserId());
                }
                if (entity.getCreatedUserNickname() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getCreatedUserNickname());
                }
                if (entity.getCreatedUserAvatar() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getCreatedUserAvatar());
                }
                statement.bindLong(14, entity.getVersion());
                // is_latest_version and stick_top go in as 1 or 0, which is the form
                // getLatestMedia filters on with is_latest_version = 1.
                final int _tmp_2 = entity.isLatestVersion() ? 1 : 0;
                statement.bindLong(15, _tmp_2);
                statement.bindLong(16, entity.getPage());
                statement.bindLong(17, entity.getPageOffset());
                final int _tmp_3 = entity.getStickTop() ? 1 : 0;
                statement.bindLong(18, _tmp_3);
                statement.bindLong(19, entity.getContextId());
            }
        };
        new HistoryMediaDeleteAdapter(__db);
        // The shared statements are created once here and then reused by deleteMediaByContextId,
        // updateLatestVersion and clear.
        this.__preparedStmtOfDeleteMediaByContextId = new DeleteMediaByContextStatement(__db);
        this.__preparedStmtOfUpdateLatestVersion = new UpdateLatestVersionStatement(__db);
        this.__preparedStmtOfClear = new DeleteAllMediaStatement(__db);
    }

    @Override
    public Object clear(Continuation<? super Unit> arg0) {
        // Deletes all media rows but keeps every context row, so a later getContext still finds
        // the paging state for a space and path.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction begins and released after it
                // ends, inside the finally, so it returns to the pool even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // Marking success before returning is what lets endTransaction commit; if
                    // executeUpdateDelete throws, this line is skipped and endTransaction rolls
                    // the delete back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClear.release(_stmt);
                }
            }
        }, arg0);
    }

    @Override
    public Object insertContext(final HistoryMediaContext context,
            Continuation<? super Unit> arg1) {
        // Second argument true runs the callable on the transaction executor; the continuation
        // resumes with Unit once the transaction has ended.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // A single context goes through the INSERT OR REPLACE adapter, so an existing
                    // row with the same id is replaced in full, paging fields included.
                    __insertionAdapterOfHistoryMediaContext.insert(context);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    @Override
    public Object insertMedia(final List<HistoryMedia> mediaList,
            Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is inserted in one transaction, so a failure partway rolls
                    // back every row of the batch; an empty list writes nothing and still commits.
                    __insertionAdapterOfHistoryMedia.insert(mediaList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    @Override
    public Object deleteMediaByContextId(final long contextId, Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction and released in the finally, in the same pattern
                // as clear.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaByContextId.acquire();
                int _argIndex = 1;
                // The context id fills the only placeholder; binding happens before the
                // transaction starts since it does not touch the database.
                _stmt.bindLong(_argIndex, contextId);
                __db.beginTransaction();
                try {
                    // The count of deleted rows is ignored, so a context with no media finishes
                    // the same way as one with many.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteMediaByContextId.release(_stmt);
                }
            }
        }, arg1);
    }

    @Override
    public Object updateLatestVersion(final long contextId, final long historyId,
            final boolean isLatest, Continuation<? super Unit> arg3) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Same acquire, bind, execute, release sequence as the other shared statements.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLatestVersion.acquire();
                int _argIndex = 1;
                // The flag becomes 1 or 0 at placeholder 1, then context id and history id fill 2
                // and 3 in the order the UPDATE names them; for example isLatest=false,
                // contextId=4, historyId=12 clears the flag only on rows with context 4 and
                // history 12.
                final int _tmp = isLatest ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, contextId);
                _argIndex = 3;
                _stmt.bindLong(_argIndex, historyId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateLatestVersion.release(_stmt);
                }
            }
        }, arg3);
    }

    @Override
    public Object setLatestVersion(final long contextId, final long historyId,
            Continuation<? super Unit> arg2) {
        // Runs the interface's default setLatestVersion with this DAO inside one withTransaction,
        // so every call it makes through this DAO commits or rolls back together; c is the
        // continuation passed on to it.
        return RoomDatabaseKt.withTransaction(__db, c -> HistoryMediaDao.DefaultImpls.setLatestVersion(this, contextId, historyId, c), arg2);
    }

    @Override
    public Object deleteByHistoryIds(final List<Long> historyIds,
            Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The IN list gets one placeholder per id: for [7, 9] the SQL is DELETE FROM
                // history_media WHERE history_id in (?,?) with 7 bound at 1 and 9 at 2; an empty
                // list yields in (), which SQLite accepts and which matches no row.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM history_media WHERE history_id in (");
                final int _inputSize = historyIds.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled per call rather than shared, because the placeholder count depends on
                // the list size.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                for (Long _item : historyIds) {
                    // A null element binds NULL, which never equals any history_id, so it removes
                    // nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    @Override
    public Object getContext(final String spaceId, final String smhKey,
            Continuation<? super HistoryMediaContext> arg2) {
        // Parameters are bound on the calling thread before the callable runs; a null spaceId or
        // smhKey binds NULL, and since = NULL is never true the lookup then returns null.
        final String _sql = "SELECT * FROM history_media_context WHERE space_id = ? AND path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (spaceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, spaceId);
        }
        _argIndex = 2;
        if (smhKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, smhKey);
        }
        // The cancellation signal lets a cancelled coroutine abort the running query; false as the
        // transaction flag runs it without a transaction.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryMediaContext>() {
            @Override
            public HistoryMediaContext call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // getColumnIndexOrThrow fails at once if the table lacks a column this mapping
                    // expects, instead of reading a wrong position later.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                    final int _cursorIndexOfSmhKey = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
                    final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
                    final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
                    final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
                    final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
                    final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
                    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
                    final HistoryMediaContext _result;
                    // Only the first row is mapped; if several rows share space_id and path the
                    // rest are ignored, and without ORDER BY which one comes first is not fixed.
                    // No row gives null.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpSpaceId;
                        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                            _tmpSpaceId = null;
                        } else {
                            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                        }
                        final String _tmpSmhKey;
                        if (_cursor.isNull(_cursorIndexOfSmhKey)) {
                            _tmpSmhKey = null;
                        } else {
                            _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey);
                        }
                        final Integer _tmpTotalNum;
                        // total_num is the one nullable integer here, kept as Integer so a stored
                        // NULL stays null rather than becoming a number.
                        if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                            _tmpTotalNum = null;
                        } else {
                            _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum);
                        }
                        final int _tmpNextPage;
                        // next_page, the two order columns and truncated are read with getInt and
                        // no null check, unlike total_num, so this mapping expects them to hold
                        // values.
                        _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage);
                        final OrderType _tmpOrderType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfOrderType);
                        _tmpOrderType = __converter.intToOrderType(_tmp);
                        final OrderDirection _tmpOrderDirection;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfOrderDirection);
                        _tmpOrderDirection = __converter.intToOrderDirection(_tmp_1);
                        final String _tmpMarker;
                        if (_cursor.isNull(_cursorIndexOfMarker)) {
                            _tmpMarker = null;
                        } else {
                            _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
                        }
                        final boolean _tmpTruncated;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfTruncated);
                        _tmpTruncated = _tmp_2 != 0;
                        final String _tmpETag;
                        if (_cursor.isNull(_cursorIndexOfETag)) {
                            _tmpETag = null;
                        } else {
                            _tmpETag = _cursor.getString(_cursorIndexOfETag);
                        }
                        _result = new HistoryMediaContext(_tmpId, _tmpSpaceId, _tmpSmhKey, _tmpTotalNum, _tmpNextPage, _tmpOrderType, _tmpOrderDirection, _tmpMarker, _tmpTruncated, _tmpETag);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the query in finally returns the
                    // RoomSQLiteQuery to its pool even when mapping throws; the query must not be
                    // used after this.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, arg2);
    }

    @Override
    public Object getLatestMedia(final long contextId, Continuation<? super HistoryMedia> arg1) {
        // Finds the media row of one context flagged is_latest_version = 1; if several are flagged
        // only the first row read is returned, and none gives null.
        final String _sql = "SELECT * FROM history_media WHERE context_id = ? AND is_latest_version = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, contextId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Read-only lookup with the same cancellation handling as getContext.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryMedia>() {
            @Override
            public HistoryMedia call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // Positions are looked up by name because SELECT * leaves their order to the
                    // table definition.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfCrc64 = CursorUtil.getColumnIndexOrThrow(_cursor, "crc64");
                    final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
                    final int _cursorIndexOfAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "authority");
                    final int _cursorIndexOfAuthorityBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authority_btn");
                    final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
                    final int _cursorIndexOfCreationWay = CursorUtil.getColumnIndexOrThrow(_cursor, "created_way");
                    final int _cursorIndexOfCreatedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_id");
                    final int _cursorIndexOfCreatedUserNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_nickname");
                    final int _cursorIndexOfCreatedUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_avatar");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfIsLatestVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "is_latest_version");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfPageOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "page_offset");
                    final int _cursorIndexOfStickTop = CursorUtil.getColumnIndexOrThrow(_cursor, "stick_top");
                    final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
                    final HistoryMedia _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpHistoryId;
                        _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpSize;
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final String _tmpCrc64;
                        if (_cursor.isNull(_cursorIndexOfCrc64)) {
                            _tmpCrc64 = null;
                        } else {
                            _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64);
                        }
                        final String _tmpCreationTime;
                        if (_cursor.isNull(_cursorIndexOfCreationTime)) {
                            _tmpCreationTime = null;
                        } else {
                            _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
                        }
                        final MediaAuthority _tmpAuthority;
                        final String _tmp;
                        // A NULL authority is handed to the converter as null, and the field gets
                        // whatever the converter maps null to.
                        if (_cursor.isNull(_cursorIndexOfAuthority)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAuthority);
                        }
                        _tmpAuthority = __converter.stringToMediaAuthority(_tmp);
                        final MediaAuthorityButton _tmpAuthorityBtn;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfAuthorityBtn);
                        }
                        _tmpAuthorityBtn = __converter.stringToMediaAuthorityButton(_tmp_1);
                        final long _tmpCreatedBy;
                        _tmpCreatedBy = _cursor.getLong(_cursorIndexOfCreatedBy);
                        final int _tmpCreationWay;
                        _tmpCreationWay = _cursor.getInt(_cursorIndexOfCreationWay);
                        final String _tmpCreatedUserId;
                        if (_cursor.isNull(_cursorIndexOfCreatedUserId)) {
                            _tmpCreatedUserId = null;
                        } else {
                            _tmpCreatedUserId = _cursor.getString(_cursorIndexOfCreatedUserId);
                        }
                        final String _tmpCreatedUserNickname;
                        if (_cursor.isNull(_cursorIndexOfCreatedUserNickname)) {
                            _tmpCreatedUserNickname = null;
                        } else {
                            _tmpCreatedUserNickname = _cursor.getString(_cursorIndexOfCreatedUserNickname);
                        }
                        final String _tmpCreatedUserAvatar;
                        if (_cursor.isNull(_cursorIndexOfCreatedUserAvatar)) {
                            _tmpCreatedUserAvatar = null;
                        } else {
                            _tmpCreatedUserAvatar = _cursor.getString(_cursorIndexOfCreatedUserAvatar);
                        }
                        final long _tmpVersion;
                        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        final boolean _tmpIsLatestVersion;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLatestVersion);
                        // is_latest_version and stick_top come back as ints and any non-zero value
                        // means true, matching the 1 or 0 written by the insertion adapter.
                        _tmpIsLatestVersion = _tmp_2 != 0;
                        final int _tmpPage;
                        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
                        final int _tmpPageOffset;
                        _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset);
                        final boolean _tmpStickTop;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfStickTop);
                        _tmpStickTop = _tmp_3 != 0;
                        final long _tmpContextId;
                        _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
                        _result = new HistoryMedia(_tmpId, _tmpHistoryId, _tmpName, _tmpSize, _tmpCrc64, _tmpCreationTime, _tmpAuthority, _tmpAuthorityBtn, _tmpCreatedBy, _tmpCreationWay, _tmpCreatedUserId, _tmpCreatedUserNickname, _tmpCreatedUserAvatar, _tmpVersion, _tmpIsLatestVersion, _tmpPage, _tmpPageOffset, _tmpStickTop, _tmpContextId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, arg1);
    }

    // Looks up the row for one context and history pair, mapping columns exactly as getLatestMedia
    // does; the pair is the same key UpdateLatestVersionStatement matches, so this reads back the
    // row updateLatestVersion changes.
    public Object getMediaByContextAndHistory(final long contextId, final long historyId,
            Continuation<? super HistoryMedia> arg2) {
        final String _sql = "SELECT * FROM history_media WHERE context_id = ? AND history_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, contextId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, historyId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryMedia>() {
            @Override
            public HistoryMedia call() throws Exception {
                // Query runs outside a transaction on the query executor, so it can be cancelled
                // through the signal created above.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfCrc64 = CursorUtil.getColumnIndexOrThrow(_cursor, "crc64");
                    final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
                    final int _cursorIndexOfAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "authority");
                    final int _cursorIndexOfAuthorityBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authority_btn");
                    final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
                    final int _cursorIndexOfCreationWay = CursorUtil.getColumnIndexOrThrow(_cursor, "created_way");
                    final int _cursorIndexOfCreatedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_id");
                    final int _cursorIndexOfCreatedUserNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_nickname");
                    final int _cursorIndexOfCreatedUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_avatar");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfIsLatestVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "is_latest_version");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfPageOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "page_offset");
                    final int _cursorIndexOfStickTop = CursorUtil.getColumnIndexOrThrow(_cursor, "stick_top");
                    final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
                    final HistoryMedia _result;
                    // First row only, as in the other point lookups; no match gives null.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpHistoryId;
                        _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpSize;
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final String _tmpCrc64;
                        if (_cursor.isNull(_cursorIndexOfCrc64)) {
                            _tmpCrc64 = null;
                        } else {
                            _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64);
                        }
                        final String _tmpCreationTime;
                        if (_cursor.isNull(_cursorIndexOfCreationTime)) {
                            _tmpCreationTime = null;
                        } else {
                            _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
                        }
                        final MediaAuthority _tmpAuthority;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAuthority)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAuthority);
                        }
                        _tmpAuthority = __converter.stringToMediaAuthority(_tmp);
                        final MediaAuthorityButton _tmpAuthorityBtn;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfAuthorityBtn);
                        }
                        _tmpAuthorityBtn = __converter.stringToMediaAuthorityButton(_tmp_1);
                        final long _tmpCreatedBy;
                        _tmpCreatedBy = _cursor.getLong(_cursorIndexOfCreatedBy);
                        final int _tmpCreationWay;
                        _tmpCreationWay = _cursor.getInt(_cursorIndexOfCreationWay);
                        final String _tmpCreatedUserId;
                        if (_cursor.isNull(_cursorIndexOfCreatedUserId)) {
                            _tmpCreatedUserId = null;
                        } else {
                            _tmpCreatedUserId = _cursor.getString(_cursorIndexOfCreatedUserId);
                        }
                        final String _tmpCreatedUserNickname;
                        if (_cursor.isNull(_cursorIndexOfCreatedUserNickname)) {
                            _tmpCreatedUserNickname = null;
                        } else {
                            _tmpCreatedUserNickname = _cursor.getString(_cursorIndexOfCreatedUserNickname);
                        }
                        final String _tmpCreatedUserAvatar;
                        if (_cursor.isNull(_cursorIndexOfCreatedUserAvatar)) {
                            _tmpCreatedUserAvatar = null;
                        } else {
                            _tmpCreatedUserAvatar = _cursor.getString(_cursorIndexOfCreatedUserAvatar);
                        }
                        final long _tmpVersion;
                        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        final boolean _tmpIsLatestVersion;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLatestVersion);
                        _tmpIsLatestVersion = _tmp_2 != 0;
                        final int _tmpPage;
                        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
                        final int _tmpPageOffset;
                        _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset);
                        final boolean _tmpStickTop;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfStickTop);
                        _tmpStickTop = _tmp_3 != 0;
                        final long _tmpContextId;
                        _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
                        _result = new HistoryMedia(_tmpId, _tmpHistoryId, _tmpName, _tmpSize, _tmpCrc64, _tmpCreationTime, _tmpAuthority, _tmpAuthorityBtn, _tmpCreatedBy, _tmpCreationWay, _tmpCreatedUserId, _tmpCreatedUserNickname, _tmpCreatedUserAvatar, _tmpVersion, _tmpIsLatestVersion, _tmpPage, _tmpPageOffset, _tmpStickTop, _tmpContextId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, arg2);
    }

    @Override
    public Object replaceContent(final HistoryMediaContent content,
            Continuation<? super Unit> arg1) {
        // Runs ContentDispatchLambda for this DAO and content inside one withTransaction, so all
        // of its writes commit or roll back together.
        return RoomDatabaseKt.withTransaction(__db, new ContentDispatchLambda(this, content, 6), arg1);
    }

    @Override
    public Object upsertContent(final HistoryMediaContent content,
            Continuation<? super Unit> arg1) {
        // Runs the interface's default upsertContent with this DAO inside one withTransaction, so
        // its reads and writes through this DAO form a single unit.
        return RoomDatabaseKt.withTransaction(__db, c -> HistoryMediaDao.DefaultImpls.upsertContent(this, content, c), arg1);
    }

    @Override
    public Flow<HistoryMediaContent> observeContent(final String spaceId, final String smhKey) {
        // Same lookup as getContext, but the statement is bound once here and reused for every
        // emission of the flow.
        final String _sql = "SELECT * FROM history_media_context WHERE space_id = ? AND path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (spaceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, spaceId);
        }
        _argIndex = 2;
        if (smhKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, smhKey);
        }
        // The flow watches both history_media and history_media_context, so any write to either
        // table re-runs the callable and emits a fresh result; true asks for the callable to run
        // in a transaction.
        return CoroutinesRoom.createFlow(__db, true, new String[]{"history_media","history_media_context"}, new Callable<HistoryMediaContent>() {
            @Override
            public HistoryMediaContent call() throws Exception {
                // The explicit transaction keeps the context read and the media read in
                // fillMediaLists on one consistent snapshot, so no write lands between them.
                __db.beginTransaction();
                try {
                    // No cancellation signal here; cancelling the flow collector stops further
                    // emissions instead.
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                        final int _cursorIndexOfSmhKey = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                        final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
                        final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
                        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
                        final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
                        final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
                        final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
                        final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
                        // First pass: each context id in the result gets an empty list keyed by
                        // id, so fillMediaLists knows which ids to load and has lists to fill.
                        final LongSparseArray<ArrayList<HistoryMedia>> _collectionMedia = new LongSparseArray<ArrayList<HistoryMedia>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey;
                            _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<HistoryMedia> _tmpMediaCollection = _collectionMedia.get(_tmpKey);
                            // A repeated id reuses the existing list, so each id appears once as a
                            // key.
                            if (_tmpMediaCollection == null) {
                                _tmpMediaCollection = new ArrayList<HistoryMedia>();
                                _collectionMedia.put(_tmpKey, _tmpMediaCollection);
                            }
                        }
                        // Rewinds to before the first row so the cursor can be read again after
                        // fillMediaLists.
                        _cursor.moveToPosition(-1);
                        fillMediaLists(_collectionMedia);
                        final HistoryMediaContent _result;
                        // Only the first context row becomes the result, matching getContext.
                        if (_cursor.moveToFirst()) {
                            final HistoryMediaContext _tmpContext;
                            // A context object is built only if at least one column is non-NULL; a
                            // row with every column NULL yields a null context rather than one
                            // full of defaults.
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSpaceId) && _cursor.isNull(_cursorIndexOfSmhKey) && _cursor.isNull(_cursorIndexOfTotalNum) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfOrderType) && _cursor.isNull(_cursorIndexOfOrderDirection) && _cursor.isNull(_cursorIndexOfMarker) && _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfETag)) {
                                _tmpContext = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final String _tmpSpaceId;
                                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                                    _tmpSpaceId = null;
                                } else {
                                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                                }
                                final String _tmpSmhKey;
                                if (_cursor.isNull(_cursorIndexOfSmhKey)) {
                                    _tmpSmhKey = null;
                                } else {
                                    _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey);
                                }
                                final Integer _tmpTotalNum;
                                if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                                    _tmpTotalNum = null;
                                } else {
                                    _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum);
                                }
                                final int _tmpNextPage;
                                _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage);
                                final OrderType _tmpOrderType;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfOrderType);
                                _tmpOrderType = __converter.intToOrderType(_tmp);
                                final OrderDirection _tmpOrderDirection;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfOrderDirection);
                                _tmpOrderDirection = __converter.intToOrderDirection(_tmp_1);
                                final String _tmpMarker;
                                if (_cursor.isNull(_cursorIndexOfMarker)) {
                                    _tmpMarker = null;
                                } else {
                                    _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
                                }
                                final boolean _tmpTruncated;
                                final int _tmp_2;
                                _tmp_2 = _cursor.getInt(_cursorIndexOfTruncated);
                                _tmpTruncated = _tmp_2 != 0;
                                final String _tmpETag;
                                if (_cursor.isNull(_cursorIndexOfETag)) {
                                    _tmpETag = null;
                                } else {
                                    _tmpETag = _cursor.getString(_cursorIndexOfETag);
                                }
                                _tmpContext = new HistoryMediaContext(_tmpId, _tmpSpaceId, _tmpSmhKey, _tmpTotalNum, _tmpNextPage, _tmpOrderType, _tmpOrderDirection, _tmpMarker, _tmpTruncated, _tmpETag);
                            }
                            final ArrayList<HistoryMedia> _tmpMediaCollection_1;
                            final long _tmpKey_1;
                            // The media list is found by the same id key used in the first pass;
                            // when absent an empty list is used, so the content's media list is
                            // never null.
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<HistoryMedia> _tmp_3 = _collectionMedia.get(_tmpKey_1);
                            if (_tmp_3 != null) {
                                _tmpMediaCollection_1 = _tmp_3;
                            } else {
                                _tmpMediaCollection_1 = new ArrayList<HistoryMedia>();
                            }
                            _result = new HistoryMediaContent(_tmpContext, _tmpMediaCollection_1);
                        } else {
                            // No context row for this space and path emits null, not an empty
                            // content.
                            _result = null;
                        }
                        // Success is marked only after mapping finishes; a throw during mapping
                        // skips this, ends the transaction without commit and reaches the flow.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            public void finalize() {
                // The query is acquired once and shared by every run of this callable, so it is
                // released only when the callable is finalized, not after each emission.
                _statement.release();
            }
        });
    }

    // Loads the media rows for every context id key in the map and appends each row to its
    // context's list in place; the lists are the caller's own objects, so nothing is returned.
    public void fillMediaLists(final LongSparseArray<ArrayList<HistoryMedia>> mapEntity) {
        // No keys means nothing to query; returning early also avoids running an empty IN ()
        // select.
        if (mapEntity.isEmpty()) {
            return;
        }
        // More keys than one statement may bind are split into chunks of at most
        // MAX_BIND_PARAMETER_CNT, each recursing; with a limit of 999, 2100 keys run as 999, 999
        // and a final 102 sent by the tail check. Chunks hold the same ArrayList values, so
        // filling a chunk fills the caller's lists.
        if (mapEntity.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            LongSparseArray<ArrayList<HistoryMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<HistoryMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = mapEntity.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(mapEntity.keyAt(_mapIndex), mapEntity.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fillMediaLists(_tmpInnerMap);
                    // A fresh map starts the next chunk, since the full one has just been queried.
                    _tmpInnerMap = new LongSparseArray<ArrayList<HistoryMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the leftover keys when the count is not an exact multiple of the limit; an
            // exact multiple leaves nothing here.
            if (_tmpIndex > 0) {
                fillMediaLists(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Columns are listed explicitly so their positions are fixed, which is why the indexes
        // below are constants 0 to 18 instead of lookups by name.
        _stringBuilder.append("SELECT `id`,`history_id`,`name`,`size`,`crc64`,`creation_time`,`authority`,`authority_btn`,`created_by`,`created_way`,`created_user_id`,`created_user_nickname`,`created_user_avatar`,`version`,`is_latest_version`,`page`,`page_offset`,`stick_top`,`context_id` FROM `history_media` WHERE `context_id` IN (");
        final int _inputSize = mapEntity.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One placeholder per key, each bound to the key at that position; keys 3 and 8 give IN
        // (?,?) with 3 at 1 and 8 at 2.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < mapEntity.size(); i++) {
            final long _item = mapEntity.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Runs without a cancellation signal and without a transaction of its own; from
        // observeContent it runs inside the caller's transaction.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "context_id");
            // If context_id is absent from the result, no row can be matched to a list, so every
            // list stays empty.
            if (_itemKeyIndex == -1) {
                return;
            }
            // These constants must track the SELECT list above; reordering those columns without
            // updating them would read the wrong fields.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfHistoryId = 1;
            final int _cursorIndexOfName = 2;
            final int _cursorIndexOfSize = 3;
            final int _cursorIndexOfCrc64 = 4;
            final int _cursorIndexOfCreationTime = 5;
            final int _cursorIndexOfAuthority = 6;
            final int _cursorIndexOfAuthorityBtn = 7;
            final int _cursorIndexOfCreatedBy = 8;
            final int _cursorIndexOfCreationWay = 9;
            final int _cursorIndexOfCreatedUserId = 10;
            final int _cursorIndexOfCreatedUserNickname = 11;
            final int _cursorIndexOfCreatedUserAvatar = 12;
            final int _cursorIndexOfVersion = 13;
            final int _cursorIndexOfIsLatestVersion = 14;
            final int _cursorIndexOfPage = 15;
            final int _cursorIndexOfPageOffset = 16;
            final int _cursorIndexOfStickTop = 17;
            final int _cursorIndexOfContextId = 18;
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows whose context_id is not a key in this map are skipped; a context with no
                // media rows keeps its empty list.
                final ArrayList<HistoryMedia> _tmpRelation = mapEntity.get(_tmpKey);
                if (_tmpRelation != null) {
                    final HistoryMedia _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpHistoryId;
                    _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final long _tmpSize;
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    final String _tmpCrc64;
                    if (_cursor.isNull(_cursorIndexOfCrc64)) {
                        _tmpCrc64 = null;
                    } else {
                        _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64);
                    }
                    final String _tmpCreationTime;
                    if (_cursor.isNull(_cursorIndexOfCreationTime)) {
                        _tmpCreationTime = null;
                    } else {
                        _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
                    }
                    final MediaAuthority _tmpAuthority;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfAuthority)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfAuthority);
                    }
                    _tmpAuthority = __converter.stringToMediaAuthority(_tmp);
                    final MediaAuthorityButton _tmpAuthorityBtn;
                    final String _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(_cursorIndexOfAuthorityBtn);
                    }
                    _tmpAuthorityBtn = __converter.stringToMediaAuthorityButton(_tmp_1);
                    final long _tmpCreatedBy;
                    _tmpCreatedBy = _cursor.getLong(_cursorIndexOfCreatedBy);
                    final int _tmpCreationWay;
                    _tmpCreationWay = _cursor.getInt(_cursorIndexOfCreationWay);
                    final String _tmpCreatedUserId;
                    if (_cursor.isNull(_cursorIndexOfCreatedUserId)) {
                        _tmpCreatedUserId = null;
                    } else {
                        _tmpCreatedUserId = _cursor.getString(_cursorIndexOfCreatedUserId);
                    }
                    final String _tmpCreatedUserNickname;
                    if (_cursor.isNull(_cursorIndexOfCreatedUserNickname)) {
                        _tmpCreatedUserNickname = null;
                    } else {
                        _tmpCreatedUserNickname = _cursor.getString(_cursorIndexOfCreatedUserNickname);
                    }
                    final String _tmpCreatedUserAvatar;
                    if (_cursor.isNull(_cursorIndexOfCreatedUserAvatar)) {
                        _tmpCreatedUserAvatar = null;
                    } else {
                        _tmpCreatedUserAvatar = _cursor.getString(_cursorIndexOfCreatedUserAvatar);
                    }
                    final long _tmpVersion;
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                    final boolean _tmpIsLatestVersion;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsLatestVersion);
                    _tmpIsLatestVersion = _tmp_2 != 0;
                    final int _tmpPage;
                    _tmpPage = _cursor.getInt(_cursorIndexOfPage);
                    final int _tmpPageOffset;
                    _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset);
                    final boolean _tmpStickTop;
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfStickTop);
                    _tmpStickTop = _tmp_3 != 0;
                    final long _tmpContextId;
                    _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
                    _item_1 = new HistoryMedia(_tmpId, _tmpHistoryId, _tmpName, _tmpSize, _tmpCrc64, _tmpCreationTime, _tmpAuthority, _tmpAuthorityBtn, _tmpCreatedBy, _tmpCreationWay, _tmpCreatedUserId, _tmpCreatedUserNickname, _tmpCreatedUserAvatar, _tmpVersion, _tmpIsLatestVersion, _tmpPage, _tmpPageOffset, _tmpStickTop, _tmpContextId);
                    // Rows are appended in the order the cursor returns them; the query has no
                    // ORDER BY, so that order is not fixed.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
