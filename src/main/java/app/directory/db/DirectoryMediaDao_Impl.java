/*
 * Stores directory listings in SQLite through Room: each directory_media_context row describes one
 * listing and each directory_media row one entry, tied to its listing by context_id. Writes bind
 * entity fields by position into INSERT OR REPLACE and UPDATE statements, and enums, lists, maps
 * and authority objects pass through DatabaseConverters as integers or text. Reads run through
 * CoroutinesRoom, either once for the suspend methods or as a Flow that queries again whenever
 * either table changes, and observeContent fills its media lists through
 * fetchDirectoryMediaRelationship. Multi-step operations run inside RoomDatabase.withTransaction,
 * and execute runs a write directly when a transaction is already open on that thread, so nested
 * writes commit together.
 */
package app.directory.db;

import app.sharedmedia.dao.ContentDispatchLambda;
import app.sharedmedia.dao.DispatchLambda;
import app.dao.TwoArgInvoker;
import app.data.DatabaseConverters;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.cloud.smh.api.model.DirectoryFilter;
import com.tencent.cloud.smh.api.model.FileType;
import com.tencent.cloud.smh.api.model.LocalSync;
import com.tencent.cloud.smh.api.model.MediaAuthority;
import com.tencent.cloud.smh.api.model.MediaAuthorityButton;
import com.tencent.cloud.smh.api.model.MediaType;
import com.tencent.cloud.smh.api.model.OrderDirection;
import com.tencent.cloud.smh.api.model.OrderType;
import com.tencent.cloud.smh.user.model.SMHMediaLocator;
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia;
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed implementation of DirectoryMediaDao over two tables. directory_media_context holds
 * listing state, looked up by space id, path and directory filter. directory_media holds the
 * entries, each linked to its listing through context_id. Every suspend method takes a
 * Continuation and returns either its result or the coroutine suspension marker.
 */
public final class DirectoryMediaDao_Impl implements DirectoryMediaDao {

  /**
   * The same converter methods are used on write and on read. A change to one direction needs the
   * matching change in the other, or stored text and integers no longer round-trip.
   */
  public final DatabaseConverters converters = new DatabaseConverters();

  /**
   * Every query below runs against this database. When a Room transaction is already open on the
   * calling thread, CoroutinesRoom.execute calls the callable directly instead of dispatching it,
   * so the write joins that outer transaction.
   */
  public final RoomDatabase database;

  /**
   * Inserts or replaces whole listing rows; the key rule is in its query text.
   */
  public final EntityInsertionAdapter<DirectoryMediaContext> contextInsertAdapter;

  /**
   * Inserts or replaces whole media rows with all 37 columns.
   */
  public final EntityInsertionAdapter<DirectoryMedia> mediaInsertAdapter;

  /**
   * Deletes media rows by id only.
   */
  public final DirectoryMediaDeletionAdapter mediaDeletionAdapter;

  /**
   * Shared statement behind deleteMediaByContextId. The DAO's replaceContent calls that delete
   * before it inserts a listing again, so the listing's old media rows are cleared first.
   */
  public final DeleteMediaByContextIdStatement deleteByContextIdStatement;

  /**
   * Shared statement behind updateMediaPath, which the DAO's renameMedia calls with the new name
   * and the joined path.
   */
  public final UpdateMediaNameAndPathStatement updateNameAndPathStatement;

  /**
   * Shared statement behind clearLocalSync; it matches media rows by space_id and path.
   */
  public final ClearLocalSyncStatement clearLocalSyncStatement;

  /**
   * Shared statement behind updateDownloadPath, bound in the order downloadPath, spaceId, path.
   */
  public final UpdateDownloadPathStatement updateDownloadPathStatement;

  /**
   * Shared statement behind deleteMediaByPath, which deleteLocator reaches for one locator and
   * deleteLocators reaches for each locator in turn.
   */
  public final DeleteMediaByPathStatement deleteByPathStatement;

  /**
   * Shared statement behind deleteAllMedia; clear runs it before deleteAllContexts.
   */
  public final DeleteAllMediaStatement deleteAllMediaStatement;

  /**
   * Shared statement behind deleteAllContexts, the second step of clear.
   */
  public final DeleteAllContextsStatement deleteAllContextsStatement;

