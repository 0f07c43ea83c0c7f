/*
 * Implements shared-media data access over a RoomDatabase with two tables: shared_media_context
 * rows, looked up by organization_id, and shared_media rows linked to a context through
 * context_id. Writes go through the two insertion adapters or the statement holders built in the
 * constructor, each inside a database transaction. Suspending methods hand a Callable to
 * CoroutinesRoom, while updateTimes blocks the caller. Reads map cursor columns back into
 * SharedMediaContext and SharedMedia, and DatabaseConverters turns typed fields into stored ints
 * and strings and back. observeContent calls attachMediaToContexts to fill each context's media
 * list.
 */
package app.sharedmedia.dao;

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

import app.data.DatabaseConverters;

import com.tencent.cloud.smh.api.model.FileType;
import com.tencent.cloud.smh.api.model.MediaAuthority;
import com.tencent.cloud.smh.api.model.MediaAuthorityButton;
import com.tencent.cloud.smh.api.model.MediaType;
import com.tencent.cloud.smh.api.model.OrderDirection;
import com.tencent.cloud.smh.api.model.OrderType;
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia;
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent;
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every field is final and set once in the constructor, so the adapters and statement holders are
 * built once per DAO and reused by each call.
 */
public final class SharedMediaDaoImpl implements SharedMediaDao {
    /**
     * Every query, transaction and statement of this DAO runs on this database, and the adapters
     * and holders below are built against this same instance.
     */
    public final RoomDatabase database;

    /**
     * Writes SharedMediaContext rows with INSERT OR REPLACE and is used only by addContext.
     */
    public final EntityInsertionAdapter<SharedMediaContext> contextInsertAdapter;

    /**
     * Writes SharedMedia rows. Its insert takes either one entity (addSharedMedia) or a list
     * (addAllSharedMedia).
     */
    public final EntityInsertionAdapter<SharedMedia> mediaInsertAdapter;

    /**
     * Each statement holder wraps one fixed SQL string. A caller acquires a compiled statement,
     * binds its arguments, executes it, and then releases it so the holder can hand it out again.
     */
    public final DeleteMediaByContextIdStatement deleteMediaByContextIdStatement;

    /**
     * Holds the UPDATE of expire_time and creation_time by share_id, which only updateTimes uses.
     */
    public final UpdateMediaExpireStatement updateMediaExpireStatement;

    /**
     * Holds the DELETE by share_id that deleteSharedMediaById uses.
     */
    public final DeleteMediaByShareIdStatement deleteMediaByShareIdStatement;

    /**
     * Holds the DELETE of every media row, with no condition.
     */
    public final DeleteAllMediaStatement deleteAllMediaStatement;

    /**
     * Holds the DELETE of every context row, with no condition.
     */
    public final DeleteAllContextsStatement deleteAllContextsStatement;

    /**
     * A single converter instance serves both adapters' bind methods and every read path, so
     * stored ints and strings are written and read through matching method pairs.
     */
    public final DatabaseConverters converters = new DatabaseConverters();

