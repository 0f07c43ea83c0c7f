/*
 * Stores RecentMedia rows in the recent_media table and their paging state in
 * recent_media_context, using Room on SQLite. Writes turn an entity into bound statement
 * parameters, with DatabaseConverters turning enums, objects and lists into column values, and
 * each write runs in a transaction on Room's coroutine executor. Reads rebuild entities column by
 * column from a cursor. observeContext links the two tables in code: it collects context ids, then
 * loads every media row whose context_id matches one of them. Shared statements must be acquired,
 * bound, executed and released in that order.
 */
package app.recent.db;

import app.directory.db.MediaLocatorTransaction;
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

import com.tencent.cloud.smh.api.model.FileType;
import com.tencent.cloud.smh.api.model.LocalSync;
import com.tencent.cloud.smh.api.model.MediaAuthority;
import com.tencent.cloud.smh.api.model.MediaAuthorityButton;
import com.tencent.cloud.smh.api.model.MediaType;
import com.tencent.cloud.smh.user.model.DirectoryContentGroup;
import com.tencent.cloud.smh.user.model.DirectoryContentTeam;
import com.tencent.cloud.smh.user.model.DirectoryContentUser;
import com.tencent.cloud.smh.user.model.SMHMediaLocator;
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia;
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements each Kotlin suspend method of RecentMediaDao in its Java form: the Continuation comes
 * last, and the method returns either the result or a suspension marker. observeContext instead
 * returns a Flow that queries again when its tables change. All members share one RoomDatabase,
 * one converter instance and the adapters and statements built once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation", "UnsafeOptInUsageError"})
public final class RecentMediaDaoImpl implements RecentMediaDao {
  // Every adapter and shared statement below is created against this database, and each method
  // begins and ends its transactions on it. Keeping one instance means the nested calls made
  // inside withTransaction join the same transaction.
  public final RoomDatabase database;

  // Writes one RecentMedia or a list of them with INSERT OR REPLACE. A row that conflicts with the
  // new one is removed and replaced, so the insert does not fail.
  public final EntityInsertionAdapter<RecentMedia> insertionAdapterOfRecentMedia;

  // One converter instance serves both directions. Binders call the ...ToInt and ...ToString
  // methods, and cursor readers call the matching intTo... and stringTo... methods. A value reads
  // back equal only if it survives that round trip.
  public final DatabaseConverters converters = new DatabaseConverters();

  // Writes a RecentMediaContext row with INSERT OR REPLACE, so a row it conflicts with is replaced
  // instead of making the insert fail.
  public final EntityInsertionAdapter<RecentMediaContext> insertionAdapterOfRecentMediaContext;

  public final DeleteMediaAdapter deletionAdapterOfRecentMedia;

  // This and the four update statements below are compiled once and reused across calls. Each
  // method that uses one acquires it, binds it, executes it and releases it in a finally block, so
  // the next call can take it again.
  public final DeleteMediaByContextId deleteByContextIdStatement;

  // In this class each update statement is used by one method: renameMedia, renameMediaWithPath,
  // updateThumbUrl and updateDownloadPath, in that order. All four select rows by space_id and
  // smhkey.
  public final UpdateNameAndKey updateNameAndKeyStatement;

  public final UpdateNameKeyAndPath updateNameKeyAndPathStatement;

  public final UpdateThumbUrl updateThumbUrlStatement;

  public final UpdateDownloadPath updateDownloadPathStatement;