  /**
   * Builds every adapter and shared statement once for this database. A shared statement is reused
   * between calls through acquire and release, so every acquire must be paired with a release.
   */
  public DirectoryMediaDao_Impl(final RoomDatabase __db) {
    // Stored for the query and transaction calls in the methods below; the adapters and statements
    // built next receive the same database directly.
    this.database = __db;
    // insert takes the statement built from createQuery's text, reusing it across calls, then
    // calls bind for the entity and executes it. The column list in the text and the positions in
    // bind must stay in step.
    this.contextInsertAdapter = new EntityInsertionAdapter<DirectoryMediaContext>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite picks the key for a new context that has no
        // id yet. A non-zero id that already exists replaces that row under INSERT OR REPLACE.
        return "INSERT OR REPLACE INTO `directory_media_context` (`id`,`directory_filter`,`local_sync`,`space_id`,`file_count`,`sub_dir_count`,`authorities`,`authorities_btn`,`path`,`total_num`,`next_page`,`order_type`,`order_direction`,`marker`,`truncated`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DirectoryMediaContext value) {
        // Bind positions follow the column list in the query: 1 is id, 11 is next_page, 16 is
        // e_tag. Reordering the columns means renumbering every bind below.
        statement.bindLong(1, value.getId());
        // Filter, order type and order direction are stored as converter integers and are always
        // bound, never NULL.
        statement.bindLong(2, converters.directoryFilterToInt(value.getDirectoryFilter()));
        // Local sync state is written through localSyncToString, and every read turns it back
        // through stringToLocalSync.
        final String _tmp = converters.localSyncToString(value.getLocalSync());
        // A converter may return null; that is stored as SQL NULL rather than as text.
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // A context stored with a NULL space_id or path can never be found by findContext,
        // getContexts or observeContent, because their equality tests are never true for NULL.
        if (value.getSpaceId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSpaceId());
        }
        // Counts are nullable Integers. NULL means no value, which is distinct from a stored 0.
        if (value.getFileCount() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getFileCount());
        }
        if (value.getSubDirCount() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getSubDirCount());
        }
        // Authorities use the same converter as the media authority column at position 24 of the
        // media insert. The value that fetchDirectoryMediaContext copies from a media row into a
        // new context is therefore stored in the same text form.
        final String _tmp_1 = converters.mediaAuthorityToString(value.getAuthorities());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        // The button state has its own converter, paired with stringToMediaAuthorityButton on
        // every read.
        final String _tmp_2 = converters.mediaAuthorityButtonToString(value.getAuthoritiesBtn());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        // path is the second lookup key of findContext and getContexts, so it must be stored
        // exactly as callers later pass it.
        if (value.getPath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPath());
        }
        // total_num follows the same rule as the counts: NULL when the object holds no value, a
        // number otherwise.
        if (value.getTotalNum() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, value.getTotalNum());
        }
        // next_page is a primitive, so it is always written. A fresh context stores whatever the
        // object holds, not NULL.
        statement.bindLong(11, value.getNextPage());
        // Order type and direction are written from the object as it stands.
        // fetchDirectoryMediaContext overwrites these two fields on a context it has read but does
        // not insert that context again, so the stored row keeps the earlier order until the next
        // insert of it.
        statement.bindLong(12, converters.orderTypeToInt(value.getOrderType()));
        statement.bindLong(13, converters.orderDirectionToInt(value.getOrderDirection()));
        // marker is a nullable string stored as given, NULL when absent.
        if (value.getMarker() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getMarker());
        }
        // Booleans are stored as 1 or 0; reads treat any non-zero value as true.
        final int _tmp_3 = value.getTruncated() ? 1 : 0;
        statement.bindLong(15, _tmp_3);
        // e_tag is a nullable string stored as given; the read maps NULL back to null.
        if (value.getETag() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getETag());
        }
      }
    };
    // insertMedia passes one entity to this adapter and insertMediaList a whole list. For a list,
    // each element is bound and executed in turn on the same statement.
    this.mediaInsertAdapter = new EntityInsertionAdapter<DirectoryMedia>(__db) {
      @Override
      public String createQuery() {
        // Same key rule as the context insert: id 0 becomes NULL and SQLite chooses the key, while
        // an existing id is replaced along with all 37 columns.
        return "INSERT OR REPLACE INTO `directory_media` (`id`,`space_id`,`path`,`name`,`content_type`,`crc64`,`inode`,`size`,`virusAuditStatus`,`hasApplied`,`canApply`,`currentRoleIds`,`sensitiveWordAuditStatus`,`type`,`file_type`,`creation_time`,`modification_time`,`e_tag`,`meta_data`,`remote_by_quota`,`preview_by_doc`,`preview_by_ci`,`preview_as_icon`,`authority`,`authority_btn`,`local_sync`,`favorite_id`,`favoriteGroupId`,`isAuthorized`,`downloadPath`,`userId`,`intermediate`,`thumb_url`,`page`,`page_offset`,`stick_top`,`context_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DirectoryMedia value) {
        // Positions follow the column list: 1 id, 9 virusAuditStatus, 20 remote_by_quota, 34 page,
        // 37 context_id.
        statement.bindLong(1, value.getId());
        // space_id and path of a media row are the keys that clearLocalSync, updateDownloadPath
        // and deleteMediaByPath match on.
        if (value.getSpaceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSpaceId());
        }
        if (value.getPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPath());
        }
        // name is what findMedia matches within a context; renameMedia rewrites it through
        // updateMediaPath.
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getContentType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getContentType());
        }
        // crc64 and inode are stored as strings, not numbers, and are read back as strings.
        if (value.getCrc64() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCrc64());
        }
        if (value.getInode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getInode());
        }
        // size is a nullable Long, so NULL stays distinct from a size of 0.
        if (value.getSize() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getSize());
        }
        // virusAuditStatus is a nullable Integer, bound as NULL or as its number, as is
        // sensitiveWordAuditStatus at position 13.
        if (value.getVirusAuditStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getVirusAuditStatus());
        }
        // hasApplied and canApply are primitive booleans and are always written as 1 or 0, never
        // NULL, unlike the nullable Boolean columns further on.
        final int _tmp = value.getHasApplied() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1 = value.getCanApply() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        // Role ids are stored as one string produced by the converter; a null result is stored as
        // NULL.
        final String _tmp_2 = converters.intListToString(value.getCurrentRoleIds());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_2);
        }
        if (value.getSensitiveWordAuditStatus() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, value.getSensitiveWordAuditStatus());
        }
        // Media type and file type are converter integers and are always bound, never NULL.
        statement.bindLong(14, converters.mediaTypeToInt(value.getType()));
        // The file type goes through its own converter, paired with intToFileType on read.
        statement.bindLong(15, converters.fileTypeToInt(value.getFileType()));
        // Creation and modification times are stored as the strings the object holds, without
        // conversion.
        if (value.getCreationTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCreationTime());
        }
        if (value.getModificationTime() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getModificationTime());
        }
        if (value.getETag() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getETag());
        }
        // Metadata is stored as one string produced by the converter; reads rebuild the map
        // through stringToStringMap.
        final String _tmp_3 = converters.stringMapToString(value.getMetaData());
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_3);
        }
        // Nullable Booleans keep three states: NULL, 1 or 0. Writing NULL as 0 would turn an
        // unknown value into false on the next read.
        final Integer _tmp_4;
        if (value.getRemovedByQuota() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRemovedByQuota() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getPreviewByDoc() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getPreviewByDoc() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getPreviewByCI() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getPreviewByCI() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getPreviewAsIcon() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getPreviewAsIcon() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_7);
        }
        // Media authority and its button state use the same converters as the context's
        // authorities and authorities_btn columns.
        final String _tmp_8 = converters.mediaAuthorityToString(value.getAuthority());
        if (_tmp_8 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_8);
        }
        final String _tmp_9 = converters.mediaAuthorityButtonToString(value.getAuthorityBtn());
        if (_tmp_9 == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _tmp_9);
        }
        // local_sync is the column that clearLocalSync sets back to NULL.
        final String _tmp_10 = converters.localSyncToString(value.getLocalSync());
        if (_tmp_10 == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _tmp_10);
        }
        // favorite_id is the column that clearFavorites sets to NULL for the listed ids;
        // favoriteGroupId at position 28 is left unchanged there.
        if (value.getFavoriteId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, value.getFavoriteId());
        }
        if (value.getFavoriteGroupId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, value.getFavoriteGroupId());
        }
        // isAuthorized follows the same three-state rule as the preview flags: NULL, 1 or 0.
        final Integer _tmp_11;
        if (value.isAuthorized() == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = value.isAuthorized() ? 1 : 0;
        }
        if (_tmp_11 == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, _tmp_11);
        }
        // downloadPath is the column that updateDownloadPath rewrites for a space and path.
        if (value.getDownloadPath() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getDownloadPath());
        }
        // userId, intermediate and thumb_url are nullable strings stored as given.
        if (value.getUserId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getUserId());
        }
        if (value.getIntermediate() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, value.getIntermediate());
        }
        if (value.getThumbUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.getThumbUrl());
        }
        // page, page_offset, stick_top and context_id are primitives and always bound. context_id
        // is the key that fetchDirectoryMediaRelationship groups media by.
        statement.bindLong(34, value.getPage());
        statement.bindLong(35, value.getPageOffset());
        final int _tmp_12 = value.getStickTop() ? 1 : 0;
        statement.bindLong(36, _tmp_12);
        statement.bindLong(37, value.getContextId());
      }
    };
    // Deletion uses its own adapter class; deleteMedia passes the entity to it inside a write
    // transaction.
    this.mediaDeletionAdapter = new DirectoryMediaDeletionAdapter(__db);
    // Full-row update keyed by id. UPDATE OR ABORT stops the statement on a constraint conflict
    // instead of replacing another row.
    new EntityDeletionOrUpdateAdapter<DirectoryMedia>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats every column, id included, so an update overwrites all fields, not
        // just changed ones.
        return "UPDATE OR ABORT `directory_media` SET `id` = ?,`space_id` = ?,`path` = ?,`name` = ?,`content_type` = ?,`crc64` = ?,`inode` = ?,`size` = ?,`virusAuditStatus` = ?,`hasApplied` = ?,`canApply` = ?,`currentRoleIds` = ?,`sensitiveWordAuditStatus` = ?,`type` = ?,`file_type` = ?,`creation_time` = ?,`modification_time` = ?,`e_tag` = ?,`meta_data` = ?,`remote_by_quota` = ?,`preview_by_doc` = ?,`preview_by_ci` = ?,`preview_as_icon` = ?,`authority` = ?,`authority_btn` = ?,`local_sync` = ?,`favorite_id` = ?,`favoriteGroupId` = ?,`isAuthorized` = ?,`downloadPath` = ?,`userId` = ?,`intermediate` = ?,`thumb_url` = ?,`page` = ?,`page_offset` = ?,`stick_top` = ?,`context_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DirectoryMedia value) {
        // Positions 1 to 37 bind the same fields in the same order as the media insert adapter, so
        // a column added to one list needs the same change in the other.
        statement.bindLong(1, value.getId());
        if (value.getSpaceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSpaceId());
        }
        if (value.getPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPath());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getContentType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getContentType());
        }
        if (value.getCrc64() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCrc64());
        }
        if (value.getInode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getInode());
        }
        if (value.getSize() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getSize());
        }
        if (value.getVirusAuditStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getVirusAuditStatus());
        }
        final int _tmp = value.getHasApplied() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1 = value.getCanApply() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final String _tmp_2 = converters.intListToString(value.getCurrentRoleIds());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_2);
        }
        if (value.getSensitiveWordAuditStatus() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, value.getSensitiveWordAuditStatus());
        }
        // Media type and file type use the same integer converters as the insert, so both write
        // paths store the same numbers.
        statement.bindLong(14, converters.mediaTypeToInt(value.getType()));
        statement.bindLong(15, converters.fileTypeToInt(value.getFileType()));
        if (value.getCreationTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCreationTime());
        }
        if (value.getModificationTime() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getModificationTime());
        }
        if (value.getETag() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getETag());
        }
        final String _tmp_3 = converters.stringMapToString(value.getMetaData());
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getRemovedByQuota() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRemovedByQuota() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getPreviewByDoc() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getPreviewByDoc() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getPreviewByCI() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getPreviewByCI() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getPreviewAsIcon() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getPreviewAsIcon() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_7);
        }
        final String _tmp_8 = converters.mediaAuthorityToString(value.getAuthority());
        if (_tmp_8 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_8);
        }
        final String _tmp_9 = converters.mediaAuthorityButtonToString(value.getAuthorityBtn());
        if (_tmp_9 == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _tmp_9);
        }
        final String _tmp_10 = converters.localSyncToString(value.getLocalSync());
        if (_tmp_10 == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _tmp_10);
        }
        if (value.getFavoriteId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, value.getFavoriteId());
        }
        if (value.getFavoriteGroupId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, value.getFavoriteGroupId());
        }
        final Integer _tmp_11;
        if (value.isAuthorized() == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = value.isAuthorized() ? 1 : 0;
        }
        if (_tmp_11 == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, _tmp_11);
        }
        if (value.getDownloadPath() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getDownloadPath());
        }
        if (value.getUserId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getUserId());
        }
        if (value.getIntermediate() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, value.getIntermediate());
        }
        if (value.getThumbUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.getThumbUrl());
        }
        statement.bindLong(34, value.getPage());
        statement.bindLong(35, value.getPageOffset());
        final int _tmp_12 = value.getStickTop() ? 1 : 0;
        statement.bindLong(36, _tmp_12);
        statement.bindLong(37, value.getContextId());
        // Position 38 is the WHERE key. Position 1 is bound to the same id, so the row keeps its
        // key.
        statement.bindLong(38, value.getId());
      }
    };
    // Shared statements for the fixed-text queries; each query text lives in its own class.
    this.deleteByContextIdStatement = new DeleteMediaByContextIdStatement(__db);
    // Built once here and kept for the lifetime of this object, so later calls do not compile
    // their SQL again.
    this.updateNameAndPathStatement = new UpdateMediaNameAndPathStatement(__db);
    this.clearLocalSyncStatement = new ClearLocalSyncStatement(__db);
    new UpdateThumbUrlStatement(__db);
    this.updateDownloadPathStatement = new UpdateDownloadPathStatement(__db);
    new DeleteMediaByContextAndNameStatement(__db);
    this.deleteByPathStatement = new DeleteMediaByPathStatement(__db);
    this.deleteAllMediaStatement = new DeleteAllMediaStatement(__db);
    this.deleteAllContextsStatement = new DeleteAllContextsStatement(__db);
  }

  /**
   * Returns the first context that matches space, path and filter, or null when none matches. A
   * null spaceId or path is bound as NULL, and "= NULL" is never true in SQL, so such a lookup
   * always yields null.
   */
  @Override
  public Object findContext(final String spaceId, final String path, final DirectoryFilter filter,
      final Continuation<? super DirectoryMediaContext> $completion) {
    final String _sql = "SELECT * FROM directory_media_context WHERE space_id = ? AND path = ? AND directory_filter = ?";
    // The query object comes from Room's pool, sized for three arguments. The finally block in the
    // callable releases it, so it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 3;
    // The filter is always bound as the converter's integer, so one space and path can hold a
    // separate context for each filter.
    _statement.bindLong(_argIndex, converters.directoryFilterToInt(filter));
    // The signal lets coroutine cancellation abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read, not wrapped in a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DirectoryMediaContext>() {
      @Override
      public DirectoryMediaContext call() throws Exception {
        // The statement is released in the finally block below, so this callable can run only once
        // per call.
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          // These lookups throw when a column is missing, so a schema change that drops one fails
          // here instead of reading a wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDirectoryFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "directory_filter");
          final int _cursorIndexOfLocalSync = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sync");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "file_count");
          final int _cursorIndexOfSubDirCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_dir_count");
          final int _cursorIndexOfAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "authorities");
          final int _cursorIndexOfAuthoritiesBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authorities_btn");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
          final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
          final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
          final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
          final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
          final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
          final DirectoryMediaContext _result;
          // Only the first row is read; any further rows matching the same three values are
          // ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            // id is a primitive long and is read without a NULL check.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final DirectoryFilter _tmpDirectoryFilter;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDirectoryFilter);
            // The stored integer goes back through intToDirectoryFilter, the reverse of the
            // converter used when binding.
            _tmpDirectoryFilter = converters.intToDirectoryFilter(_tmp);
            final LocalSync _tmpLocalSync;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocalSync)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLocalSync);
            }
            // A NULL column is passed to the converter as null, and the converter decides the
            // resulting value.
            _tmpLocalSync = converters.stringToLocalSync(_tmp_1);
            final String _tmpSpaceId;
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null;
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            }
            final Integer _tmpFileCount;
            if (_cursor.isNull(_cursorIndexOfFileCount)) {
              _tmpFileCount = null;
            } else {
              _tmpFileCount = _cursor.getInt(_cursorIndexOfFileCount);
            }
            final Integer _tmpSubDirCount;
            if (_cursor.isNull(_cursorIndexOfSubDirCount)) {
              _tmpSubDirCount = null;
            } else {
              _tmpSubDirCount = _cursor.getInt(_cursorIndexOfSubDirCount);
            }
            final MediaAuthority _tmpAuthorities;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAuthorities)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAuthorities);
            }
            _tmpAuthorities = converters.stringToMediaAuthority(_tmp_2);
            final MediaAuthorityButton _tmpAuthoritiesBtn;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAuthoritiesBtn)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAuthoritiesBtn);
            }
            _tmpAuthoritiesBtn = converters.stringToMediaAuthorityButton(_tmp_3);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final Integer _tmpTotalNum;
            if (_cursor.isNull(_cursorIndexOfTotalNum)) {
              _tmpTotalNum = null;
            } else {
              _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum);
            }
            final int _tmpNextPage;
            // Primitive columns are read without a NULL check; a NULL there reads as 0.
            _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage);
            final OrderType _tmpOrderType;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfOrderType);
            // Order type and direction come back through their own integer converters, the reverse
            // of those used by the context insert.
            _tmpOrderType = converters.intToOrderType(_tmp_4);
            final OrderDirection _tmpOrderDirection;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfOrderDirection);
            _tmpOrderDirection = converters.intToOrderDirection(_tmp_5);
            final String _tmpMarker;
            if (_cursor.isNull(_cursorIndexOfMarker)) {
              _tmpMarker = null;
            } else {
              _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
            }
            final boolean _tmpTruncated;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTruncated);
            // Any non-zero integer reads as true, matching the 1 or 0 written by the insert.
            _tmpTruncated = _tmp_6 != 0;
            final String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null;
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            // Argument order must match the DirectoryMediaContext constructor. Several arguments
            // share a type, so a swap still compiles.
            _result = new DirectoryMediaContext(_tmpId,_tmpDirectoryFilter,_tmpLocalSync,_tmpSpaceId,_tmpFileCount,_tmpSubDirCount,_tmpAuthorities,_tmpAuthoritiesBtn,_tmpPath,_tmpTotalNum,_tmpNextPage,_tmpOrderType,_tmpOrderDirection,_tmpMarker,_tmpTruncated,_tmpETag);
          } else {
            // No matching row yields null, which fetchDirectoryMediaContext takes as a missing
            // context before inserting a new one.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released, both on success and when
          // reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns every context for a space and path, across all filters. The list is empty when nothing
   * matches, and a null argument matches no row.
   */
  @Override
  public Object getContexts(final String spaceId, final String path,
      final Continuation<? super List<DirectoryMediaContext>> $completion) {
    // Unlike findContext there is no filter condition, so the context for each filter under the
    // same space and path appears as its own element.
    final String _sql = "SELECT * FROM directory_media_context WHERE space_id = ? AND path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    // The signal lets a cancelled coroutine stop the running query, as in findContext.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DirectoryMediaContext>>() {
      @Override
      public List<DirectoryMediaContext> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDirectoryFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "directory_filter");
          final int _cursorIndexOfLocalSync = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sync");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "file_count");
          final int _cursorIndexOfSubDirCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_dir_count");
          final int _cursorIndexOfAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "authorities");
          final int _cursorIndexOfAuthoritiesBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authorities_btn");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
          final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
          final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
          final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
          final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
          final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
          // Presized to the row count; the result is an empty list, not null, when nothing
          // matches.
          final List<DirectoryMediaContext> _result = new ArrayList<DirectoryMediaContext>(_cursor.getCount());
          // moveToNext starts before the first row, so every row is read, in whatever order SQLite
          // returns them without an ORDER BY.
          while (_cursor.moveToNext()) {
            final DirectoryMediaContext _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final DirectoryFilter _tmpDirectoryFilter;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDirectoryFilter);
            // Each element is decoded column by column exactly as findContext decodes its single
            // row.
            _tmpDirectoryFilter = converters.intToDirectoryFilter(_tmp);
            final LocalSync _tmpLocalSync;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocalSync)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLocalSync);
            }
            _tmpLocalSync = converters.stringToLocalSync(_tmp_1);
            final String _tmpSpaceId;
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null;
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            }
            final Integer _tmpFileCount;
            if (_cursor.isNull(_cursorIndexOfFileCount)) {
              _tmpFileCount = null;
            } else {
              _tmpFileCount = _cursor.getInt(_cursorIndexOfFileCount);
            }
            final Integer _tmpSubDirCount;
            if (_cursor.isNull(_cursorIndexOfSubDirCount)) {
              _tmpSubDirCount = null;
            } else {
              _tmpSubDirCount = _cursor.getInt(_cursorIndexOfSubDirCount);
            }
            final MediaAuthority _tmpAuthorities;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAuthorities)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAuthorities);
            }
            _tmpAuthorities = converters.stringToMediaAuthority(_tmp_2);
            final MediaAuthorityButton _tmpAuthoritiesBtn;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAuthoritiesBtn)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAuthoritiesBtn);
            }
            _tmpAuthoritiesBtn = converters.stringToMediaAuthorityButton(_tmp_3);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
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
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfOrderType);
            _tmpOrderType = converters.intToOrderType(_tmp_4);
            final OrderDirection _tmpOrderDirection;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfOrderDirection);
            _tmpOrderDirection = converters.intToOrderDirection(_tmp_5);
            final String _tmpMarker;
            if (_cursor.isNull(_cursorIndexOfMarker)) {
              _tmpMarker = null;
            } else {
              _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
            }
            final boolean _tmpTruncated;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTruncated);
            _tmpTruncated = _tmp_6 != 0;
            final String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null;
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            // Built with the same sixteen arguments in the same order as findContext's result.
            _item = new DirectoryMediaContext(_tmpId,_tmpDirectoryFilter,_tmpLocalSync,_tmpSpaceId,_tmpFileCount,_tmpSubDirCount,_tmpAuthorities,_tmpAuthoritiesBtn,_tmpPath,_tmpTotalNum,_tmpNextPage,_tmpOrderType,_tmpOrderDirection,_tmpMarker,_tmpTruncated,_tmpETag);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released once the list is built, so the pooled query is not touched after the result
          // is returned.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits the context for space, path and filter together with its media. A new value is emitted
   * whenever directory_media or directory_media_context changes, and null is emitted when no
   * context matches.
   */
  @Override
  public Flow<DirectoryMediaContent> observeContent(final String spaceId, final String path,
      final DirectoryFilter filter) {
    // Same query text as findContext, but the statement stays bound for the whole life of the
    // Flow.
    final String _sql = "SELECT * FROM directory_media_context WHERE space_id = ? AND path = ? AND directory_filter = ?";
    // Acquired once when the Flow is created, not on each emission; every run after a table change
    // reuses these bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 3;
    // The filter is bound once through the same converter as in findContext, so a collector always
    // sees the context for the filter it asked for.
    _statement.bindLong(_argIndex, converters.directoryFilterToInt(filter));
    // Both tables are observed because the result combines rows from each; a change to either
    // table re-runs the query.
    return CoroutinesRoom.createFlow(database, true, new String[] {"directory_media",
        "directory_media_context"}, new Callable<DirectoryMediaContent>() {
      @Override
      public DirectoryMediaContent call() throws Exception {
        // The context row and the later media query read the same snapshot. Without the
        // transaction, a write between the two reads could pair a context with media from a
        // different state.
        database.beginTransaction();
        try {
          // No cancellation signal is passed, unlike the suspend reads; the Flow runs this
          // callable again after each change to the observed tables.
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDirectoryFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "directory_filter");
            final int _cursorIndexOfLocalSync = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sync");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "file_count");
            final int _cursorIndexOfSubDirCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_dir_count");
            final int _cursorIndexOfAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "authorities");
            final int _cursorIndexOfAuthoritiesBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authorities_btn");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
            final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
            final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
            final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
            final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
            final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
            final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
            // First pass: register each matching context id with an empty list, so one IN query
            // can fill all lists at once.
            final LongSparseArray<ArrayList<DirectoryMedia>> _collectionMedia = new LongSparseArray<ArrayList<DirectoryMedia>>();
            // Example: if the query returns the context with id 7, the map gets key 7 with an
            // empty list, and fetchDirectoryMediaRelationship then runs one query with "IN (?)"
            // bound to 7.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // Calling get before put keeps one list per id, even if the same id were read twice.
              ArrayList<DirectoryMedia> _tmpMediaList = _collectionMedia.get(_tmpKey);
              if (_tmpMediaList == null) {
                _tmpMediaList = new ArrayList<DirectoryMedia>();
                _collectionMedia.put(_tmpKey, _tmpMediaList);
              }
            }
            // Rewinds to before the first row so the second pass sees the rows from the start.
            _cursor.moveToPosition(-1);
            // Fills the lists in place; a context without media keeps its empty list.
            fetchDirectoryMediaRelationship(_collectionMedia);
            final DirectoryMediaContent _result;
            // Only the first context row becomes the result, even if several rows match.
            if (_cursor.moveToFirst()) {
              final DirectoryMediaContext _tmpContext;
              // The context is null only when every column is NULL; any non-null column yields an
              // object.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDirectoryFilter) && _cursor.isNull(_cursorIndexOfLocalSync) && _cursor.isNull(_cursorIndexOfSpaceId) && _cursor.isNull(_cursorIndexOfFileCount) && _cursor.isNull(_cursorIndexOfSubDirCount) && _cursor.isNull(_cursorIndexOfAuthorities) && _cursor.isNull(_cursorIndexOfAuthoritiesBtn) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfTotalNum) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfOrderType) && _cursor.isNull(_cursorIndexOfOrderDirection) && _cursor.isNull(_cursorIndexOfMarker) && _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfETag)) {
                _tmpContext = null;
              } else {
                final long _tmpId;
                // id, filter, order and truncated are primitive or converter columns, so a NULL
                // there would read as 0 rather than null.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final DirectoryFilter _tmpDirectoryFilter;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDirectoryFilter);
                _tmpDirectoryFilter = converters.intToDirectoryFilter(_tmp);
                final LocalSync _tmpLocalSync;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLocalSync)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfLocalSync);
                }
                _tmpLocalSync = converters.stringToLocalSync(_tmp_1);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmpSpaceId = null;
                } else {
                  _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                final Integer _tmpFileCount;
                if (_cursor.isNull(_cursorIndexOfFileCount)) {
                  _tmpFileCount = null;
                } else {
                  _tmpFileCount = _cursor.getInt(_cursorIndexOfFileCount);
                }
                final Integer _tmpSubDirCount;
                if (_cursor.isNull(_cursorIndexOfSubDirCount)) {
                  _tmpSubDirCount = null;
                } else {
                  _tmpSubDirCount = _cursor.getInt(_cursorIndexOfSubDirCount);
                }
                final MediaAuthority _tmpAuthorities;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAuthorities)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfAuthorities);
                }
                _tmpAuthorities = converters.stringToMediaAuthority(_tmp_2);
                final MediaAuthorityButton _tmpAuthoritiesBtn;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfAuthoritiesBtn)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfAuthoritiesBtn);
                }
                _tmpAuthoritiesBtn = converters.stringToMediaAuthorityButton(_tmp_3);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                  _tmpPath = null;
                } else {
                  _tmpPath = _cursor.getString(_cursorIndexOfPath);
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
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfOrderType);
                _tmpOrderType = converters.intToOrderType(_tmp_4);
                final OrderDirection _tmpOrderDirection;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfOrderDirection);
                _tmpOrderDirection = converters.intToOrderDirection(_tmp_5);
                final String _tmpMarker;
                if (_cursor.isNull(_cursorIndexOfMarker)) {
                  _tmpMarker = null;
                } else {
                  _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
                }
                final boolean _tmpTruncated;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfTruncated);
                _tmpTruncated = _tmp_6 != 0;
                final String _tmpETag;
                if (_cursor.isNull(_cursorIndexOfETag)) {
                  _tmpETag = null;
                } else {
                  _tmpETag = _cursor.getString(_cursorIndexOfETag);
                }
                // Built with the same argument order as the context in findContext.
                _tmpContext = new DirectoryMediaContext(_tmpId,_tmpDirectoryFilter,_tmpLocalSync,_tmpSpaceId,_tmpFileCount,_tmpSubDirCount,_tmpAuthorities,_tmpAuthoritiesBtn,_tmpPath,_tmpTotalNum,_tmpNextPage,_tmpOrderType,_tmpOrderDirection,_tmpMarker,_tmpTruncated,_tmpETag);
              }
              final ArrayList<DirectoryMedia> _tmpContentsCollection;
              final long _tmpKey_1;
              // Looks up the media list by the same id used as the key in the first pass.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpContentsCollection = _collectionMedia.get(_tmpKey_1);
              // A missing list is replaced by an empty one, so the content never carries a null
              // media list.
              _result = new DirectoryMediaContent(_tmpContext,_tmpContentsCollection == null ? new ArrayList<DirectoryMedia>() : _tmpContentsCollection);
            } else {
              // null when no context matches; the Flow then emits null until a matching context is
              // written.
              _result = null;
            }
            // Marked successful only after reading completes. An exception skips this line, and
            // endTransaction then rolls back.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed before endTransaction runs, so the whole read finishes inside
            // the transaction.
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // Released only when this callable is collected, because the flow re-runs the same bound
      // statement on every change.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the first media in the listing with this name, or null. A null name is bound as NULL
   * and matches nothing.
   */
  @Override
  public Object findMedia(final long contextId, final String name,
      final Continuation<? super DirectoryMedia> $completion) {
    // context_id and name together identify a media within one listing; the same name under
    // another listing is a different row.
    final String _sql = "SELECT * FROM directory_media WHERE context_id = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // contextId is a primitive long and is always bound as a number.
    _statement.bindLong(_argIndex, contextId);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DirectoryMedia>() {
      @Override
      public DirectoryMedia call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfCrc64 = CursorUtil.getColumnIndexOrThrow(_cursor, "crc64");
          final int _cursorIndexOfInode = CursorUtil.getColumnIndexOrThrow(_cursor, "inode");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfVirusAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "virusAuditStatus");
          final int _cursorIndexOfHasApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "hasApplied");
          final int _cursorIndexOfCanApply = CursorUtil.getColumnIndexOrThrow(_cursor, "canApply");
          final int _cursorIndexOfCurrentRoleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentRoleIds");
          final int _cursorIndexOfSensitiveWordAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
          final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modification_time");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
          final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
          final int _cursorIndexOfRemovedByQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_by_quota");
          final int _cursorIndexOfPreviewByDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_doc");
          final int _cursorIndexOfPreviewByCI = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_ci");
          final int _cursorIndexOfPreviewAsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_as_icon");
          final int _cursorIndexOfAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "authority");
          final int _cursorIndexOfAuthorityBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authority_btn");
          final int _cursorIndexOfLocalSync = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sync");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_id");
          final int _cursorIndexOfFavoriteGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteGroupId");
          final int _cursorIndexOfIsAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthorized");
          final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "intermediate");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_url");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfPageOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "page_offset");
          final int _cursorIndexOfStickTop = CursorUtil.getColumnIndexOrThrow(_cursor, "stick_top");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
          final DirectoryMedia _result;
          // Only the first matching row is read.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSpaceId;
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null;
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpCrc64;
            if (_cursor.isNull(_cursorIndexOfCrc64)) {
              _tmpCrc64 = null;
            } else {
              _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64);
            }
            final String _tmpInode;
            if (_cursor.isNull(_cursorIndexOfInode)) {
              _tmpInode = null;
            } else {
              _tmpInode = _cursor.getString(_cursorIndexOfInode);
            }
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              // size is read as a Long only when the column is not NULL.
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            final Integer _tmpVirusAuditStatus;
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null;
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus);
            }
            final boolean _tmpHasApplied;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasApplied);
            _tmpHasApplied = _tmp != 0;
            final boolean _tmpCanApply;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanApply);
            _tmpCanApply = _tmp_1 != 0;
            final List<Integer> _tmpCurrentRoleIds;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCurrentRoleIds);
            }
            // The role id text, or null for a NULL column, goes to stringToIntList, the reverse of
            // intListToString used on insert.
            _tmpCurrentRoleIds = converters.stringToIntList(_tmp_2);
            final Integer _tmpSensitiveWordAuditStatus;
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null;
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus);
            }
            final MediaType _tmpType;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            // type is read back through intToMediaType; the directory reference's renameMedia uses
            // it to choose between renameDirectory and renameFile.
            _tmpType = converters.intToMediaType(_tmp_3);
            final FileType _tmpFileType;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfFileType);
            _tmpFileType = converters.intToFileType(_tmp_4);
            final String _tmpCreationTime;
            if (_cursor.isNull(_cursorIndexOfCreationTime)) {
              _tmpCreationTime = null;
            } else {
              _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
            }
            final String _tmpModificationTime;
            if (_cursor.isNull(_cursorIndexOfModificationTime)) {
              _tmpModificationTime = null;
            } else {
              _tmpModificationTime = _cursor.getString(_cursorIndexOfModificationTime);
            }
            final String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null;
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            final Map<String, String> _tmpMetaData;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfMetaData)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfMetaData);
            }
            // Metadata text, or null for a NULL column, goes to stringToStringMap.
            _tmpMetaData = converters.stringToStringMap(_tmp_5);
            final Boolean _tmpRemovedByQuota;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfRemovedByQuota)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfRemovedByQuota);
            }
            if (_tmp_6 == null) {
              _tmpRemovedByQuota = null;
            } else {
              // NULL stays null, 0 reads as false, and any other integer reads as true.
              _tmpRemovedByQuota = _tmp_6 != 0;
            }
            final Boolean _tmpPreviewByDoc;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
            }
            if (_tmp_7 == null) {
              _tmpPreviewByDoc = null;
            } else {
              _tmpPreviewByDoc = _tmp_7 != 0;
            }
            final Boolean _tmpPreviewByCI;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfPreviewByCI);
            }
            if (_tmp_8 == null) {
              _tmpPreviewByCI = null;
            } else {
              _tmpPreviewByCI = _tmp_8 != 0;
            }
            final Boolean _tmpPreviewAsIcon;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
            }
            if (_tmp_9 == null) {
              _tmpPreviewAsIcon = null;
            } else {
              _tmpPreviewAsIcon = _tmp_9 != 0;
            }
            final MediaAuthority _tmpAuthority;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfAuthority)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfAuthority);
            }
            _tmpAuthority = converters.stringToMediaAuthority(_tmp_10);
            final MediaAuthorityButton _tmpAuthorityBtn;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfAuthorityBtn);
            }
            _tmpAuthorityBtn = converters.stringToMediaAuthorityButton(_tmp_11);
            final LocalSync _tmpLocalSync;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfLocalSync)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfLocalSync);
            }
            _tmpLocalSync = converters.stringToLocalSync(_tmp_12);
            final Long _tmpFavoriteId;
            if (_cursor.isNull(_cursorIndexOfFavoriteId)) {
              _tmpFavoriteId = null;
            } else {
              _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId);
            }
            final Long _tmpFavoriteGroupId;
            if (_cursor.isNull(_cursorIndexOfFavoriteGroupId)) {
              _tmpFavoriteGroupId = null;
            } else {
              _tmpFavoriteGroupId = _cursor.getLong(_cursorIndexOfFavoriteGroupId);
            }
            final Boolean _tmpIsAuthorized;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfIsAuthorized)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfIsAuthorized);
            }
            if (_tmp_13 == null) {
              _tmpIsAuthorized = null;
            } else {
              _tmpIsAuthorized = _tmp_13 != 0;
            }
            final String _tmpDownloadPath;
            if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
              _tmpDownloadPath = null;
            } else {
              _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpIntermediate;
            if (_cursor.isNull(_cursorIndexOfIntermediate)) {
              _tmpIntermediate = null;
            } else {
              _tmpIntermediate = _cursor.getString(_cursorIndexOfIntermediate);
            }
            final String _tmpThumbUrl;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _tmpThumbUrl = null;
            } else {
              _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final int _tmpPageOffset;
            _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset);
            final boolean _tmpStickTop;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfStickTop);
            // stick_top follows the same 1 or 0 rule as the other primitive booleans.
            _tmpStickTop = _tmp_14 != 0;
            final long _tmpContextId;
            // context_id ties the media back to the listing it was found under.
            _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            // The 37 arguments follow the same order as the column list; several share a type, so
            // a swap still compiles.
            _result = new DirectoryMedia(_tmpId,_tmpSpaceId,_tmpPath,_tmpName,_tmpContentType,_tmpCrc64,_tmpInode,_tmpSize,_tmpVirusAuditStatus,_tmpHasApplied,_tmpCanApply,_tmpCurrentRoleIds,_tmpSensitiveWordAuditStatus,_tmpType,_tmpFileType,_tmpCreationTime,_tmpModificationTime,_tmpETag,_tmpMetaData,_tmpRemovedByQuota,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpAuthority,_tmpAuthorityBtn,_tmpLocalSync,_tmpFavoriteId,_tmpFavoriteGroupId,_tmpIsAuthorized,_tmpDownloadPath,_tmpUserId,_tmpIntermediate,_tmpThumbUrl,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released after the cursor closes, on success and on failure alike.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Fills each list in the map with the directory_media rows whose context_id equals the list's
   * key. The lists are modified in place; the map's keys are not changed. Keys in a
   * LongSparseArray are unique, so each context id is queried once.
   */
  public void fetchDirectoryMediaRelationship(
      final LongSparseArray<ArrayList<DirectoryMedia>> _map) {
    // No keys means no lists to fill, so no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are queried in batches of 999 keys.
    if (_map.size() > 999) {
      // Example: 2,500 keys give three nested calls with 999, 999 and 502 keys. SQLite's default
      // limit on bound parameters is 999, so one longer IN list could fail. Each batch holds the
      // caller's own list objects, so the rows land in the caller's map.
      LongSparseArray<ArrayList<DirectoryMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<DirectoryMedia>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // Keys and their list objects are copied into the batch map in the caller's key order, so
      // each batch holds a run of consecutive keys.
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is queried at once; the recursive call sees at most 999 keys and so takes
        // the single-query path.
        if (_tmpIndex == 999) {
          fetchDirectoryMediaRelationship(_tmpInnerMap);
          // A fresh map for the next batch, so the keys just queried are not queried again.
          _tmpInnerMap = new LongSparseArray<ArrayList<DirectoryMedia>>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the last partial batch. It is skipped when the key count is an exact multiple of
      // 999.
      if (_tmpIndex > 0) {
        fetchDirectoryMediaRelationship(_tmpInnerMap);
      }
      return;
    }
    // From here on the map holds between 1 and 999 keys.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`space_id`,`path`,`name`,`content_type`,`crc64`,`inode`,`size`,`virusAuditStatus`,`hasApplied`,`canApply`,`currentRoleIds`,`sensitiveWordAuditStatus`,`type`,`file_type`,`creation_time`,`modification_time`,`e_tag`,`meta_data`,`remote_by_quota`,`preview_by_doc`,`preview_by_ci`,`preview_as_icon`,`authority`,`authority_btn`,`local_sync`,`favorite_id`,`favoriteGroupId`,`isAuthorized`,`downloadPath`,`userId`,`intermediate`,`thumb_url`,`page`,`page_offset`,`stick_top`,`context_id` FROM `directory_media` WHERE `context_id` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key: 3 keys give "IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The count equals the number of keys, since the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    // The argument count must equal the number of placeholders, with no other parameters in the
    // query.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in map order, starting at position 1.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs without a cancellation signal; when called from observeContent it runs inside that
    // method's open transaction.
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // Without a context_id column no row can be assigned to a list, so the lists are left as
      // they are.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "context_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indices follow the SELECT column order above; reordering that list means renumbering
      // these.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfSpaceId = 1;
      final int _cursorIndexOfPath = 2;
      final int _cursorIndexOfName = 3;
      final int _cursorIndexOfContentType = 4;
      final int _cursorIndexOfCrc64 = 5;
      final int _cursorIndexOfInode = 6;
      final int _cursorIndexOfSize = 7;
      final int _cursorIndexOfVirusAuditStatus = 8;
      final int _cursorIndexOfHasApplied = 9;
      final int _cursorIndexOfCanApply = 10;
      final int _cursorIndexOfCurrentRoleIds = 11;
      final int _cursorIndexOfSensitiveWordAuditStatus = 12;
      final int _cursorIndexOfType = 13;
      final int _cursorIndexOfFileType = 14;
      final int _cursorIndexOfCreationTime = 15;
      final int _cursorIndexOfModificationTime = 16;
      final int _cursorIndexOfETag = 17;
      final int _cursorIndexOfMetaData = 18;
      final int _cursorIndexOfRemovedByQuota = 19;
      final int _cursorIndexOfPreviewByDoc = 20;
      final int _cursorIndexOfPreviewByCI = 21;
      final int _cursorIndexOfPreviewAsIcon = 22;
      final int _cursorIndexOfAuthority = 23;
      final int _cursorIndexOfAuthorityBtn = 24;
      final int _cursorIndexOfLocalSync = 25;
      final int _cursorIndexOfFavoriteId = 26;
      final int _cursorIndexOfFavoriteGroupId = 27;
      final int _cursorIndexOfIsAuthorized = 28;
      final int _cursorIndexOfDownloadPath = 29;
      final int _cursorIndexOfUserId = 30;
      final int _cursorIndexOfIntermediate = 31;
      final int _cursorIndexOfThumbUrl = 32;
      final int _cursorIndexOfPage = 33;
      final int _cursorIndexOfPageOffset = 34;
      final int _cursorIndexOfStickTop = 35;
      final int _cursorIndexOfContextId = 36;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // The key comes from context_id looked up by name, the same column as index 36.
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose context_id is not a key in this batch are skipped.
        final ArrayList<DirectoryMedia> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          final String _tmpPath;
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpContentType;
          if (_cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
          }
          final String _tmpCrc64;
          if (_cursor.isNull(_cursorIndexOfCrc64)) {
            _tmpCrc64 = null;
          } else {
            _tmpCrc64 = _cursor.getString(_cursorIndexOfCrc64);
          }
          final String _tmpInode;
          if (_cursor.isNull(_cursorIndexOfInode)) {
            _tmpInode = null;
          } else {
            _tmpInode = _cursor.getString(_cursorIndexOfInode);
          }
          final Long _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          }
          final Integer _tmpVirusAuditStatus;
          if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
            _tmpVirusAuditStatus = null;
          } else {
            _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus);
          }
          // Primitive booleans read 0 as false and any other integer as true, as in findMedia.
          final boolean _tmpHasApplied;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfHasApplied);
          _tmpHasApplied = _tmp != 0;
          final boolean _tmpCanApply;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfCanApply);
          _tmpCanApply = _tmp_1 != 0;
          final List<Integer> _tmpCurrentRoleIds;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfCurrentRoleIds);
          }
          // Role ids and the later metadata go through the same converters as findMedia.
          _tmpCurrentRoleIds = converters.stringToIntList(_tmp_2);
          final Integer _tmpSensitiveWordAuditStatus;
          if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
            _tmpSensitiveWordAuditStatus = null;
          } else {
            _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus);
          }
          final MediaType _tmpType;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfType);
          _tmpType = converters.intToMediaType(_tmp_3);
          final FileType _tmpFileType;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfFileType);
          _tmpFileType = converters.intToFileType(_tmp_4);
          final String _tmpCreationTime;
          if (_cursor.isNull(_cursorIndexOfCreationTime)) {
            _tmpCreationTime = null;
          } else {
            _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
          }
          final String _tmpModificationTime;
          if (_cursor.isNull(_cursorIndexOfModificationTime)) {
            _tmpModificationTime = null;
          } else {
            _tmpModificationTime = _cursor.getString(_cursorIndexOfModificationTime);
          }
          final String _tmpETag;
          if (_cursor.isNull(_cursorIndexOfETag)) {
            _tmpETag = null;
          } else {
            _tmpETag = _cursor.getString(_cursorIndexOfETag);
          }
          final Map<String, String> _tmpMetaData;
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfMetaData);
          }
          _tmpMetaData = converters.stringToStringMap(_tmp_5);
          final Boolean _tmpRemovedByQuota;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfRemovedByQuota)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfRemovedByQuota);
          }
          // Nullable Booleans keep NULL as null here too, so an unknown flag is not turned into
          // false.
          if (_tmp_6 == null) {
            _tmpRemovedByQuota = null;
          } else {
            _tmpRemovedByQuota = _tmp_6 != 0;
          }
          final Boolean _tmpPreviewByDoc;
          final Integer _tmp_7;
          if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
          }
          if (_tmp_7 == null) {
            _tmpPreviewByDoc = null;
          } else {
            _tmpPreviewByDoc = _tmp_7 != 0;
          }
          final Boolean _tmpPreviewByCI;
          final Integer _tmp_8;
          if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getInt(_cursorIndexOfPreviewByCI);
          }
          if (_tmp_8 == null) {
            _tmpPreviewByCI = null;
          } else {
            _tmpPreviewByCI = _tmp_8 != 0;
          }
          final Boolean _tmpPreviewAsIcon;
          final Integer _tmp_9;
          if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
          }
          if (_tmp_9 == null) {
            _tmpPreviewAsIcon = null;
          } else {
            _tmpPreviewAsIcon = _tmp_9 != 0;
          }
          final MediaAuthority _tmpAuthority;
          final String _tmp_10;
          if (_cursor.isNull(_cursorIndexOfAuthority)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _cursor.getString(_cursorIndexOfAuthority);
          }
          _tmpAuthority = converters.stringToMediaAuthority(_tmp_10);
          final MediaAuthorityButton _tmpAuthorityBtn;
          final String _tmp_11;
          if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getString(_cursorIndexOfAuthorityBtn);
          }
          _tmpAuthorityBtn = converters.stringToMediaAuthorityButton(_tmp_11);
          final LocalSync _tmpLocalSync;
          final String _tmp_12;
          if (_cursor.isNull(_cursorIndexOfLocalSync)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _cursor.getString(_cursorIndexOfLocalSync);
          }
          _tmpLocalSync = converters.stringToLocalSync(_tmp_12);
          final Long _tmpFavoriteId;
          if (_cursor.isNull(_cursorIndexOfFavoriteId)) {
            _tmpFavoriteId = null;
          } else {
            _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId);
          }
          final Long _tmpFavoriteGroupId;
          if (_cursor.isNull(_cursorIndexOfFavoriteGroupId)) {
            _tmpFavoriteGroupId = null;
          } else {
            _tmpFavoriteGroupId = _cursor.getLong(_cursorIndexOfFavoriteGroupId);
          }
          final Boolean _tmpIsAuthorized;
          final Integer _tmp_13;
          if (_cursor.isNull(_cursorIndexOfIsAuthorized)) {
            _tmp_13 = null;
          } else {
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsAuthorized);
          }
          if (_tmp_13 == null) {
            _tmpIsAuthorized = null;
          } else {
            _tmpIsAuthorized = _tmp_13 != 0;
          }
          final String _tmpDownloadPath;
          if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
            _tmpDownloadPath = null;
          } else {
            _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
          }
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          final String _tmpIntermediate;
          if (_cursor.isNull(_cursorIndexOfIntermediate)) {
            _tmpIntermediate = null;
          } else {
            _tmpIntermediate = _cursor.getString(_cursorIndexOfIntermediate);
          }
          final String _tmpThumbUrl;
          if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
            _tmpThumbUrl = null;
          } else {
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
          }
          // page and page_offset are primitives, so a NULL column would read as 0.
          final int _tmpPage;
          _tmpPage = _cursor.getInt(_cursorIndexOfPage);
          final int _tmpPageOffset;
          _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset);
          final boolean _tmpStickTop;
          final int _tmp_14;
          _tmp_14 = _cursor.getInt(_cursorIndexOfStickTop);
          _tmpStickTop = _tmp_14 != 0;
          final long _tmpContextId;
          _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
          // Built with the same 37 arguments in the same order as in findMedia.
          final DirectoryMedia _item_1 = new DirectoryMedia(_tmpId,_tmpSpaceId,_tmpPath,_tmpName,_tmpContentType,_tmpCrc64,_tmpInode,_tmpSize,_tmpVirusAuditStatus,_tmpHasApplied,_tmpCanApply,_tmpCurrentRoleIds,_tmpSensitiveWordAuditStatus,_tmpType,_tmpFileType,_tmpCreationTime,_tmpModificationTime,_tmpETag,_tmpMetaData,_tmpRemovedByQuota,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpAuthority,_tmpAuthorityBtn,_tmpLocalSync,_tmpFavoriteId,_tmpFavoriteGroupId,_tmpIsAuthorized,_tmpDownloadPath,_tmpUserId,_tmpIntermediate,_tmpThumbUrl,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId);
          // Rows are appended in cursor order. The query has no ORDER BY, so list order is
          // whatever SQLite returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Inserts or replaces one context in its own write transaction.
   */
  @Override
  public Object insertContext(final DirectoryMediaContext context,
      final Continuation<? super Unit> $completion) {
    // true: the callable runs as a write inside a transaction.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // When the caller is already inside a Room transaction, such as the DAO's replaceContent
        // block, execute calls this callable directly. This begin and end pair then nests inside
        // the outer transaction, and the insert commits or rolls back with it.
        database.beginTransaction();
        try {
          // The new row id is not returned to the caller, which is why fetchDirectoryMediaContext
          // reads the context back after inserting it.
          contextInsertAdapter.insert(context);
          // Without this call, endTransaction rolls the insert back. An exception from the adapter
          // skips it, so a failed insert leaves no trace.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes every row of directory_media_context.
   */
  @Override
  public Object deleteAllContexts(final Continuation<? super Unit> $completion) {
    // clear runs this after deleteAllMedia. Called alone, it leaves media rows in place with
    // context_id values that no longer match any context.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the finally block after it ends, so the
        // shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllContextsStatement.acquire();
        database.beginTransaction();
        try {
          // executeUpdateDelete runs the DELETE; the number of removed rows is not used.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The statement goes back only after endTransaction, so it is not handed to another
          // caller while this transaction still uses it.
          deleteAllContextsStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Inserts or replaces all the given media in one transaction: either every row is written or, on
   * failure, none is. An empty list writes nothing.
   */
  @Override
  public Object insertMediaList(final List<DirectoryMedia> mediaList,
      final Continuation<? super Unit> $completion) {
    // The DAO's insertContent and replaceContent call this inside their own withTransaction block,
    // so this inner transaction nests in theirs.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Elements are written in list order, so a later element with the same id as an earlier
          // one replaces it.
          mediaInsertAdapter.insert(mediaList);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the row with the entity's id; no other field is compared.
   */
  @Override
  public Object deleteMedia(final DirectoryMedia media,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle deletes by the entity's id. The DAO's renameMedia uses this to remove a media
          // that already holds the target name.
          mediaDeletionAdapter.handle(media);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Sets name and path on the media with this id; null values are stored as NULL. Binding order is
   * name, path, id, matching the statement text. No row changes when the id is absent.
   */
  @Override
  public Object updateMediaPath(final long id, final String name, final String path,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound before the transaction starts; the statement is released after it
        // ends, whether or not the update succeeded.
        final SupportSQLiteStatement _stmt = updateNameAndPathStatement.acquire();
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        _argIndex = 3;
        // The DAO's renameMedia passes the new name and the path joined from the context path and
        // that name; they are bound at 1 and 2, with the id at 3.
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateNameAndPathStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Sets local_sync to NULL on media with this space and path. A null argument binds NULL and
   * matches nothing.
   */
  @Override
  public Object clearLocalSync(final String spaceId, final String path,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The second argument is matched against the path column, the same key that
        // updateDownloadPath and deleteMediaByPath use.
        final SupportSQLiteStatement _stmt = clearLocalSyncStatement.acquire();
        int _argIndex = 1;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, spaceId);
        }
        _argIndex = 2;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          clearLocalSyncStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Sets favorite_id to NULL on media whose favorite_id is in the list. The statement is compiled
   * on every call because the placeholder count follows the list size: 3 ids give "in (?,?,?)". A
   * null element binds NULL, which matches no row.
   */
  @Override
  public Object clearFavorites(final List<Long> favoriteIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE directory_media SET favorite_id = NULL WHERE favorite_id in (");
        final int _inputSize = favoriteIds.size();
        // An empty list gives "in ()", which SQLite accepts and which matches no row, so nothing
        // changes.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        // Elements are bound in list order from position 1.
        for (Long _item : favoriteIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Runs the whole save as one suspending transaction through withTransaction; if it throws, all
   * of its writes are rolled back.
   */
  @Override
  public Object insertContent(final DirectoryMediaContent content,
      final Continuation<? super Unit> $completion) {
    // The media list and then the context are written through execute, which finds this
    // transaction open and runs both writes inside it.
    return RoomDatabaseKt.withTransaction(database, new TwoArgInvoker(this, content, 1), $completion);
  }

  /**
   * Runs the clearing inside one withTransaction block, so a failure rolls back every step in it.
   */
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    // Inside this block deleteAllMedia and deleteAllContexts each find the transaction already
    // open, so their own begin and end calls nest inside it and commit only with it.
    return RoomDatabaseKt.withTransaction(database, new DispatchLambda(this, 1), $completion);
  }

  /**
   * Sets downloadPath on media with this space and path. The bind order is downloadPath first,
   * then spaceId and path, to match the statement text rather than the parameter order.
   */
  @Override
  public Object updateDownloadPath(final String spaceId, final String path, final String downloadPath,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired for each call and returned in the finally block after
        // endTransaction.
        final SupportSQLiteStatement _stmt = updateDownloadPathStatement.acquire();
        int _argIndex = 1;
        if (downloadPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, downloadPath);
        }
        _argIndex = 2;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, spaceId);
        }
        _argIndex = 3;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateDownloadPathStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * The locator and value are handled inside one withTransaction block, so a failure rolls back
   * its writes.
   */
  @Override
  public Object renameMedia(final SMHMediaLocator locator, final String value,
      final Continuation<? super Unit> $completion) {
    // The DAO's renameMedia reads the context and both media and then may delete and update.
    // Running all of it in one block means no other write lands between those reads and writes.
    return RoomDatabaseKt.withTransaction(database, new MediaLocatorTransaction(this, locator, value, 0), $completion);
  }

  /**
   * Inserts or replaces a single media row in its own write transaction.
   */
  @Override
  public Object insertMedia(final DirectoryMedia media,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Uses the same insert adapter as insertMediaList, for one entity; a media with an
          // existing id replaces that row in full.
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
   * Removes media by the locator's space id and path.
   */
  @Override
  public Object deleteLocator(final SMHMediaLocator locator,
      final Continuation<? super Unit> $completion) {
    // Delegates to deleteMediaByPath with the same continuation, so a suspension there suspends
    // this call too.
    final Object _result = deleteMediaByPath(locator.getSpaceId(), locator.getPath(), $completion);
    // Pass the suspension marker through, otherwise report completion.
    return _result != IntrinsicsKt.getCOROUTINE_SUSPENDED() ? Unit.INSTANCE : _result;
  }

  /**
   * The content is stored inside one withTransaction block; an exception rolls back every write
   * made for it.
   */
  @Override
  public Object replaceContent(final DirectoryMediaContent content,
      final Continuation<? super Unit> $completion) {
    // The delete of old media, the media insert and the context insert all join this transaction.
    // The listing is therefore never stored with its old rows gone and its new rows still missing.
    return RoomDatabaseKt.withTransaction(database, new ContentDispatchLambda(this, content, 3), $completion);
  }

  /**
   * The lookup runs inside one transaction, so all of its reads see one state of the database.
   */
  @Override
  public Object getMedia(final SMHMediaLocator locator,
      final Continuation<? super DirectoryMedia> $completion) {
    // Returns whatever the lookup inside the block returns: a media, or null when the parent
    // context or the media is absent.
    return RoomDatabaseKt.withTransaction(database, new TwoArgInvoker(this, locator, 2), $completion);
  }

  /**
   * The whole list is handled in one withTransaction block; an exception rolls back every write
   * made for it.
   */
  @Override
  public Object deleteLocators(final List<SMHMediaLocator> locators,
      final Continuation<? super Unit> $completion) {
    // The locators are deleted in list order; an exception on one rolls back the deletes already
    // made for the locators before it.
    return RoomDatabaseKt.withTransaction(database, new TwoArgInvoker(this, locators, 3), $completion);
  }

  /**
   * Deletes every media row of one listing; this statement does not touch directory_media_context.
   */
  public Object deleteMediaByContextId(final long contextId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByContextIdStatement.acquire();
        // contextId fills position 1, the statement's only placeholder.
        _stmt.bindLong(1, contextId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteByContextIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes every row of directory_media; this statement does not touch directory_media_context.
   */
  public Object deleteAllMedia(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and returned after it ends, as in the other
        // shared-statement writes.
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
   * Deletes media whose space id and path both match. A null argument binds NULL and matches
   * nothing.
   */
  public Object deleteMediaByPath(final String spaceId, final String path,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Bound as spaceId then path, matching the statement order; deleteLocator passes the
        // locator's space id and path here.
        final SupportSQLiteStatement _stmt = deleteByPathStatement.acquire();
        int _argIndex = 1;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, spaceId);
        }
        _argIndex = 2;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteByPathStatement.release(_stmt);
        }
      }
    }, $completion);
  }
}