    /**
     * Builds every adapter and statement holder against the given database. No SQL runs here,
     * because each holder compiles its statement only when it is first acquired.
     */
    public SharedMediaDaoImpl(RoomDatabase database)  {
        this.database = database;
        this.contextInsertAdapter = new EntityInsertionAdapter<SharedMediaContext>(database)  {
            @Override
            protected String createQuery() {
                // The nine placeholders follow the column order listed, and bind must fill them in
                // that same order. nullif(?, 0) stores an id of 0 as NULL rather than 0, and
                // INSERT OR REPLACE replaces a conflicting row instead of failing.
                return "INSERT OR REPLACE INTO `shared_media_context` (`id`,`organization_id`,`total_num`,`next_page`,`order_type`,`order_direction`,`marker`,`truncated`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SharedMediaContext entity) {
                // Index 1 carries the id that nullif compares with 0. For example, id 0 becomes
                // NULL while id 42 is stored as 42.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getOrganizationId());
                // A null total count stays SQL NULL, so it reads back as null rather than 0.
                if(entity.getTotalNum() == null) statement.bindNull(3); else statement.bindLong(3, entity.getTotalNum().intValue());
                statement.bindLong(4, (long)entity.getNextPage());
                // Order type and direction are stored as ints produced by the converters. The read
                // paths undo this with intToOrderType and intToOrderDirection, so each pair of
                // methods must stay in step.
                statement.bindLong(5, converters.orderTypeToInt(entity.getOrderType()));
                statement.bindLong(6, converters.orderDirectionToInt(entity.getOrderDirection()));
                if(entity.getMarker() == null) statement.bindNull(7); else statement.bindString(7, entity.getMarker());
                // truncated is written as 1 or 0, and the reads treat any non-zero value as true.
                final int _tmp = entity.getTruncated() ? 1 : 0;
                statement.bindLong(8, (long)_tmp);
                if(entity.getETag() == null) statement.bindNull(9); else statement.bindString(9, entity.getETag());
            }
        };
        this.mediaInsertAdapter = new EntityInsertionAdapter<SharedMedia>(database)  {
            @Override
            protected String createQuery() {
                // There are 35 placeholders, one for each listed column. bind fills indexes 1 to
                // 35 in this exact order, and attachMediaToContexts reads the same columns at
                // fixed positions 0 to 34, so the three lists must change together.
                return "INSERT OR REPLACE INTO `shared_media` (`id`,`share_id`,`name`,`expire_time`,`creation_time`,`type`,`fileType`,`previewByDoc`,`previewByCI`,`previewAsIcon`,`previewCount`,`previewCountUsed`,`downloadCount`,`downloadCountUsed`,`shareTraffic`,`url`,`extractionCode`,`linkToLatestVersion`,`canPreview`,`canDownload`,`canSaveToNetDisc`,`canModify`,`disabled`,`authorityList`,`authorityBtnList`,`page`,`page_offset`,`stick_top`,`context_id`,`isPermanent`,`code`,`spaceId`,`historyId`,`filePath`,`size`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SharedMedia entity) {
                // As with contexts, an id of 0 passes through nullif and is stored as NULL.
                statement.bindLong(1, entity.getId());
                if(entity.getShareId() == null) statement.bindNull(2); else statement.bindString(2, entity.getShareId());
                if(entity.getName() == null) statement.bindNull(3); else statement.bindString(3, entity.getName());
                if(entity.getExpireTime() == null) statement.bindNull(4); else statement.bindString(4, entity.getExpireTime());
                if(entity.getCreationTime() == null) statement.bindNull(5); else statement.bindString(5, entity.getCreationTime());
                // type and fileType are stored as ints from the converters, and intToMediaType and
                // intToFileType turn them back on read.
                statement.bindLong(6, converters.mediaTypeToInt(entity.getType()));
                statement.bindLong(7, converters.fileTypeToInt(entity.getFileType()));
                // Nullable Booleans keep three states: null is stored as NULL, true as 1 and false
                // as 0. Reading back can therefore tell an unset value apart from false.
                final Integer _tmp = entity.getPreviewByDoc() == null ? null : (entity.getPreviewByDoc().booleanValue() ? 1 : 0);
                if(_tmp == null) statement.bindNull(8); else statement.bindLong(8, (long)_tmp);
                final Integer _tmp_1 = entity.getPreviewByCI() == null ? null : (entity.getPreviewByCI().booleanValue() ? 1 : 0);
                if(_tmp_1 == null) statement.bindNull(9); else statement.bindLong(9, (long)_tmp_1);
                final Integer _tmp_2 = entity.getPreviewAsIcon() == null ? null : (entity.getPreviewAsIcon().booleanValue() ? 1 : 0);
                if(_tmp_2 == null) statement.bindNull(10); else statement.bindLong(10, (long)_tmp_2);
                // Counts and traffic are nullable Longs, and a null value becomes NULL rather than
                // 0.
                if(entity.getPreviewCount() == null) statement.bindNull(11); else statement.bindLong(11, entity.getPreviewCount().longValue());
                if(entity.getPreviewCountUsed() == null) statement.bindNull(12); else statement.bindLong(12, entity.getPreviewCountUsed().longValue());
                if(entity.getDownloadCount() == null) statement.bindNull(13); else statement.bindLong(13, entity.getDownloadCount().longValue());
                if(entity.getDownloadCountUsed() == null) statement.bindNull(14); else statement.bindLong(14, entity.getDownloadCountUsed().longValue());
                if(entity.getShareTraffic() == null) statement.bindNull(15); else statement.bindLong(15, entity.getShareTraffic().longValue());
                if(entity.getUrl() == null) statement.bindNull(16); else statement.bindString(16, entity.getUrl());
                if(entity.getExtractionCode() == null) statement.bindNull(17); else statement.bindString(17, entity.getExtractionCode());
                // Non-null booleans are always written as 1 or 0.
                final int _tmp_3 = entity.getLinkToLatestVersion() ? 1 : 0;
                statement.bindLong(18, (long)_tmp_3);
                final int _tmp_4 = entity.getCanPreview() ? 1 : 0;
                statement.bindLong(19, (long)_tmp_4);
                final int _tmp_5 = entity.getCanDownload() ? 1 : 0;
                statement.bindLong(20, (long)_tmp_5);
                final int _tmp_6 = entity.getCanSaveToNetDisc() ? 1 : 0;
                statement.bindLong(21, (long)_tmp_6);
                final int _tmp_7 = entity.getCanModify() ? 1 : 0;
                statement.bindLong(22, (long)_tmp_7);
                final int _tmp_8 = entity.getDisabled() ? 1 : 0;
                statement.bindLong(23, (long)_tmp_8);
                // Authority objects are stored as strings from the converters. A null string is
                // bound as NULL, and on read it reaches stringToMediaAuthority as null.
                final String _tmp_9 = converters.mediaAuthorityToString(entity.getAuthorityList());
                if(_tmp_9 == null) statement.bindNull(24); else statement.bindString(24, _tmp_9);
                final String _tmp_10 = converters.mediaAuthorityButtonToString(entity.getAuthorityBtnList());
                if(_tmp_10 == null) statement.bindNull(25); else statement.bindString(25, _tmp_10);
                // page and page_offset are always bound, as plain ints widened to long.
                statement.bindLong(26, (long)entity.getPage());
                statement.bindLong(27, (long)entity.getPageOffset());
                final int _tmp_11 = entity.getStickTop() ? 1 : 0;
                statement.bindLong(28, (long)_tmp_11);
                // context_id holds the id of the owning shared_media_context row, and
                // attachMediaToContexts groups media by this value.
                statement.bindLong(29, entity.getContextId());
                final int _tmp_12 = entity.isPermanent() ? 1 : 0;
                statement.bindLong(30, (long)_tmp_12);
                if(entity.getCode() == null) statement.bindNull(31); else statement.bindString(31, entity.getCode());
                if(entity.getSpaceId() == null) statement.bindNull(32); else statement.bindString(32, entity.getSpaceId());
                // historyId and size are nullable Longs and are stored as NULL when absent.
                if(entity.getHistoryId() == null) statement.bindNull(33); else statement.bindLong(33, entity.getHistoryId().longValue());
                if(entity.getFilePath() == null) statement.bindNull(34); else statement.bindString(34, entity.getFilePath());
                if(entity.getSize() == null) statement.bindNull(35); else statement.bindLong(35, entity.getSize().longValue());
            }
        };
        new SharedMediaDeleteAdapter(database);
        this.deleteMediaByContextIdStatement = new DeleteMediaByContextIdStatement(database);
        this.updateMediaExpireStatement = new UpdateMediaExpireStatement(database);
        this.deleteMediaByShareIdStatement = new DeleteMediaByShareIdStatement(database);
        this.deleteAllMediaStatement = new DeleteAllMediaStatement(database);
        this.deleteAllContextsStatement = new DeleteAllContextsStatement(database);
    }