  // Builds all adapters and shared statements up front. Room compiles each one on its first
  // acquire, so construction itself runs no SQL.
  public RecentMediaDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapterOfRecentMedia = new EntityInsertionAdapter<RecentMedia>(__db) {
      @Override
      public String createQuery() {
        // The 43 columns match the 43 placeholders and the bind indices 1 to 43 below. Adding a
        // column therefore means changing the column list, the placeholders and every index after
        // it. nullif turns an id of 0 into NULL, so an entity that still has the default id 0
        // stores NULL there, and an integer primary key can take a fresh value; a nonzero id
        // replaces the row that already has that id.
        return "INSERT OR REPLACE INTO `recent_media` (`id`,`space_id`,`spaceOrgId`,`path`,`smhkey`,`name`,`content_type`,`crc64`,`inode`,`size`,`type`,`file_type`,`creation_time`,`modification_time`,`visitTime`,`eTag`,`preview_by_doc`,`preview_by_ci`,`preview_as_icon`,`authority`,`authority_btn`,`local_sync`,`favorite_id`,`visible`,`favoriteGroupId`,`isAuthorized`,`downloadPath`,`authType`,`team`,`user`,`group`,`userId`,`description`,`thumb_url`,`page`,`page_offset`,`stick_top`,`context_id`,`virusAuditStatus`,`sensitiveWordAuditStatus`,`hasApplied`,`canApply`,`currentRoleIds`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentMedia value) {
        // Index 1 feeds the nullif above. An id of 0 here means a new row, not a row with key 0.
        stmt.bindLong(1, value.getId());
        // Nullable fields all follow one pattern. A null value binds SQL NULL, because the bind
        // calls take no null; any other value is bound at that column's index.
        if (value.getSpaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSpaceId());
        }
        if (value.getSpaceOrgId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSpaceOrgId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getSmhkey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSmhkey());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContentType());
        }
        if (value.getCrc64() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCrc64());
        }
        if (value.getInode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getInode());
        }
        if (value.getSize() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSize());
        }
        // Type and file type are bound as the converters' integers with no null branch, so these
        // two columns always receive a number.
        stmt.bindLong(11, converters.mediaTypeToInt(value.getType()));
        stmt.bindLong(12, converters.fileTypeToInt(value.getFileType()));
        if (value.getCreationTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreationTime());
        }
        if (value.getModificationTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getModificationTime());
        }
        if (value.getVisitTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVisitTime());
        }
        if (value.getETag() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getETag());
        }
        // Nullable Boolean fields keep three states: null becomes SQL NULL, true becomes 1 and
        // false becomes 0. The reader turns any nonzero value back into true. For example,
        // previewByDoc = false is stored as 0 and reads back as false, not as null.
        final Integer _tmp;
        if (value.getPreviewByDoc() == null) {
          _tmp = null;
        } else {
          _tmp = value.getPreviewByDoc() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        final Integer _tmp_1;
        if (value.getPreviewByCI() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getPreviewByCI() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getPreviewAsIcon() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getPreviewAsIcon() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_2);
        }
        // Authority, authority button, local sync, team, user, group and the role-id list are
        // stored as strings made by the converters. When a converter returns null, the column gets
        // SQL NULL.
        final String _tmp_3 = converters.mediaAuthorityToString(value.getAuthority());
        if (_tmp_3 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_3);
        }
        final String _tmp_4 = converters.mediaAuthorityButtonToString(value.getAuthorityBtn());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
        final String _tmp_5 = converters.localSyncToString(value.getLocalSync());
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_5);
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFavoriteId());
        }
        // visible is a primitive boolean, so it is always written as 1 or 0 and never as NULL.
        // stickTop, hasApplied and canApply below follow the same rule.
        final int _tmp_6 = value.getVisible() ? 1 : 0;
        stmt.bindLong(24, _tmp_6);
        if (value.getFavoriteGroupId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getFavoriteGroupId());
        }
        final Integer _tmp_7;
        if (value.isAuthorized() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.isAuthorized() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_7);
        }
        if (value.getDownloadPath() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDownloadPath());
        }
        if (value.getAuthType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getAuthType());
        }
        final String _tmp_8 = converters.directoryContentTeamToString(value.getTeam());
        if (_tmp_8 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_8);
        }
        final String _tmp_9 = converters.directoryContentUserToString(value.getUser());
        if (_tmp_9 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_9);
        }
        final String _tmp_10 = converters.directoryContentGroupToString(value.getGroup());
        if (_tmp_10 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_10);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUserId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getDescription());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getThumbUrl());
        }
        // page and page_offset are primitive ints, so they are always bound as numbers and never
        // as NULL.
        stmt.bindLong(35, value.getPage());
        stmt.bindLong(36, value.getPageOffset());
        final int _tmp_11 = value.getStickTop() ? 1 : 0;
        stmt.bindLong(37, _tmp_11);
        // context_id links this row to the recent_media_context row with that id.
        // fillMediaForContexts groups media by this value, and deleteByContextId removes rows by
        // it.
        stmt.bindLong(38, value.getContextId());
        if (value.getVirusAuditStatus() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getVirusAuditStatus());
        }
        if (value.getSensitiveWordAuditStatus() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.getSensitiveWordAuditStatus());
        }
        final int _tmp_12 = value.getHasApplied() ? 1 : 0;
        stmt.bindLong(41, _tmp_12);
        final int _tmp_13 = value.getCanApply() ? 1 : 0;
        stmt.bindLong(42, _tmp_13);
        // The role-id list is flattened into one string by the converter, so it can only be read
        // back through stringToIntList.
        final String _tmp_14 = converters.intListToString(value.getCurrentRoleIds());
        if (_tmp_14 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_14);
        }
      }
    };
    // Context rows follow the same insert-or-replace rules as media rows, including the nullif on
    // id that lets an id of 0 take a fresh key.
    this.insertionAdapterOfRecentMediaContext = new EntityInsertionAdapter<RecentMediaContext>(__db) {
      @Override
      public String createQuery() {
        // Nine columns are bound at indices 1 to 9. organization_id, next_page, truncated,
        // order_type and order_direction have no null case. total_num, marker and e_tag may be
        // NULL.
        return "INSERT OR REPLACE INTO `recent_media_context` (`id`,`organization_id`,`total_num`,`next_page`,`marker`,`truncated`,`order_type`,`order_direction`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentMediaContext value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrganizationId());
        if (value.getTotalNum() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTotalNum());
        }
        stmt.bindLong(4, value.getNextPage());
        if (value.getMarker() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMarker());
        }
        // truncated is written as 1 or 0. The readers treat any nonzero value as true.
        final int _tmp = value.getTruncated() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Order type and direction are stored as the converters' integers. getContext and
        // observeContext turn them back with intToOrderType and intToOrderDirection.
        stmt.bindLong(7, converters.orderTypeToInt(value.getOrderType()));
        stmt.bindLong(8, converters.orderDirectionToInt(value.getOrderDirection()));
        if (value.getETag() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getETag());
        }
      }
    };
    // Delete adapter that matches rows by id only; deleteMedia uses it.
    this.deletionAdapterOfRecentMedia = new DeleteMediaAdapter(__db);
    // The update adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<RecentMedia>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT writes all 43 columns of the row whose id equals the 44th parameter, and
        // a constraint failure aborts the statement. Parameter 1 sets id as well, and both places
        // get the same value, so the key stays unchanged.
        return "UPDATE OR ABORT `recent_media` SET `id` = ?,`space_id` = ?,`spaceOrgId` = ?,`path` = ?,`smhkey` = ?,`name` = ?,`content_type` = ?,`crc64` = ?,`inode` = ?,`size` = ?,`type` = ?,`file_type` = ?,`creation_time` = ?,`modification_time` = ?,`visitTime` = ?,`eTag` = ?,`preview_by_doc` = ?,`preview_by_ci` = ?,`preview_as_icon` = ?,`authority` = ?,`authority_btn` = ?,`local_sync` = ?,`favorite_id` = ?,`visible` = ?,`favoriteGroupId` = ?,`isAuthorized` = ?,`downloadPath` = ?,`authType` = ?,`team` = ?,`user` = ?,`group` = ?,`userId` = ?,`description` = ?,`thumb_url` = ?,`page` = ?,`page_offset` = ?,`stick_top` = ?,`context_id` = ?,`virusAuditStatus` = ?,`sensitiveWordAuditStatus` = ?,`hasApplied` = ?,`canApply` = ?,`currentRoleIds` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentMedia value) {
        stmt.bindLong(1, value.getId());
        if (value.getSpaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSpaceId());
        }
        if (value.getSpaceOrgId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSpaceOrgId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getSmhkey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSmhkey());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContentType());
        }
        if (value.getCrc64() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCrc64());
        }
        if (value.getInode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getInode());
        }
        if (value.getSize() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSize());
        }
        stmt.bindLong(11, converters.mediaTypeToInt(value.getType()));
        stmt.bindLong(12, converters.fileTypeToInt(value.getFileType()));
        if (value.getCreationTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreationTime());
        }
        if (value.getModificationTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getModificationTime());
        }
        if (value.getVisitTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVisitTime());
        }
        if (value.getETag() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getETag());
        }
        final Integer _tmp;
        if (value.getPreviewByDoc() == null) {
          _tmp = null;
        } else {
          _tmp = value.getPreviewByDoc() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        final Integer _tmp_1;
        if (value.getPreviewByCI() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getPreviewByCI() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getPreviewAsIcon() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getPreviewAsIcon() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_2);
        }
        final String _tmp_3 = converters.mediaAuthorityToString(value.getAuthority());
        if (_tmp_3 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_3);
        }
        final String _tmp_4 = converters.mediaAuthorityButtonToString(value.getAuthorityBtn());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
        final String _tmp_5 = converters.localSyncToString(value.getLocalSync());
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_5);
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFavoriteId());
        }
        final int _tmp_6 = value.getVisible() ? 1 : 0;
        stmt.bindLong(24, _tmp_6);
        if (value.getFavoriteGroupId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getFavoriteGroupId());
        }
        final Integer _tmp_7;
        if (value.isAuthorized() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.isAuthorized() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_7);
        }
        if (value.getDownloadPath() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDownloadPath());
        }
        if (value.getAuthType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getAuthType());
        }
        final String _tmp_8 = converters.directoryContentTeamToString(value.getTeam());
        if (_tmp_8 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_8);
        }
        final String _tmp_9 = converters.directoryContentUserToString(value.getUser());
        if (_tmp_9 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_9);
        }
        final String _tmp_10 = converters.directoryContentGroupToString(value.getGroup());
        if (_tmp_10 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_10);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUserId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getDescription());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getThumbUrl());
        }
        stmt.bindLong(35, value.getPage());
        stmt.bindLong(36, value.getPageOffset());
        final int _tmp_11 = value.getStickTop() ? 1 : 0;
        stmt.bindLong(37, _tmp_11);
        stmt.bindLong(38, value.getContextId());
        if (value.getVirusAuditStatus() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getVirusAuditStatus());
        }
        if (value.getSensitiveWordAuditStatus() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.getSensitiveWordAuditStatus());
        }
        final int _tmp_12 = value.getHasApplied() ? 1 : 0;
        stmt.bindLong(41, _tmp_12);
        final int _tmp_13 = value.getCanApply() ? 1 : 0;
        stmt.bindLong(42, _tmp_13);
        final String _tmp_14 = converters.intListToString(value.getCurrentRoleIds());
        if (_tmp_14 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_14);
        }
        // Binds the id a second time, for the WHERE clause. The SET list takes indices 1 to 43, so
        // this index has to stay one past the last column.
        stmt.bindLong(44, value.getId());
      }
    };
    // Statements are built once here and shared across calls. Room compiles each on its first
    // acquire and hands out a separate statement if the shared one is already in use.
    this.deleteByContextIdStatement = new DeleteMediaByContextId(__db);
    this.updateNameAndKeyStatement = new UpdateNameAndKey(__db);
    this.updateNameKeyAndPathStatement = new UpdateNameKeyAndPath(__db);
    this.updateThumbUrlStatement = new UpdateThumbUrl(__db);
    this.updateDownloadPathStatement = new UpdateDownloadPath(__db);
    // The delete-by-key statement is built but never kept.
    new DeleteMediaBySpaceAndKey(__db);
  }

  @Override
  public Object insertMedia(final RecentMedia media, final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable on its transaction executor. The callable still
    // opens its own transaction, so the insert commits only once setTransactionSuccessful is
    // reached. If insert throws, that call is skipped and endTransaction rolls the write back.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapterOfRecentMedia.insert(media);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs in finally, so a failed insert never leaves a transaction open on
          // the database.
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertMediaList(final List<RecentMedia> mediaList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The whole list goes through one transaction. Either every row is written, or none is
          // if one bind or insert throws. An empty list writes nothing and still commits.
          insertionAdapterOfRecentMedia.insert(mediaList);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertContext(final RecentMediaContext context,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Inserting a context that conflicts with an existing row replaces it, so an
          // organization's paging state can be rewritten just by inserting it again.
          insertionAdapterOfRecentMediaContext.insert(context);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteMedia(final RecentMedia media, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle binds only media.getId(). A RecentMedia with id 0, or with an id no longer in
          // the table, deletes nothing and does not throw.
          deletionAdapterOfRecentMedia.handle(media);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes every media row tied to one context id in a single statement. For example, contextId 7
  // deletes all rows with context_id 7 and leaves rows of other contexts alone.
  public Object deleteByContextId(final long contextId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before beginTransaction. The release in finally
        // returns it to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByContextIdStatement.acquire();
        _stmt.bindLong(1, contextId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction comes before release, so the statement is handed back only after the
          // transaction has closed.
          database.endTransaction();
          deleteByContextIdStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Rewrites the name, key and path of the rows that match spaceId and oldSmhKey. The bind order
  // follows the SQL, not the parameter list: name 1, newSmhKey 2, path 3, spaceId 4, oldSmhKey 5.
  // For example, spaceId "s1" with oldSmhKey "a/b" and newSmhKey "a/c" changes the row keyed a/b
  // in space s1 so that its key becomes a/c.
  @Override
  public Object renameMediaWithPath(final String spaceId, final String oldSmhKey, final String name,
      final String newSmhKey, final String path, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateNameKeyAndPathStatement.acquire();
        if (name == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, name);
        }
        if (newSmhKey == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, newSmhKey);
        }
        // A null path is bound as NULL, which clears the stored path instead of leaving it as it
        // was.
        if (path == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, path);
        }
        // A null spaceId or oldSmhKey binds NULL. NULL equals nothing in SQL, so the update then
        // matches no row and changes nothing.
        if (spaceId == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, spaceId);
        }
        if (oldSmhKey == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindString(5, oldSmhKey);
        }
        // The update runs in its own transaction. If it throws, setTransactionSuccessful is
        // skipped and the rename is rolled back.
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateNameKeyAndPathStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same as renameMediaWithPath but without the path column. Parameters run name 1, newSmhKey 2,
  // spaceId 3, oldSmhKey 4, so the path stored with the row is left untouched.
  @Override
  public Object renameMedia(final String spaceId, final String oldSmhKey, final String name,
      final String newSmhKey, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateNameAndKeyStatement.acquire();
        if (name == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, name);
        }
        if (newSmhKey == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, newSmhKey);
        }
        if (spaceId == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, spaceId);
        }
        // oldSmhKey picks the rows by their current key, and newSmhKey replaces that key. Passing
        // the same value for both changes only the name.
        if (oldSmhKey == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, oldSmhKey);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateNameAndKeyStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets thumb_url on every row with this spaceId and smhKey. A null thumbUrl clears the column,
  // and if no row matches, the table is left unchanged without an error.
  @Override
  public Object updateThumbUrl(final String spaceId, final String smhKey, final String thumbUrl,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateThumbUrlStatement.acquire();
        if (thumbUrl == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, thumbUrl);
        }
        if (spaceId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, spaceId);
        }
        if (smhKey == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, smhKey);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateThumbUrlStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same shape as updateThumbUrl, for the downloadPath column. The value is bound at 1 and the row
  // selectors at 2 and 3, matching the order in the statement's SQL.
  @Override
  public Object updateDownloadPath(final String spaceId, final String smhKey,
      final String downLoadPath, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateDownloadPathStatement.acquire();
        if (downLoadPath == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, downLoadPath);
        }
        if (spaceId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, spaceId);
        }
        if (smhKey == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, smhKey);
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
    }, continuation);
  }

  // Sets favorite_id to NULL on every row whose favorite_id is in the given list. The SQL is built
  // on each call because the number of placeholders follows the list size. For ids [5, 9] it
  // becomes ... in (?,?), with 5 bound at 1 and 9 at 2.
  @Override
  public Object clearFavorites(final List<Long> favoriteIds,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE recent_media SET favorite_id = NULL WHERE favorite_id in (");
        // An empty list yields in (), which SQLite accepts and which matches no row.
        final int _inputSize = favoriteIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled from the built string instead of taken from a shared
        // statement, because its text changes with the list size.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : favoriteIds) {
          // A null id binds NULL. NULL never equals anything in SQL, so that entry clears no row.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        database.beginTransaction();
        try {
          // The placeholders are all bound before the transaction begins, so the only work inside
          // it is the single update.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertRecentContent(final RecentMediaContent content,
      final Continuation<? super Unit> continuation) {
    // Runs the RecentMediaDao default body inside Room's withTransaction. Every DAO call that body
    // makes on this object joins the same transaction, so they commit together or roll back
    // together.
    return RoomDatabaseKt.withTransaction(database, c -> RecentMediaDao.super.insertRecentContent(content, c), continuation);
  }

  @Override
  public Object replaceRecentContent(final RecentMediaContent content,
      final Continuation<? super Unit> continuation) {
    // Wraps the replace variant the same way as insertRecentContent, so its deletes and inserts
    // commit as one unit or not at all.
    return RoomDatabaseKt.withTransaction(database, c -> RecentMediaDao.super.replaceRecentContent(content, c), continuation);
  }

  @Override
  public Object renameRecentMedia(final SMHMediaLocator locator, final String newName,
      final Continuation<? super Unit> continuation) {
    // Passes this DAO, the locator and the new name to MediaLocatorTransaction and runs it inside
    // withTransaction, so the DAO calls it makes share one transaction.
    return RoomDatabaseKt.withTransaction(database, new MediaLocatorTransaction(this, locator, newName, 1), continuation);
  }

  // Looks up one media row by spaceId and smhKey and returns it, or null when no row matches. If
  // several rows match, only the first one the cursor yields is returned.
  @Override
  public Object getMedia(final String spaceId, final String smhKey,
      final Continuation<? super RecentMedia> continuation) {
    final String _sql = "SELECT * FROM recent_media WHERE space_id = ? AND smhkey = ?";
    // Acquires a pooled query with two argument slots. It is released in the finally below, after
    // the cursor has closed, so it is not reused while still in use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null spaceId or smhKey binds NULL. The lookup then finds nothing and the method returns
    // null.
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
    // The signal lets Room cancel the running SQLite query when the calling coroutine is
    // cancelled. The false passed to execute means this read opens no transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<RecentMedia>() {
      @Override
      public RecentMedia call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          // Columns are found by name, so the order of SELECT * does not matter here. A missing
          // column makes the lookup throw instead of reading from the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfSpaceOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceOrgId");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSmhkey = CursorUtil.getColumnIndexOrThrow(_cursor, "smhkey");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfCrc64 = CursorUtil.getColumnIndexOrThrow(_cursor, "crc64");
          final int _cursorIndexOfInode = CursorUtil.getColumnIndexOrThrow(_cursor, "inode");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
          final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modification_time");
          final int _cursorIndexOfVisitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "visitTime");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
          final int _cursorIndexOfPreviewByDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_doc");
          final int _cursorIndexOfPreviewByCI = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_ci");
          final int _cursorIndexOfPreviewAsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_as_icon");
          final int _cursorIndexOfAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "authority");
          final int _cursorIndexOfAuthorityBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authority_btn");
          final int _cursorIndexOfLocalSync = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sync");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_id");
          final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
          final int _cursorIndexOfFavoriteGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteGroupId");
          final int _cursorIndexOfIsAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthorized");
          final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
          final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "authType");
          final int _cursorIndexOfTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "team");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_url");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfPageOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "page_offset");
          final int _cursorIndexOfStickTop = CursorUtil.getColumnIndexOrThrow(_cursor, "stick_top");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
          final int _cursorIndexOfVirusAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "virusAuditStatus");
          final int _cursorIndexOfSensitiveWordAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus");
          final int _cursorIndexOfHasApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "hasApplied");
          final int _cursorIndexOfCanApply = CursorUtil.getColumnIndexOrThrow(_cursor, "canApply");
          final int _cursorIndexOfCurrentRoleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentRoleIds");
          final RecentMedia _result;
          // Only the first row is read. If moveToFirst returns false there is no match, and the
          // result is null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSpaceId;
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null;
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            }
            final Long _tmpSpaceOrgId;
            if (_cursor.isNull(_cursorIndexOfSpaceOrgId)) {
              _tmpSpaceOrgId = null;
            } else {
              _tmpSpaceOrgId = _cursor.getLong(_cursorIndexOfSpaceOrgId);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpSmhkey;
            if (_cursor.isNull(_cursorIndexOfSmhkey)) {
              _tmpSmhkey = null;
            } else {
              _tmpSmhkey = _cursor.getString(_cursorIndexOfSmhkey);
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
            // Type, file type, visible, page, page offset, stick top, context id, hasApplied and
            // canApply are read with no null check. The binders above always write non-null values
            // to these columns.
            final MediaType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            _tmpType = converters.intToMediaType(_tmp);
            final FileType _tmpFileType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFileType);
            _tmpFileType = converters.intToFileType(_tmp_1);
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
            final String _tmpVisitTime;
            if (_cursor.isNull(_cursorIndexOfVisitTime)) {
              _tmpVisitTime = null;
            } else {
              _tmpVisitTime = _cursor.getString(_cursorIndexOfVisitTime);
            }
            final String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null;
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            // A NULL preview flag stays null instead of becoming false, which keeps the three
            // states the binder wrote. A stored 1 gives true, 0 gives false and NULL gives null.
            final Boolean _tmpPreviewByDoc;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
            }
            if (_tmp_2 == null) {
              _tmpPreviewByDoc = null;
            } else {
              _tmpPreviewByDoc = _tmp_2 != 0;
            }
            final Boolean _tmpPreviewByCI;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPreviewByCI);
            }
            if (_tmp_3 == null) {
              _tmpPreviewByCI = null;
            } else {
              _tmpPreviewByCI = _tmp_3 != 0;
            }
            final Boolean _tmpPreviewAsIcon;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
            }
            if (_tmp_4 == null) {
              _tmpPreviewAsIcon = null;
            } else {
              _tmpPreviewAsIcon = _tmp_4 != 0;
            }
            // For converter-backed columns, a NULL column passes null to the stringTo...
            // converter, so that converter decides what an absent value becomes.
            final MediaAuthority _tmpAuthority;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAuthority)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAuthority);
            }
            _tmpAuthority = converters.stringToMediaAuthority(_tmp_5);
            final MediaAuthorityButton _tmpAuthorityBtn;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfAuthorityBtn);
            }
            _tmpAuthorityBtn = converters.stringToMediaAuthorityButton(_tmp_6);
            final LocalSync _tmpLocalSync;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfLocalSync)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfLocalSync);
            }
            _tmpLocalSync = converters.stringToLocalSync(_tmp_7);
            final Long _tmpFavoriteId;
            if (_cursor.isNull(_cursorIndexOfFavoriteId)) {
              _tmpFavoriteId = null;
            } else {
              _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId);
            }
            final boolean _tmpVisible;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfVisible);
            _tmpVisible = _tmp_8 != 0;
            final Long _tmpFavoriteGroupId;
            if (_cursor.isNull(_cursorIndexOfFavoriteGroupId)) {
              _tmpFavoriteGroupId = null;
            } else {
              _tmpFavoriteGroupId = _cursor.getLong(_cursorIndexOfFavoriteGroupId);
            }
            final Boolean _tmpIsAuthorized;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIsAuthorized)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsAuthorized);
            }
            if (_tmp_9 == null) {
              _tmpIsAuthorized = null;
            } else {
              _tmpIsAuthorized = _tmp_9 != 0;
            }
            final String _tmpDownloadPath;
            if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
              _tmpDownloadPath = null;
            } else {
              _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            }
            final Integer _tmpAuthType;
            if (_cursor.isNull(_cursorIndexOfAuthType)) {
              _tmpAuthType = null;
            } else {
              _tmpAuthType = _cursor.getInt(_cursorIndexOfAuthType);
            }
            final DirectoryContentTeam _tmpTeam;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfTeam)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfTeam);
            }
            _tmpTeam = converters.stringToDirectoryContentTeam(_tmp_10);
            final DirectoryContentUser _tmpUser;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfUser);
            }
            _tmpUser = converters.stringToDirectoryContentUser(_tmp_11);
            final DirectoryContentGroup _tmpGroup;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfGroup)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfGroup);
            }
            _tmpGroup = converters.stringToDirectoryContentGroup(_tmp_12);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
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
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfStickTop);
            _tmpStickTop = _tmp_13 != 0;
            final long _tmpContextId;
            _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            final Integer _tmpVirusAuditStatus;
            if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
              _tmpVirusAuditStatus = null;
            } else {
              _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus);
            }
            final Integer _tmpSensitiveWordAuditStatus;
            if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
              _tmpSensitiveWordAuditStatus = null;
            } else {
              _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus);
            }
            final boolean _tmpHasApplied;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfHasApplied);
            _tmpHasApplied = _tmp_14 != 0;
            final boolean _tmpCanApply;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfCanApply);
            _tmpCanApply = _tmp_15 != 0;
            final List<Integer> _tmpCurrentRoleIds;
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfCurrentRoleIds);
            }
            _tmpCurrentRoleIds = converters.stringToIntList(_tmp_16);
            // The constructor arguments follow the table's column order, 43 in all.
            // fillMediaForContexts uses the same call, so a new field must be added in both
            // places.
            _result = new RecentMedia(_tmpId,_tmpSpaceId,_tmpSpaceOrgId,_tmpPath,_tmpSmhkey,_tmpName,_tmpContentType,_tmpCrc64,_tmpInode,_tmpSize,_tmpType,_tmpFileType,_tmpCreationTime,_tmpModificationTime,_tmpVisitTime,_tmpETag,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpAuthority,_tmpAuthorityBtn,_tmpLocalSync,_tmpFavoriteId,_tmpVisible,_tmpFavoriteGroupId,_tmpIsAuthorized,_tmpDownloadPath,_tmpAuthType,_tmpTeam,_tmpUser,_tmpGroup,_tmpUserId,_tmpDescription,_tmpThumbUrl,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpHasApplied,_tmpCanApply,_tmpCurrentRoleIds);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released whether the mapping succeeds or
          // throws, so a failed read still frees the pool slot.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Emits one organization's context together with its media: once when collected, and again
  // whenever recent_media or recent_media_context changes. The context row is read first, then its
  // media are loaded by context id in a second query. Both queries run in the same transaction, so
  // they see one consistent state.
  @Override
  public Flow<RecentMediaContent> observeContext(final long organizationId) {
    final String _sql = "SELECT * FROM recent_media_context WHERE organization_id = ?";
    // Acquired once for the whole life of the flow, because each table change runs the callable
    // again with this same bound query. It is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, organizationId);
    // The table list decides which writes trigger a new emission. A media insert therefore causes
    // a re-emission even though the main query reads only the context table, because the media
    // lists are loaded on each run.
    return CoroutinesRoom.createFlow(database, true, new String[]{"recent_media","recent_media_context"}, new Callable<RecentMediaContent>() {
      @Override
      public RecentMediaContent call() throws Exception {
        // The explicit transaction keeps the context query and the media query in
        // fillMediaForContexts from seeing different data if a write lands between them.
        database.beginTransaction();
        try {
          final RecentMediaContent _result;
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
            final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
            final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
            final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
            final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
            final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
            final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
            final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
            // Maps each context row's id to a media list. The keys come from the context table's
            // id column, which recent_media rows point to through context_id.
            final LongSparseArray<ArrayList<RecentMedia>> _collectionMedia = new LongSparseArray<ArrayList<RecentMedia>>();
            // The first pass over all rows only collects the distinct context ids. A repeated id
            // reuses the list already stored for it.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<RecentMedia> _tmpMediaCollection = _collectionMedia.get(_tmpKey);
              if (_tmpMediaCollection == null) {
                _tmpMediaCollection = new ArrayList<RecentMedia>();
                _collectionMedia.put(_tmpKey, _tmpMediaCollection);
              }
            }
            // Rewinds the cursor after the key pass so that the rows can be read again.
            _cursor.moveToPosition(-1);
            // Loads every recent_media row whose context_id is one of the collected ids into the
            // matching list. With no context rows the map is empty and no media query runs.
            fillMediaForContexts(_collectionMedia);
            // Only the first context row becomes the result. Media are loaded for every collected
            // id, but the lists of any later rows for the same organization_id are not returned.
            if (_cursor.moveToFirst()) {
              final RecentMediaContext _tmpContext;
              // The context is null only when all nine of its columns are NULL. Otherwise it is
              // built, even if some nullable columns are empty.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfTotalNum) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfMarker) && _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfOrderType) && _cursor.isNull(_cursorIndexOfOrderDirection) && _cursor.isNull(_cursorIndexOfETag))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpOrganizationId;
                _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
                // id and organization id go through the constructor and the rest through setters,
                // so any field the constructor does not take has to be set here to survive the
                // read.
                _tmpContext = new RecentMediaContext(_tmpId, _tmpOrganizationId);
                final Integer _tmpTotalNum;
                if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                  _tmpTotalNum = null;
                } else {
                  _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum);
                }
                _tmpContext.setTotalNum(_tmpTotalNum);
                final int _tmpNextPage;
                // next_page, truncated, order type and order direction have no null branch; the
                // binder always writes them as numbers.
                _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage);
                _tmpContext.setNextPage(_tmpNextPage);
                final String _tmpMarker;
                if (_cursor.isNull(_cursorIndexOfMarker)) {
                  _tmpMarker = null;
                } else {
                  _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
                }
                _tmpContext.setMarker(_tmpMarker);
                final boolean _tmpTruncated;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfTruncated);
                _tmpTruncated = _tmp != 0;
                _tmpContext.setTruncated(_tmpTruncated);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOrderType);
                _tmpContext.setOrderType(converters.intToOrderType(_tmp_1));
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfOrderDirection);
                _tmpContext.setOrderDirection(converters.intToOrderDirection(_tmp_2));
                final String _tmpETag;
                if (_cursor.isNull(_cursorIndexOfETag)) {
                  _tmpETag = null;
                } else {
                  _tmpETag = _cursor.getString(_cursorIndexOfETag);
                }
                _tmpContext.setETag(_tmpETag);
              } else {
                _tmpContext = null;
              }
              final ArrayList<RecentMedia> _tmpMediaCollection_1;
              final long _tmpKey_1;
              // Looks up the list for this row's id again. If no list exists, a fresh empty one is
              // used, so the content built below never gets a null media list.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              final ArrayList<RecentMedia> _collection = _collectionMedia.get(_tmpKey_1);
              if (_collection == null) {
                _tmpMediaCollection_1 = new ArrayList<RecentMedia>();
              } else {
                _tmpMediaCollection_1 = _collection;
              }
              // A context with no media still produces content with an empty list. For example, a
              // context with id 3 and no rows whose context_id is 3 gives an empty list.
              _result = new RecentMediaContent(_tmpContext, _tmpMediaCollection_1);
            } else {
              // If the organization has no context row, the flow emits null.
              _result = null;
            }
            // The transaction is marked successful only after the result is built. An exception
            // while reading ends the transaction without success and reaches the flow's collector.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query when the callable is garbage collected. The flow may run the
        // query any number of times, so there is no fixed last run at which to release it.
        _statement.release();
      }
    });
  }

  // Returns the first recent_media_context row for the organization, without its media, or null
  // when there is none. It reads once and does not keep observing.
  @Override
  public Object getContext(final long organizationId,
      final Continuation<? super RecentMediaContext> continuation) {
    final String _sql = "SELECT * FROM recent_media_context WHERE organization_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, organizationId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<RecentMediaContext>() {
      @Override
      public RecentMediaContext call() throws Exception {
        // Uses the same SQL as observeContext but no transaction, because only one table is read.
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
          final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
          final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
          final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
          final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
          final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
          final RecentMediaContext _result;
          // Builds the context the same way observeContext does: id and organization id go into
          // the constructor, and the other seven columns are set afterwards.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            _result = new RecentMediaContext(_tmpId, _tmpOrganizationId);
            final Integer _tmpTotalNum;
            if (_cursor.isNull(_cursorIndexOfTotalNum)) {
              _tmpTotalNum = null;
            } else {
              _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum);
            }
            _result.setTotalNum(_tmpTotalNum);
            final int _tmpNextPage;
            _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage);
            _result.setNextPage(_tmpNextPage);
            final String _tmpMarker;
            if (_cursor.isNull(_cursorIndexOfMarker)) {
              _tmpMarker = null;
            } else {
              _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
            }
            _result.setMarker(_tmpMarker);
            final boolean _tmpTruncated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTruncated);
            _tmpTruncated = _tmp != 0;
            _result.setTruncated(_tmpTruncated);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOrderType);
            _result.setOrderType(converters.intToOrderType(_tmp_1));
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOrderDirection);
            _result.setOrderDirection(converters.intToOrderDirection(_tmp_2));
            final String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null;
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            _result.setETag(_tmpETag);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query in finally frees the pooled slot even when
          // a converter throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Adds each context's media rows to its list; keys are queried in chunks within SQLite's bind limit.
  public final void fillMediaForContexts(final LongSparseArray<ArrayList<RecentMedia>> $this$fillMediaForContexts) {
    // An empty map means there are no keys to bind, so the method returns before building any
    // query.
    if ($this$fillMediaForContexts.isEmpty()) {
      return;
    }
    // Each chunk has at most MAX_BIND_PARAMETER_CNT keys and is filled by a recursive call that
    // takes the short path below. With a limit of 999, 2,100 keys lead to calls with 999, 999 and
    // 102 keys.
    if ($this$fillMediaForContexts.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RecentMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<RecentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpInnerMapIndex = 0;
      final int _limit = $this$fillMediaForContexts.size();
      int _mapIndex = 0;
      while (_mapIndex < _limit) {
        // The chunk map holds the same list objects as the caller's map. Filling a chunk therefore
        // fills the caller's lists, and no merge is needed afterwards.
        _tmpInnerMap.put($this$fillMediaForContexts.keyAt(_mapIndex), $this$fillMediaForContexts.valueAt(_mapIndex));
        _tmpInnerMapIndex++;
        // A full chunk is queried at once and replaced by a new empty map, and the chunk count
        // restarts at 0.
        if (_tmpInnerMapIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fillMediaForContexts(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RecentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpInnerMapIndex = 0;
        }
        _mapIndex++;
      }
      // Queries whatever is left after the last full chunk. If the key count is an exact multiple
      // of the limit, nothing is left and the call is skipped.
      if (_tmpInnerMapIndex > 0) {
        fillMediaForContexts(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The column list is written out so that the fixed cursor indices 0 to 42 below match it. The
    // IN list gets one placeholder per key.
    _stringBuilder.append("SELECT `id`,`space_id`,`spaceOrgId`,`path`,`smhkey`,`name`,`content_type`,`crc64`,`inode`,`size`,`type`,`file_type`,`creation_time`,`modification_time`,`visitTime`,`eTag`,`preview_by_doc`,`preview_by_ci`,`preview_as_icon`,`authority`,`authority_btn`,`local_sync`,`favorite_id`,`visible`,`favoriteGroupId`,`isAuthorized`,`downloadPath`,`authType`,`team`,`user`,`group`,`userId`,`description`,`thumb_url`,`page`,`page_offset`,`stick_top`,`context_id`,`virusAuditStatus`,`sensitiveWordAuditStatus`,`hasApplied`,`canApply`,`currentRoleIds` FROM `recent_media` WHERE `context_id` IN (");
    final int _inputSize = $this$fillMediaForContexts.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one argument per key and nothing else. A map with 3 keys gives 3 placeholders,
    // bound at 1, 2 and 3 in the array's ascending key order.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < $this$fillMediaForContexts.size(); i++) {
      long _item = $this$fillMediaForContexts.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs synchronously on the caller's thread with no cancellation signal, inside whatever
    // transaction the caller holds. observeContext calls it from within its own transaction.
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // If the result has no context_id column, the rows cannot be matched to keys, and the lists
      // are left as they were.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "context_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These indices are fixed positions in the SELECT list above, not names looked up at run
      // time. Reordering that list means renumbering them.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfSpaceId = 1;
      final int _cursorIndexOfSpaceOrgId = 2;
      final int _cursorIndexOfPath = 3;
      final int _cursorIndexOfSmhkey = 4;
      final int _cursorIndexOfName = 5;
      final int _cursorIndexOfContentType = 6;
      final int _cursorIndexOfCrc64 = 7;
      final int _cursorIndexOfInode = 8;
      final int _cursorIndexOfSize = 9;
      final int _cursorIndexOfType = 10;
      final int _cursorIndexOfFileType = 11;
      final int _cursorIndexOfCreationTime = 12;
      final int _cursorIndexOfModificationTime = 13;
      final int _cursorIndexOfVisitTime = 14;
      final int _cursorIndexOfETag = 15;
      final int _cursorIndexOfPreviewByDoc = 16;
      final int _cursorIndexOfPreviewByCI = 17;
      final int _cursorIndexOfPreviewAsIcon = 18;
      final int _cursorIndexOfAuthority = 19;
      final int _cursorIndexOfAuthorityBtn = 20;
      final int _cursorIndexOfLocalSync = 21;
      final int _cursorIndexOfFavoriteId = 22;
      final int _cursorIndexOfVisible = 23;
      final int _cursorIndexOfFavoriteGroupId = 24;
      final int _cursorIndexOfIsAuthorized = 25;
      final int _cursorIndexOfDownloadPath = 26;
      final int _cursorIndexOfAuthType = 27;
      final int _cursorIndexOfTeam = 28;
      final int _cursorIndexOfUser = 29;
      final int _cursorIndexOfGroup = 30;
      final int _cursorIndexOfUserId = 31;
      final int _cursorIndexOfDescription = 32;
      final int _cursorIndexOfThumbUrl = 33;
      final int _cursorIndexOfPage = 34;
      final int _cursorIndexOfPageOffset = 35;
      final int _cursorIndexOfStickTop = 36;
      final int _cursorIndexOfContextId = 37;
      final int _cursorIndexOfVirusAuditStatus = 38;
      final int _cursorIndexOfSensitiveWordAuditStatus = 39;
      final int _cursorIndexOfHasApplied = 40;
      final int _cursorIndexOfCanApply = 41;
      final int _cursorIndexOfCurrentRoleIds = 42;
      // Each media row is appended to the list for its context_id. The query has no ORDER BY, so
      // the order within a list is whatever order SQLite returns.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose key has no list is skipped. The IN filter already limits rows to the bound
        // keys.
        final ArrayList<RecentMedia> _tmpRelation = $this$fillMediaForContexts.get(_tmpKey);
        if (_tmpRelation != null) {
          final RecentMedia _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          final Long _tmpSpaceOrgId;
          if (_cursor.isNull(_cursorIndexOfSpaceOrgId)) {
            _tmpSpaceOrgId = null;
          } else {
            _tmpSpaceOrgId = _cursor.getLong(_cursorIndexOfSpaceOrgId);
          }
          final String _tmpPath;
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          final String _tmpSmhkey;
          if (_cursor.isNull(_cursorIndexOfSmhkey)) {
            _tmpSmhkey = null;
          } else {
            _tmpSmhkey = _cursor.getString(_cursorIndexOfSmhkey);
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
          final MediaType _tmpType;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfType);
          _tmpType = converters.intToMediaType(_tmp);
          final FileType _tmpFileType;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfFileType);
          _tmpFileType = converters.intToFileType(_tmp_1);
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
          final String _tmpVisitTime;
          if (_cursor.isNull(_cursorIndexOfVisitTime)) {
            _tmpVisitTime = null;
          } else {
            _tmpVisitTime = _cursor.getString(_cursorIndexOfVisitTime);
          }
          final String _tmpETag;
          if (_cursor.isNull(_cursorIndexOfETag)) {
            _tmpETag = null;
          } else {
            _tmpETag = _cursor.getString(_cursorIndexOfETag);
          }
          final Boolean _tmpPreviewByDoc;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
          }
          if (_tmp_2 == null) {
            _tmpPreviewByDoc = null;
          } else {
            _tmpPreviewByDoc = _tmp_2 != 0;
          }
          final Boolean _tmpPreviewByCI;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreviewByCI);
          }
          if (_tmp_3 == null) {
            _tmpPreviewByCI = null;
          } else {
            _tmpPreviewByCI = _tmp_3 != 0;
          }
          final Boolean _tmpPreviewAsIcon;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
          }
          if (_tmp_4 == null) {
            _tmpPreviewAsIcon = null;
          } else {
            _tmpPreviewAsIcon = _tmp_4 != 0;
          }
          final MediaAuthority _tmpAuthority;
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfAuthority)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfAuthority);
          }
          _tmpAuthority = converters.stringToMediaAuthority(_tmp_5);
          final MediaAuthorityButton _tmpAuthorityBtn;
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfAuthorityBtn);
          }
          _tmpAuthorityBtn = converters.stringToMediaAuthorityButton(_tmp_6);
          final LocalSync _tmpLocalSync;
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfLocalSync)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfLocalSync);
          }
          _tmpLocalSync = converters.stringToLocalSync(_tmp_7);
          final Long _tmpFavoriteId;
          if (_cursor.isNull(_cursorIndexOfFavoriteId)) {
            _tmpFavoriteId = null;
          } else {
            _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId);
          }
          final boolean _tmpVisible;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfVisible);
          _tmpVisible = _tmp_8 != 0;
          final Long _tmpFavoriteGroupId;
          if (_cursor.isNull(_cursorIndexOfFavoriteGroupId)) {
            _tmpFavoriteGroupId = null;
          } else {
            _tmpFavoriteGroupId = _cursor.getLong(_cursorIndexOfFavoriteGroupId);
          }
          final Boolean _tmpIsAuthorized;
          final Integer _tmp_9;
          if (_cursor.isNull(_cursorIndexOfIsAuthorized)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsAuthorized);
          }
          if (_tmp_9 == null) {
            _tmpIsAuthorized = null;
          } else {
            _tmpIsAuthorized = _tmp_9 != 0;
          }
          final String _tmpDownloadPath;
          if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
            _tmpDownloadPath = null;
          } else {
            _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
          }
          final Integer _tmpAuthType;
          if (_cursor.isNull(_cursorIndexOfAuthType)) {
            _tmpAuthType = null;
          } else {
            _tmpAuthType = _cursor.getInt(_cursorIndexOfAuthType);
          }
          final DirectoryContentTeam _tmpTeam;
          final String _tmp_10;
          if (_cursor.isNull(_cursorIndexOfTeam)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _cursor.getString(_cursorIndexOfTeam);
          }
          _tmpTeam = converters.stringToDirectoryContentTeam(_tmp_10);
          final DirectoryContentUser _tmpUser;
          final String _tmp_11;
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getString(_cursorIndexOfUser);
          }
          _tmpUser = converters.stringToDirectoryContentUser(_tmp_11);
          final DirectoryContentGroup _tmpGroup;
          final String _tmp_12;
          if (_cursor.isNull(_cursorIndexOfGroup)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _cursor.getString(_cursorIndexOfGroup);
          }
          _tmpGroup = converters.stringToDirectoryContentGroup(_tmp_12);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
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
          final int _tmp_13;
          _tmp_13 = _cursor.getInt(_cursorIndexOfStickTop);
          _tmpStickTop = _tmp_13 != 0;
          final long _tmpContextId;
          _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
          final Integer _tmpVirusAuditStatus;
          if (_cursor.isNull(_cursorIndexOfVirusAuditStatus)) {
            _tmpVirusAuditStatus = null;
          } else {
            _tmpVirusAuditStatus = _cursor.getInt(_cursorIndexOfVirusAuditStatus);
          }
          final Integer _tmpSensitiveWordAuditStatus;
          if (_cursor.isNull(_cursorIndexOfSensitiveWordAuditStatus)) {
            _tmpSensitiveWordAuditStatus = null;
          } else {
            _tmpSensitiveWordAuditStatus = _cursor.getInt(_cursorIndexOfSensitiveWordAuditStatus);
          }
          final boolean _tmpHasApplied;
          final int _tmp_14;
          _tmp_14 = _cursor.getInt(_cursorIndexOfHasApplied);
          _tmpHasApplied = _tmp_14 != 0;
          final boolean _tmpCanApply;
          final int _tmp_15;
          _tmp_15 = _cursor.getInt(_cursorIndexOfCanApply);
          _tmpCanApply = _tmp_15 != 0;
          final List<Integer> _tmpCurrentRoleIds;
          final String _tmp_16;
          if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) {
            _tmp_16 = null;
          } else {
            _tmp_16 = _cursor.getString(_cursorIndexOfCurrentRoleIds);
          }
          _tmpCurrentRoleIds = converters.stringToIntList(_tmp_16);
          _item_1 = new RecentMedia(_tmpId,_tmpSpaceId,_tmpSpaceOrgId,_tmpPath,_tmpSmhkey,_tmpName,_tmpContentType,_tmpCrc64,_tmpInode,_tmpSize,_tmpType,_tmpFileType,_tmpCreationTime,_tmpModificationTime,_tmpVisitTime,_tmpETag,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpAuthority,_tmpAuthorityBtn,_tmpLocalSync,_tmpFavoriteId,_tmpVisible,_tmpFavoriteGroupId,_tmpIsAuthorized,_tmpDownloadPath,_tmpAuthType,_tmpTeam,_tmpUser,_tmpGroup,_tmpUserId,_tmpDescription,_tmpThumbUrl,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpHasApplied,_tmpCanApply,_tmpCurrentRoleIds);
          // Appends to the list the caller created; observeContext then passes that list into
          // RecentMediaContent.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor even when building an entity throws, and the exception then reaches the
      // caller's transaction.
      _cursor.close();
    }
  }
}