    /**
     * Returns a Flow that reruns the query whenever shared_media or shared_media_context changes.
     * Each run emits the first context of the organization together with its media, or null when
     * the organization has no context row.
     */
    @Override
    public Flow<SharedMediaContent> observeContent(final long organizationId) {
        final String _sql = "SELECT * FROM shared_media_context WHERE organization_id = ?";
        // The query takes exactly one bound argument, the organization id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, organizationId);
        // true makes Room run the callable inside a transaction. Both tables are listed, so a
        // change to media alone also produces a new emission.
        return CoroutinesRoom.createFlow(database, true, new String[] {"shared_media",
            "shared_media_context"}, new Callable<SharedMediaContent>() {
            // The flow calls call() again on every change, and each run needs the same bound
            // statement. It is therefore released only when this callable itself is discarded.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public SharedMediaContent call() throws Exception {
                // The explicit transaction makes the context read and the media query in
                // attachMediaToContexts see one consistent state of both tables.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        // Indexes are found by column name because SELECT * does not fix the
                        // column order, and a missing column throws here.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
                        final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
                        final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
                        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
                        final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
                        final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
                        final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
                        final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
                        // Maps each context id to the list that will receive its media. Gathering
                        // every key first lets a single batched IN query serve all context rows.
                        final LongSparseArray<ArrayList<SharedMedia>> _collectionMedia = new LongSparseArray<ArrayList<SharedMedia>>();
                        while (_cursor.moveToNext()) {
                                  final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                  // When an id repeats, the existing list is reused rather than
                                  // replaced, so duplicate ids share one list.
                                  ArrayList<SharedMedia> _tmpMediaCollection = _collectionMedia.get(_tmpKey);
                                  if (_tmpMediaCollection == null) {
                                    _tmpMediaCollection = new ArrayList<SharedMedia>();
                                    _collectionMedia.put(_tmpKey, _tmpMediaCollection);
                                  }
                                }
                        // Moves the cursor back to before the first row so the rows can be read
                        // again after the key pass.
                        _cursor.moveToPosition(-1);
                        // Fills the lists in place. The map values are the same ArrayList objects
                        // that are looked up below.
                        attachMediaToContexts(_collectionMedia);
                        final SharedMediaContent _result;
                        // Only the first matching row becomes the result, while any further rows
                        // for the organization only added keys to the media query.
                        if (_cursor.moveToFirst()) {
                          final SharedMediaContext _entityContext;
                          // The context is null only when all nine of its columns are NULL, and
                          // any non-null column produces a full entity.
                          if ( !(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfTotalNum) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfOrderType) && _cursor.isNull(_cursorIndexOfOrderDirection) && _cursor.isNull(_cursorIndexOfMarker) && _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfETag)) ) {
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final long _tmpOrganizationId;
                            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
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
                            // intToOrderType reverses the orderTypeToInt used when writing.
                            _tmpOrderType = converters.intToOrderType(_tmp);
                            final OrderDirection _tmpOrderDirection;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfOrderDirection);
                            _tmpOrderDirection = converters.intToOrderDirection(_tmp_1);
                            final String _tmpMarker;
                            if (_cursor.isNull(_cursorIndexOfMarker)) {
                              _tmpMarker = null;
                            } else {
                              _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
                            }
                            final boolean _tmpTruncated;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfTruncated);
                            // Any non-zero stored value reads as true.
                            _tmpTruncated = _tmp_2 != 0;
                            final String _tmpETag;
                            if (_cursor.isNull(_cursorIndexOfETag)) {
                              _tmpETag = null;
                            } else {
                              _tmpETag = _cursor.getString(_cursorIndexOfETag);
                            }
                            _entityContext = new SharedMediaContext(_tmpId,_tmpOrganizationId,_tmpTotalNum,_tmpNextPage,_tmpOrderType,_tmpOrderDirection,_tmpMarker,_tmpTruncated,_tmpETag);
                          }  else  {
                            _entityContext = null;
                          }
                          final ArrayList<SharedMedia> _entityMediaCollection;
                          // A context without media still has an empty list in the map, so the
                          // new-list fallback applies only when the key is absent.
                          final long _key = _cursor.getLong(_cursorIndexOfId);
                          _entityMediaCollection = _collectionMedia.get(_key);
                          ArrayList<SharedMedia> _tmpEntityMediaCollection;;
                          if(_entityMediaCollection != null) {
                            _tmpEntityMediaCollection = _entityMediaCollection;
                          } else {
                            _tmpEntityMediaCollection = new ArrayList<SharedMedia>();
                          }
                          _result = new SharedMediaContent(_entityContext,_tmpEntityMediaCollection);
                        } else {
                          // If no context row exists for the organization, the emission is null.
                          _result = null;
                        }
                        // Marks the read transaction successful so that endTransaction commits
                        // instead of rolling back.
                        database.setTransactionSuccessful();
                        return _result;
                     } finally {
                        _cursor.close();
                     }
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Looks up, once and as a suspend call, the first context row for an organization without its
     * media. The result is null when no row matches.
     */
    @Override
    public Object findContextByOrganization(final long organizationId,
            Continuation<? super SharedMediaContext> $completion) {
        final String _sql = "SELECT * FROM shared_media_context WHERE organization_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, organizationId);
        // The signal lets the running query be cancelled when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs this single query without wrapping it in a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<SharedMediaContext>() {
            @Override
            public SharedMediaContext call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    // These indexes are also found by name and throw if a column is missing.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
                    final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
                    final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
                    final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
                    final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
                    final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
                    final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
                    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
                    final SharedMediaContext _result;
                    // Only the first row is used. The SQL neither limits nor orders the rows, so
                    // when several contexts share one organization, the row chosen is not fixed by
                    // the query.
                    if (_cursor.moveToFirst()) {
                      final long _tmpId;
                      _tmpId = _cursor.getLong(_cursorIndexOfId);
                      final long _tmpOrganizationId;
                      _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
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
                      _tmpOrderType = converters.intToOrderType(_tmp);
                      final OrderDirection _tmpOrderDirection;
                      final int _tmp_1;
                      _tmp_1 = _cursor.getInt(_cursorIndexOfOrderDirection);
                      _tmpOrderDirection = converters.intToOrderDirection(_tmp_1);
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
                      _result = new SharedMediaContext(_tmpId,_tmpOrganizationId,_tmpTotalNum,_tmpNextPage,_tmpOrderType,_tmpOrderDirection,_tmpMarker,_tmpTruncated,_tmpETag);
                    } else {
                      _result = null;
                    }
                    return _result;
                  } finally {
                    // The statement is released after this single run. observeContent differs: its
                    // statement lives as long as the flow's callable.
                    _cursor.close();
                     _statement.release();
                  }
            }
        }, $completion);
    }

    /**
     * Loads every shared_media row whose context_id is a key of the map and appends it to that
     * key's list, changing the caller's lists in place. Keys with no matching media keep their
     * lists unchanged.
     */
    public void attachMediaToContexts(LongSparseArray<ArrayList<SharedMedia>> contextMediaMap) {
        // With no keys there is nothing to look up, so no query runs.
        if (contextMediaMap.isEmpty()) {
            return;
        }
        // Each key becomes one bound variable, and 999 is SQLite's long-standing default cap on
        // variables per statement, so larger maps are split. For example, 2500 keys run as batches
        // of 999, 999 and 502.
        if (contextMediaMap.size() > 999) {
            // Process the keys in batches of at most 999
            LongSparseArray<ArrayList<SharedMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<SharedMedia>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = contextMediaMap.size();
            while (_mapIndex < _limit) {
                // The batch map holds the same list objects as the full map, so rows appended in
                // the recursive call land in the caller's lists.
                _tmpInnerMap.put(contextMediaMap.keyAt(_mapIndex), contextMediaMap.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full batch is queried at once, and then a fresh map starts the next batch.
                if (_tmpIndex == 999) {
                    attachMediaToContexts(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<SharedMedia>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the remainder, for example the last 502 of 2500 keys. It is skipped when the
            // key count is an exact multiple of 999.
            if (_tmpIndex > 0) {
                attachMediaToContexts(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`share_id`,`name`,`expire_time`,`creation_time`,`type`,`fileType`,`previewByDoc`,`previewByCI`,`previewAsIcon`,`previewCount`,`previewCountUsed`,`downloadCount`,`downloadCountUsed`,`shareTraffic`,`url`,`extractionCode`,`linkToLatestVersion`,`canPreview`,`canDownload`,`canSaveToNetDisc`,`canModify`,`disabled`,`authorityList`,`authorityBtnList`,`page`,`page_offset`,`stick_top`,`context_id`,`isPermanent`,`code`,`spaceId`,`historyId`,`filePath`,`size` FROM `shared_media` WHERE `context_id` IN (");
        final int _inputSize = contextMediaMap.size();
        // Adds one ? per key inside IN (...), so three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // The query object is sized for exactly one argument per key.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the keys in map order, starting at index 1, so each one matches its placeholder.
        for (int i = 0; i < contextMediaMap.size(); i++) {
            final long _item = contextMediaMap.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Opens no transaction of its own and takes no cancellation signal, and observeContent
        // calls it inside its own transaction.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // context_id is found by name so rows can be grouped. If the cursor lacks that column,
            // no media is attached.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "context_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These positions mirror the SELECT column order, not a lookup by name.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfShareId = 1;
            final int _cursorIndexOfName = 2;
            final int _cursorIndexOfExpireTime = 3;
            final int _cursorIndexOfCreationTime = 4;
            final int _cursorIndexOfType = 5;
            final int _cursorIndexOfFileType = 6;
            final int _cursorIndexOfPreviewByDoc = 7;
            final int _cursorIndexOfPreviewByCI = 8;
            final int _cursorIndexOfPreviewAsIcon = 9;
            final int _cursorIndexOfPreviewCount = 10;
            final int _cursorIndexOfPreviewCountUsed = 11;
            final int _cursorIndexOfDownloadCount = 12;
            final int _cursorIndexOfDownloadCountUsed = 13;
            final int _cursorIndexOfShareTraffic = 14;
            final int _cursorIndexOfUrl = 15;
            final int _cursorIndexOfExtractionCode = 16;
            final int _cursorIndexOfLinkToLatestVersion = 17;
            final int _cursorIndexOfCanPreview = 18;
            final int _cursorIndexOfCanDownload = 19;
            final int _cursorIndexOfCanSaveToNetDisc = 20;
            final int _cursorIndexOfCanModify = 21;
            final int _cursorIndexOfDisabled = 22;
            final int _cursorIndexOfAuthorityList = 23;
            final int _cursorIndexOfAuthorityBtnList = 24;
            final int _cursorIndexOfPage = 25;
            final int _cursorIndexOfPageOffset = 26;
            final int _cursorIndexOfStickTop = 27;
            final int _cursorIndexOfContextId = 28;
            final int _cursorIndexOfIsPermanent = 29;
            final int _cursorIndexOfCode = 30;
            final int _cursorIndexOfSpaceId = 31;
            final int _cursorIndexOfHistoryId = 32;
            final int _cursorIndexOfFilePath = 33;
            final int _cursorIndexOfSize = 34;
            // The SQL has no ORDER BY, so the order of media within a list follows whatever order
            // the database returns.
            while (_cursor.moveToNext()) {
                // A row whose context_id has no entry in this map is skipped.
                final ArrayList<SharedMedia> _tmpRelation = contextMediaMap.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final SharedMedia _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final String _tmpShareId;
                    if (_cursor.isNull(_cursorIndexOfShareId)) {
                      _tmpShareId = null;
                    } else {
                      _tmpShareId = _cursor.getString(_cursorIndexOfShareId);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                      _tmpName = null;
                    } else {
                      _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpExpireTime;
                    if (_cursor.isNull(_cursorIndexOfExpireTime)) {
                      _tmpExpireTime = null;
                    } else {
                      _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
                    }
                    final String _tmpCreationTime;
                    if (_cursor.isNull(_cursorIndexOfCreationTime)) {
                      _tmpCreationTime = null;
                    } else {
                      _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
                    }
                    final MediaType _tmpType;
                    final int _tmp;
                    // Media and file types come back as ints and pass through the same converters
                    // that wrote them.
                    _tmp = _cursor.getInt(_cursorIndexOfType);
                    _tmpType = converters.intToMediaType(_tmp);
                    final FileType _tmpFileType;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfFileType);
                    _tmpFileType = converters.intToFileType(_tmp_1);
                    final Boolean _tmpPreviewByDoc;
                    final Integer _tmp_2;
                    // Nullable Boolean columns read NULL as null and any non-zero int as true,
                    // mirroring the 1/0/NULL written by mediaInsertAdapter.
                    if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
                      _tmp_2 = null;
                    } else {
                      _tmp_2 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
                    }
                    _tmpPreviewByDoc = _tmp_2 == null ? null : _tmp_2 != 0;
                    final Boolean _tmpPreviewByCI;
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
                      _tmp_3 = null;
                    } else {
                      _tmp_3 = _cursor.getInt(_cursorIndexOfPreviewByCI);
                    }
                    _tmpPreviewByCI = _tmp_3 == null ? null : _tmp_3 != 0;
                    final Boolean _tmpPreviewAsIcon;
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
                      _tmp_4 = null;
                    } else {
                      _tmp_4 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
                    }
                    _tmpPreviewAsIcon = _tmp_4 == null ? null : _tmp_4 != 0;
                    final Long _tmpPreviewCount;
                    if (_cursor.isNull(_cursorIndexOfPreviewCount)) {
                      _tmpPreviewCount = null;
                    } else {
                      _tmpPreviewCount = _cursor.getLong(_cursorIndexOfPreviewCount);
                    }
                    final Long _tmpPreviewCountUsed;
                    if (_cursor.isNull(_cursorIndexOfPreviewCountUsed)) {
                      _tmpPreviewCountUsed = null;
                    } else {
                      _tmpPreviewCountUsed = _cursor.getLong(_cursorIndexOfPreviewCountUsed);
                    }
                    final Long _tmpDownloadCount;
                    if (_cursor.isNull(_cursorIndexOfDownloadCount)) {
                      _tmpDownloadCount = null;
                    } else {
                      _tmpDownloadCount = _cursor.getLong(_cursorIndexOfDownloadCount);
                    }
                    final Long _tmpDownloadCountUsed;
                    if (_cursor.isNull(_cursorIndexOfDownloadCountUsed)) {
                      _tmpDownloadCountUsed = null;
                    } else {
                      _tmpDownloadCountUsed = _cursor.getLong(_cursorIndexOfDownloadCountUsed);
                    }
                    final Long _tmpShareTraffic;
                    if (_cursor.isNull(_cursorIndexOfShareTraffic)) {
                      _tmpShareTraffic = null;
                    } else {
                      _tmpShareTraffic = _cursor.getLong(_cursorIndexOfShareTraffic);
                    }
                    final String _tmpUrl;
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                      _tmpUrl = null;
                    } else {
                      _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    final String _tmpExtractionCode;
                    if (_cursor.isNull(_cursorIndexOfExtractionCode)) {
                      _tmpExtractionCode = null;
                    } else {
                      _tmpExtractionCode = _cursor.getString(_cursorIndexOfExtractionCode);
                    }
                    final boolean _tmpLinkToLatestVersion;
                    final int _tmp_5;
                    // Non-null booleans read any non-zero value as true.
                    _tmp_5 = _cursor.getInt(_cursorIndexOfLinkToLatestVersion);
                    _tmpLinkToLatestVersion = _tmp_5 != 0;
                    final boolean _tmpCanPreview;
                    final int _tmp_6;
                    _tmp_6 = _cursor.getInt(_cursorIndexOfCanPreview);
                    _tmpCanPreview = _tmp_6 != 0;
                    final boolean _tmpCanDownload;
                    final int _tmp_7;
                    _tmp_7 = _cursor.getInt(_cursorIndexOfCanDownload);
                    _tmpCanDownload = _tmp_7 != 0;
                    final boolean _tmpCanSaveToNetDisc;
                    final int _tmp_8;
                    _tmp_8 = _cursor.getInt(_cursorIndexOfCanSaveToNetDisc);
                    _tmpCanSaveToNetDisc = _tmp_8 != 0;
                    final boolean _tmpCanModify;
                    final int _tmp_9;
                    _tmp_9 = _cursor.getInt(_cursorIndexOfCanModify);
                    _tmpCanModify = _tmp_9 != 0;
                    final boolean _tmpDisabled;
                    final int _tmp_10;
                    _tmp_10 = _cursor.getInt(_cursorIndexOfDisabled);
                    _tmpDisabled = _tmp_10 != 0;
                    final MediaAuthority _tmpAuthorityList;
                    final String _tmp_11;
                    if (_cursor.isNull(_cursorIndexOfAuthorityList)) {
                      _tmp_11 = null;
                    } else {
                      _tmp_11 = _cursor.getString(_cursorIndexOfAuthorityList);
                    }
                    // The converter receives null when the column is NULL.
                    _tmpAuthorityList = converters.stringToMediaAuthority(_tmp_11);
                    final MediaAuthorityButton _tmpAuthorityBtnList;
                    final String _tmp_12;
                    if (_cursor.isNull(_cursorIndexOfAuthorityBtnList)) {
                      _tmp_12 = null;
                    } else {
                      _tmp_12 = _cursor.getString(_cursorIndexOfAuthorityBtnList);
                    }
                    _tmpAuthorityBtnList = converters.stringToMediaAuthorityButton(_tmp_12);
                    final int _tmpPage;
                    _tmpPage = _cursor.getInt(_cursorIndexOfPage);
                    final int _tmpPageOffset;
                    _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset);
                    final boolean _tmpStickTop;
                    final int _tmp_13;
                    _tmp_13 = _cursor.getInt(_cursorIndexOfStickTop);
                    _tmpStickTop = _tmp_13 != 0;
                    final long _tmpContextId;
                    _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
                    final boolean _tmpIsPermanent;
                    final int _tmp_14;
                    _tmp_14 = _cursor.getInt(_cursorIndexOfIsPermanent);
                    _tmpIsPermanent = _tmp_14 != 0;
                    final String _tmpCode;
                    if (_cursor.isNull(_cursorIndexOfCode)) {
                      _tmpCode = null;
                    } else {
                      _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    }
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                      _tmpSpaceId = null;
                    } else {
                      _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    final Long _tmpHistoryId;
                    if (_cursor.isNull(_cursorIndexOfHistoryId)) {
                      _tmpHistoryId = null;
                    } else {
                      _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
                    }
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                      _tmpFilePath = null;
                    } else {
                      _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    final Long _tmpSize;
                    if (_cursor.isNull(_cursorIndexOfSize)) {
                      _tmpSize = null;
                    } else {
                      _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    }
                    // The arguments follow the 35 columns in SELECT order.
                    _item_1 = new SharedMedia(_tmpId,_tmpShareId,_tmpName,_tmpExpireTime,_tmpCreationTime,_tmpType,_tmpFileType,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpPreviewCount,_tmpPreviewCountUsed,_tmpDownloadCount,_tmpDownloadCountUsed,_tmpShareTraffic,_tmpUrl,_tmpExtractionCode,_tmpLinkToLatestVersion,_tmpCanPreview,_tmpCanDownload,_tmpCanSaveToNetDisc,_tmpCanModify,_tmpDisabled,_tmpAuthorityList,_tmpAuthorityBtnList,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId,_tmpIsPermanent,_tmpCode,_tmpSpaceId,_tmpHistoryId,_tmpFilePath,_tmpSize);
                    // Appends to the shared list, which is the same object the caller's map holds.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Inserts or replaces one context row as a suspend call. true tells Room that the work runs in
     * a transaction.
     */
    @Override
    public Object addContext(final SharedMediaContext context,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // the insert back.
                database.beginTransaction();
                try {
                    contextInsertAdapter.insert(context);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Inserts or replaces a single media row as a suspend call, inside its own transaction.
     */
    @Override
    public Object addSharedMedia(final SharedMedia media,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    mediaInsertAdapter.insert(media);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Inserts every item of the list in one transaction, so on any failure no row is written. An
     * empty list writes nothing.
     */
    @Override
    public Object addAllSharedMedia(final List<SharedMedia> media,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    mediaInsertAdapter.insert(media);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes every media row whose share_id equals shareId, in one transaction.
     */
    @Override
    public Object deleteSharedMediaById(final String shareId,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction starts, and binding
                // alone does not touch the tables.
                final SupportSQLiteStatement _stmt = deleteMediaByShareIdStatement.acquire();
                int _argIndex = 1;
                // A null shareId is bound as NULL. Since share_id = NULL is never true in SQL, no
                // rows are deleted.
                if(shareId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, shareId);
                }
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Releasing after endTransaction returns the statement to its holder even when
                    // execution throws, so later calls can reuse it.
                    deleteMediaByShareIdStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Sets expire_time and creation_time on every media row with the given share_id. It blocks and
     * runs on the calling thread rather than through a coroutine.
     */
    @Override
    public void updateTimes(final String shareId, final String creationTime,
            final String expireTime) {
        // Room checks that this blocking call is not made from a coroutine context inherited from
        // a suspending transaction, and throws if it is.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateMediaExpireStatement.acquire();
        int _argIndex = 1;
        // Arguments are bound in SQL order, not parameter order: expireTime is ?1, creationTime ?2
        // and shareId ?3. Swapping them would write each time into the other column.
        if(expireTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, expireTime);
        }
        _argIndex = 2;
        if(creationTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, creationTime);
        }
        _argIndex = 3;
        // A null shareId matches no rows, because share_id = NULL is never true.
        if(shareId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateMediaExpireStatement.release(_stmt);
        }
    }

    /**
     * Deletes every media row attached to one context id and leaves the context row itself in
     * place.
     */
    public Object deleteMediaByContextId(final long contextId,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteMediaByContextIdStatement.acquire();
                int _argIndex = 1;
                // contextId is a primitive, so a value is always bound and no NULL case exists.
                _stmt.bindLong(_argIndex, contextId);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteMediaByContextIdStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Empties shared_media in one transaction, and the context rows stay.
     */
    public Object deleteAllMedia(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteAllMediaStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllMediaStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Empties shared_media_context only, since this statement does not touch shared_media rows.
     */
    @Override
    public Object clearContexts(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteAllContextsStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllContextsStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Runs DispatchLambda inside one suspending transaction, so all its steps commit or roll
     * back together.
     */
    @Override
    public Object clear(final Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(database, new DispatchLambda(this, 0), $completion);
    }

    @Override
    public Object insertContent(final SharedMediaContent content,
            Continuation<? super Unit> $completion) {
        // The same SharedContentLambda class as replaceContent, differing only in the last argument
        // (0 here, 1 there). Both run inside one suspending transaction.
        return RoomDatabaseKt.withTransaction(database, new SharedContentLambda(this, content, 0), $completion);
    }

    @Override
    public Object deleteSharedMedia(final List<String> shareIds,
            Continuation<? super Unit> $completion) {
        // The list and this DAO are passed to ContentDispatchLambda and run inside one
        // withTransaction block. That block suspends the caller until it finishes and rolls back
        // if it throws.
        return RoomDatabaseKt.withTransaction(database, new ContentDispatchLambda(this, shareIds, 0), $completion);
    }

    @Override
    public Object replaceContent(final SharedMediaContent content,
            Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(database, new SharedContentLambda(this, content, 1), $completion);
    }
}
