/*
 * Room data access for favorite media, stored as context rows in favorite_media_context and media
 * rows in favorite_media, linked through context_id. Writes go through insert adapters (INSERT OR
 * REPLACE), a delete-by-id adapter or shared UPDATE/DELETE statements, most of them keyed by
 * space_id and path, and each runs inside a transaction; some writes are handed to helper objects
 * run under withTransaction. Reads map cursor columns back into entities through the one shared
 * DatabaseConverters instance, so binder and reader column orders must match. One-shot reads
 * suspend on a Continuation, and the observe methods return Flows that re-query whenever the named
 * tables change.
 */
package app.batch2;

import app.dao.ThreeArgInvoker;
import app.dao.TwoArgInvoker;
import app.data.DatabaseConverters;
import app.sharedmedia.dao.ContentDispatchLambda;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia;
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent;
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Each suspending method returns Object because it follows the Kotlin suspend calling convention:
 * it takes the caller's Continuation and returns either the result or the suspension marker
 * produced by CoroutinesRoom or withTransaction. All fields are final and are set once in the
 * constructor.
 */
@SuppressWarnings("unchecked")
public final class FavoriteMediaDaoImpl implements FavoriteMediaDao {
    /**
     * Every adapter, shared statement, query and transaction here is bound to this database.
     * Writes open transactions on it directly with beginTransaction and endTransaction, and
     * observeContent uses it to keep its two reads inside one transaction.
     */
    public final RoomDatabase __db;

    /**
     * One converter instance serves all binders and readers. It turns enums, order settings,
     * authority, sync, user/group/team objects and the role-id list into the int or string stored
     * in a column, and back again. Each pair must invert the other (intToMediaType undoing
     * mediaTypeToInt, and so on), or an entity that is written and read back comes out different.
     */
    public final DatabaseConverters __converters = new DatabaseConverters();

    /**
     * Upserts one favorite_media_context row per call; insertContext runs it inside its own
     * transaction.
     */
    public final EntityInsertionAdapter<FavoriteMediaContext> __insertAdapterOfFavoriteMediaContext;

    /**
     * Upserts favorite_media rows with all 37 columns at once; insertMedia passes it a whole list,
     * so every element reuses the same compiled statement.
     */
    public final EntityInsertionAdapter<FavoriteMedia> __insertAdapterOfFavoriteMedia;

    /**
     * Deletes a favorite_media row by its id alone; deleteMedia calls it.
     */
    public final FavoriteMediaDeletionAdapter __deletionAdapterOfFavoriteMedia;

    /**
     * Each shared statement below compiles its SQL on the first acquire() and hands that one
     * compiled statement out again whenever it is free. Every caller must bind all placeholders
     * anew and call release() in a finally block. Without the release, later acquires keep
     * compiling fresh statements instead of reusing the cached one.
     */
    public final UpdateDownloadPathStatement __preparedStmtOfUpdateDownloadPath;

    public final DeleteByContextIdStatement __preparedStmtOfDeleteByContextId;

    public final DeleteByFavoriteIdStatement __preparedStmtOfDeleteByFavoriteId;

    public final UpdateVisibleStatement __preparedStmtOfUpdateVisible;

    public final ClearLocalSyncStatement __preparedStmtOfClearLocalSync;

    public final RenameMediaStatement __preparedStmtOfRenameMedia;

    public final DeleteAllMediaStatement __preparedStmtOfDeleteAllMedia;

    /**
     * Creates every adapter and shared statement once, before any method runs. None of them
     * touches the database here, because each one compiles its SQL only when it is first acquired.
     * The database passed in must hold both tables, since every later query and transaction uses
     * it.
     */
    public FavoriteMediaDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means that a context colliding with an existing row on a primary or
        // unique key deletes that row and writes the new one in full; no column keeps its old
        // value.
        this.__insertAdapterOfFavoriteMediaContext = new EntityInsertionAdapter<FavoriteMediaContext>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a context whose id is still 0
                // is inserted with a NULL id rather than a literal 0. The nine placeholders map
                // one-to-one, in order, onto bind indexes 1 to 9 below.
                return "INSERT OR REPLACE INTO `favorite_media_context` (`id`,`organization_id`,`total_num`,`next_page`,`marker`,`truncated`,`order_type`,`order_direction`,`e_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            // Binds the context's fields by 1-based position, in the column order of createQuery.
            // Nullable values (totalNum, marker, eTag) become SQL NULL. organizationId, nextPage
            // and truncated are bound directly as numbers and never as NULL.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                                @NonNull final FavoriteMediaContext entity) {
                // The id is bound as a plain long; together with nullif in the SQL, a value of 0
                // stands for a context that has no id yet.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getOrganizationId());
                if (entity.getTotalNum() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getTotalNum());
                }
                statement.bindLong(4, entity.getNextPage());
                // A null marker is stored as NULL and read back as null, not as an empty string,
                // so readers can tell an absent marker from an empty one.
                if (entity.getMarker() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMarker());
                }
                // SQLite has no boolean type, so truncated is stored as 1 or 0; getMediaContext
                // and observeContent read any non-zero value back as true.
                final int _tmp = entity.getTruncated() ? 1 : 0;
                statement.bindLong(6, _tmp);
                // Order type and direction are stored as the ints the converters choose. Reading
                // uses intToOrderType and intToOrderDirection, which must map the same numbers
                // back, or a saved ordering changes on reload.
                statement.bindLong(7, __converters.orderTypeToInt(entity.getOrderType()));
                statement.bindLong(8, __converters.orderDirectionToInt(entity.getOrderDirection()));
                // eTag follows the same rule as marker: null is written as NULL.
                if (entity.getETag() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getETag());
                }
            }
        };
        // Insert adapter for media rows. Its 37 placeholders and the 37 bind calls below must stay
        // in the order of the column list. The readers use that same order when they pass values
        // to FavoriteMedia's constructor.
        this.__insertAdapterOfFavoriteMedia = new EntityInsertionAdapter<FavoriteMedia>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // As with contexts, nullif maps an id of 0 to NULL. INSERT OR REPLACE overwrites
                // the whole row on a key conflict, so a field left empty in the new entity is lost
                // rather than kept from the old row.
                return "INSERT OR REPLACE INTO `favorite_media` (`id`,`space_id`,`favorite_id`,`name`,`path`,`visible`,`type`,`file_type`,`modification_time`,`size`,`crc64`,`inode`,`e_tag`,`preview_by_doc`,`preview_by_ci`,`preview_as_icon`,`authority`,`authority_btn`,`local_sync`,`user`,`group`,`team`,`spaceOrgId`,`favoriteTime`,`downloadPath`,`isAuthorized`,`authType`,`virusAuditStatus`,`sensitiveWordAuditStatus`,`hasApplied`,`canApply`,`currentRoleIds`,`thumb_url`,`page`,`page_offset`,`stick_top`,`context_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                                @NonNull final FavoriteMedia entity) {
                statement.bindLong(1, entity.getId());
                // spaceId may be null. A row stored with a NULL space_id is never found by the
                // (space_id, path) lookups, updates or deletes, because NULL never equals a bound
                // value in SQL.
                if (entity.getSpaceId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSpaceId());
                }
                // id, favoriteId, visible, type, fileType, hasApplied, canApply, page, pageOffset,
                // stickTop and contextId have no NULL branch. Every other column may be written as
                // NULL.
                statement.bindLong(3, entity.getFavoriteId());
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                // The path column is filled from the entity's smhKey, so all the (space_id, path)
                // lookups, updates and deletes in this class match on smhKey.
                if (entity.getSmhKey() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSmhKey());
                }
                // visible is stored as 1 or 0, and the readers treat any non-zero value as true.
                final int _tmp = entity.getVisible() ? 1 : 0;
                statement.bindLong(6, _tmp);
                // type and file_type are written as the ints the converters pick. There is no NULL
                // branch for them, and the readers decode them with intToMediaType and
                // intToFileType.
                statement.bindLong(7, __converters.mediaTypeToInt(entity.getType()));
                statement.bindLong(8, __converters.fileTypeToInt(entity.getFileType()));
                if (entity.getModificationTime() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getModificationTime());
                }
                // size is bound as a long only when it is present, so NULL marks an unknown size
                // and stays distinct from a size of 0.
                if (entity.getSize() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getSize());
                }
                if (entity.getCrc64() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCrc64());
                }
                if (entity.getInode() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getInode());
                }
                if (entity.getETag() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getETag());
                }
                // Nullable Booleans keep three states: null becomes SQL NULL, true becomes 1 and
                // false becomes 0. Readers map NULL back to null instead of false, so an unknown
                // preview flag stays unknown after a round trip.
                final Integer _tmp_1;
                if (entity.getPreviewByDoc() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getPreviewByDoc() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_1);
                }
                final Integer _tmp_2;
                if (entity.getPreviewByCI() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.getPreviewByCI() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, _tmp_2);
                }
                final Integer _tmp_3;
                if (entity.getPreviewAsIcon() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.getPreviewAsIcon() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_3);
                }
                // Authority objects are stored as strings made by the converter. When the
                // converter returns null the column is written as NULL, and readers pass that null
                // straight back to stringToMediaAuthority.
                final String _tmp_4 = __converters.mediaAuthorityToString(entity.getAuthority());
                if (_tmp_4 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, _tmp_4);
                }
                final String _tmp_5 = __converters.mediaAuthorityButtonToString(entity.getAuthorityBtn());
                if (_tmp_5 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, _tmp_5);
                }
                // localSync becomes a string column; clearLocalSync can later reset it to NULL
                // without rewriting the rest of the row.
                final String _tmp_6 = __converters.localSyncToString(entity.getLocalSync());
                if (_tmp_6 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp_6);
                }
                // The user, group and team objects are each serialised to their own string column
                // by their own converter, and each converter returning null yields NULL.
                final String _tmp_7 = __converters.directoryContentUserToString(entity.getUser());
                if (_tmp_7 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, _tmp_7);
                }
                final String _tmp_8 = __converters.directoryContentGroupToString(entity.getGroup());
                if (_tmp_8 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, _tmp_8);
                }
                final String _tmp_9 = __converters.directoryContentTeamToString(entity.getTeam());
                if (_tmp_9 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, _tmp_9);
                }
                // spaceOrgId is a nullable Long, so NULL stays distinct from 0.
                if (entity.getSpaceOrgId() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.getSpaceOrgId());
                }
                // favoriteTime and downloadPath are stored as strings or NULL; setDownloadPath can
                // later change downloadPath on its own.
                if (entity.getFavoriteTime() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getFavoriteTime());
                }
                if (entity.getDownloadPath() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getDownloadPath());
                }
                // isAuthorized uses the same three-state mapping as the preview flags: NULL, 1 or
                // 0.
                final Integer _tmp_10;
                if (entity.isAuthorized() == null) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = entity.isAuthorized() ? 1 : 0;
                }
                if (_tmp_10 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, _tmp_10);
                }
                // authType and the two audit statuses are nullable Integers, bound as longs or as
                // NULL.
                if (entity.getAuthType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindLong(27, entity.getAuthType());
                }
                if (entity.getVirusAuditStatus() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindLong(28, entity.getVirusAuditStatus());
                }
                if (entity.getSensitiveWordAuditStatus() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, entity.getSensitiveWordAuditStatus());
                }
                // hasApplied and canApply have no NULL branch and are always bound as 1 or 0.
                final int _tmp_11 = entity.getHasApplied() ? 1 : 0;
                statement.bindLong(30, _tmp_11);
                final int _tmp_12 = entity.getCanApply() ? 1 : 0;
                statement.bindLong(31, _tmp_12);
                // The role id list is flattened into one string by intListToString, and
                // stringToIntList must rebuild the same list when the row is read.
                final String _tmp_13 = __converters.intListToString(entity.getCurrentRoleIds());
                if (_tmp_13 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, _tmp_13);
                }
                // thumb_url is a nullable string column.
                if (entity.getThumbUrl() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getThumbUrl());
                }
                // page and pageOffset are bound as plain numbers with no NULL branch.
                statement.bindLong(34, entity.getPage());
                statement.bindLong(35, entity.getPageOffset());
                final int _tmp_14 = entity.getStickTop() ? 1 : 0;
                statement.bindLong(36, _tmp_14);
                // context_id links the media row to favorite_media_context.id. The relationship
                // fetch behind observeContent groups media by this value, and deleteByContextId
                // deletes by it.
                statement.bindLong(37, entity.getContextId());
            }
        };
        this.__deletionAdapterOfFavoriteMedia = new FavoriteMediaDeletionAdapter(__db);
        // Created but not stored; no method uses this adapter.
        new EntityDeletionOrUpdateAdapter<FavoriteMedia>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE OR ABORT `favorite_media` SET `id` = ?,`space_id` = ?,`favorite_id` = ?,`name` = ?,`path` = ?,`visible` = ?,`type` = ?,`file_type` = ?,`modification_time` = ?,`size` = ?,`crc64` = ?,`inode` = ?,`e_tag` = ?,`preview_by_doc` = ?,`preview_by_ci` = ?,`preview_as_icon` = ?,`authority` = ?,`authority_btn` = ?,`local_sync` = ?,`user` = ?,`group` = ?,`team` = ?,`spaceOrgId` = ?,`favoriteTime` = ?,`downloadPath` = ?,`isAuthorized` = ?,`authType` = ?,`virusAuditStatus` = ?,`sensitiveWordAuditStatus` = ?,`hasApplied` = ?,`canApply` = ?,`currentRoleIds` = ?,`thumb_url` = ?,`page` = ?,`page_offset` = ?,`stick_top` = ?,`context_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                                @NonNull final FavoriteMedia entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getSpaceId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSpaceId());
                }
                statement.bindLong(3, entity.getFavoriteId());
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getSmhKey() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSmhKey());
                }
                final int _tmp = entity.getVisible() ? 1 : 0;
                statement.bindLong(6, _tmp);
                statement.bindLong(7, __converters.mediaTypeToInt(entity.getType()));
                statement.bindLong(8, __converters.fileTypeToInt(entity.getFileType()));
                if (entity.getModificationTime() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getModificationTime());
                }
                if (entity.getSize() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getSize());
                }
                if (entity.getCrc64() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCrc64());
                }
                if (entity.getInode() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getInode());
                }
                if (entity.getETag() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getETag());
                }
                final Integer _tmp_1;
                if (entity.getPreviewByDoc() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getPreviewByDoc() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_1);
                }
                final Integer _tmp_2;
                if (entity.getPreviewByCI() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.getPreviewByCI() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, _tmp_2);
                }
                final Integer _tmp_3;
                if (entity.getPreviewAsIcon() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.getPreviewAsIcon() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_3);
                }
                final String _tmp_4 = __converters.mediaAuthorityToString(entity.getAuthority());
                if (_tmp_4 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, _tmp_4);
                }
                final String _tmp_5 = __converters.mediaAuthorityButtonToString(entity.getAuthorityBtn());
                if (_tmp_5 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, _tmp_5);
                }
                final String _tmp_6 = __converters.localSyncToString(entity.getLocalSync());
                if (_tmp_6 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp_6);
                }
                final String _tmp_7 = __converters.directoryContentUserToString(entity.getUser());
                if (_tmp_7 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, _tmp_7);
                }
                final String _tmp_8 = __converters.directoryContentGroupToString(entity.getGroup());
                if (_tmp_8 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, _tmp_8);
                }
                final String _tmp_9 = __converters.directoryContentTeamToString(entity.getTeam());
                if (_tmp_9 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, _tmp_9);
                }
                if (entity.getSpaceOrgId() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.getSpaceOrgId());
                }
                if (entity.getFavoriteTime() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getFavoriteTime());
                }
                if (entity.getDownloadPath() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getDownloadPath());
                }
                final Integer _tmp_10;
                if (entity.isAuthorized() == null) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = entity.isAuthorized() ? 1 : 0;
                }
                if (_tmp_10 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, _tmp_10);
                }
                if (entity.getAuthType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindLong(27, entity.getAuthType());
                }
                if (entity.getVirusAuditStatus() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindLong(28, entity.getVirusAuditStatus());
                }
                if (entity.getSensitiveWordAuditStatus() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, entity.getSensitiveWordAuditStatus());
                }
                final int _tmp_11 = entity.getHasApplied() ? 1 : 0;
                statement.bindLong(30, _tmp_11);
                final int _tmp_12 = entity.getCanApply() ? 1 : 0;
                statement.bindLong(31, _tmp_12);
                final String _tmp_13 = __converters.intListToString(entity.getCurrentRoleIds());
                if (_tmp_13 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, _tmp_13);
                }
                if (entity.getThumbUrl() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getThumbUrl());
                }
                statement.bindLong(34, entity.getPage());
                statement.bindLong(35, entity.getPageOffset());
                final int _tmp_14 = entity.getStickTop() ? 1 : 0;
                statement.bindLong(36, _tmp_14);
                statement.bindLong(37, entity.getContextId());
                statement.bindLong(38, entity.getId());
            }
        };
        // Created but not stored; no method uses this statement.
        new UpdateThumbUrlStatement(__db);
        this.__preparedStmtOfUpdateDownloadPath = new UpdateDownloadPathStatement(__db);
        this.__preparedStmtOfDeleteByContextId = new DeleteByContextIdStatement(__db);
        // Created but not stored; no method uses this statement.
        new DeleteByPathStatement(__db);
        this.__preparedStmtOfDeleteByFavoriteId = new DeleteByFavoriteIdStatement(__db);
        this.__preparedStmtOfUpdateVisible = new UpdateVisibleStatement(__db);
        this.__preparedStmtOfClearLocalSync = new ClearLocalSyncStatement(__db);
        this.__preparedStmtOfRenameMedia = new RenameMediaStatement(__db);
        this.__preparedStmtOfDeleteAllMedia = new DeleteAllMediaStatement(__db);
    }

    /**
     * Reads the context row of one organization once, off the caller's thread, and resumes the
     * continuation with it. It returns null when no row matches, and the first row the query
     * yields when several rows match.
     */
    @Override
    public Object getMediaContext(final long organizationId,
            final Continuation<? super FavoriteMediaContext> continuation) {
        final String _sql = "SELECT * FROM favorite_media_context WHERE organization_id = ?";
        // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument. It goes back
        // to the pool in the finally block after the cursor closes, and it must not be used after
        // that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, organizationId);
        // The cancellation signal lets a cancelled calling coroutine abort the SQLite query while
        // it runs, instead of letting it finish.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the callable on Room's query executor without a transaction, which a single
        // SELECT does not need.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FavoriteMediaContext>() {
            @Override
            @Nullable
            public FavoriteMediaContext call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // getColumnIndexOrThrow fails with an exception when a column is missing,
                    // rather than quietly reading the wrong column.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
                    final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_num");
                    final int _cursorIndexOfNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page");
                    final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
                    final int _cursorIndexOfTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "truncated");
                    final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "order_type");
                    final int _cursorIndexOfOrderDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "order_direction");
                    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
                    final FavoriteMediaContext _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOrganizationId;
                        _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
                        // id and organizationId go through the constructor, and every other field
                        // is applied afterwards with setters.
                        _result = new FavoriteMediaContext(_tmpId, _tmpOrganizationId);
                        final Integer _tmpTotalNum;
                        if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                            _tmpTotalNum = null;
                        } else {
                            _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum);
                        }
                        _result.setTotalNum(_tmpTotalNum);
                        final int _tmpNextPage;
                        // next_page and truncated are read without a null check, which matches the
                        // binder: it never writes NULL to these columns.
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
                        // Any non-zero truncated value reads as true, the inverse of the 1/0
                        // binding.
                        _tmpTruncated = _tmp != 0;
                        _result.setTruncated(_tmpTruncated);
                        final int _tmpIntToOrderType;
                        _tmpIntToOrderType = _cursor.getInt(_cursorIndexOfOrderType);
                        _result.setOrderType(__converters.intToOrderType(_tmpIntToOrderType));
                        final int _tmpIntToOrderDirection;
                        _tmpIntToOrderDirection = _cursor.getInt(_cursorIndexOfOrderDirection);
                        _result.setOrderDirection(__converters.intToOrderDirection(_tmpIntToOrderDirection));
                        final String _tmpETag;
                        if (_cursor.isNull(_cursorIndexOfETag)) {
                            _tmpETag = null;
                        } else {
                            _tmpETag = _cursor.getString(_cursorIndexOfETag);
                        }
                        _result.setETag(_tmpETag);
                    } else {
                        // No matching row yields null, so callers must handle a missing context.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the pooled query is released, both on success
                    // and on an exception.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Emits the context row of one organization together with its media list. It re-queries
     * whenever favorite_media or favorite_media_context changes, and emits null while the
     * organization has no context row.
     */
    @Override
    @NonNull
    public Flow<FavoriteMediaContent> observeContent(final long organizationId) {
        final String _sql = "SELECT * FROM favorite_media_context WHERE organization_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, organizationId);
        // true asks Room to run each query in a transaction. Both tables are listed because the
        // result mixes context and media rows, so a write to either one re-runs call().
        return CoroutinesRoom.createFlow(__db, true, new String[] {"favorite_media",
                "favorite_media_context"}, new Callable<FavoriteMediaContent>() {
            @Override
            @Nullable
            public FavoriteMediaContent call() throws Exception {
                // The transaction keeps the context query and the media query in the relationship
                // fetch inside one transaction, so a write from elsewhere cannot land between the
                // two reads.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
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
                        // Maps each context id to the list its media will be added to; this first
                        // pass over the cursor only creates the empty lists.
                        final LongSparseArray<ArrayList<FavoriteMedia>> _collectionMediaList = new LongSparseArray<ArrayList<FavoriteMedia>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey;
                            _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            // Rows that share an id also share one list, so a duplicate id does
                            // not lead to a duplicate fetch.
                            ArrayList<FavoriteMedia> _tmpMediaList = _collectionMediaList.get(_tmpKey);
                            if (_tmpMediaList == null) {
                                _tmpMediaList = new ArrayList<FavoriteMedia>();
                                _collectionMediaList.put(_tmpKey, _tmpMediaList);
                            }
                        }
                        // Rewinds the cursor after the key-collecting pass, because the rows are
                        // read again below.
                        _cursor.moveToPosition(-1);
                        // Fills every list with one IN query, or with chunks of 999 keys when
                        // there are more. The lists are filled in place, so _collectionMediaList
                        // holds the media afterwards.
                        __fetchRelationshipfavoriteMediaAsapp2batchFavoriteMedia(_collectionMediaList);
                        final FavoriteMediaContent _result;
                        // Only the first context row becomes the emitted value; with no row at
                        // all, the flow emits null.
                        if (_cursor.moveToFirst()) {
                            final FavoriteMediaContext _favoriteMediaContextResult;
                            // A row whose every context column is NULL yields a null context, and
                            // the media list is still attached. A real row is rebuilt exactly as
                            // in getMediaContext.
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfTotalNum) && _cursor.isNull(_cursorIndexOfNextPage) && _cursor.isNull(_cursorIndexOfMarker) && _cursor.isNull(_cursorIndexOfTruncated) && _cursor.isNull(_cursorIndexOfOrderType) && _cursor.isNull(_cursorIndexOfOrderDirection) && _cursor.isNull(_cursorIndexOfETag)) {
                                _favoriteMediaContextResult = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final long _tmpOrganizationId;
                                _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
                                _favoriteMediaContextResult = new FavoriteMediaContext(_tmpId, _tmpOrganizationId);
                                final Integer _tmpTotalNum;
                                if (_cursor.isNull(_cursorIndexOfTotalNum)) {
                                    _tmpTotalNum = null;
                                } else {
                                    _tmpTotalNum = _cursor.getInt(_cursorIndexOfTotalNum);
                                }
                                // The context fields are rebuilt here the same way as in
                                // getMediaContext, so a change to the mapping in one place must be
                                // copied to the other.
                                _favoriteMediaContextResult.setTotalNum(_tmpTotalNum);
                                final int _tmpNextPage;
                                _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage);
                                _favoriteMediaContextResult.setNextPage(_tmpNextPage);
                                final String _tmpMarker;
                                if (_cursor.isNull(_cursorIndexOfMarker)) {
                                    _tmpMarker = null;
                                } else {
                                    _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
                                }
                                _favoriteMediaContextResult.setMarker(_tmpMarker);
                                final boolean _tmpTruncated;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfTruncated);
                                _tmpTruncated = _tmp != 0;
                                _favoriteMediaContextResult.setTruncated(_tmpTruncated);
                                final int _tmpIntToOrderType;
                                _tmpIntToOrderType = _cursor.getInt(_cursorIndexOfOrderType);
                                _favoriteMediaContextResult.setOrderType(__converters.intToOrderType(_tmpIntToOrderType));
                                final int _tmpIntToOrderDirection;
                                _tmpIntToOrderDirection = _cursor.getInt(_cursorIndexOfOrderDirection);
                                _favoriteMediaContextResult.setOrderDirection(__converters.intToOrderDirection(_tmpIntToOrderDirection));
                                final String _tmpETag;
                                if (_cursor.isNull(_cursorIndexOfETag)) {
                                    _tmpETag = null;
                                } else {
                                    _tmpETag = _cursor.getString(_cursorIndexOfETag);
                                }
                                _favoriteMediaContextResult.setETag(_tmpETag);
                            }
                            final ArrayList<FavoriteMedia> _tmpMediaListResult;
                            final long _tmpKey_1;
                            // The id is read again to look up the list that the relationship fetch
                            // filled for this context.
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<FavoriteMedia> _tmpMediaList_1 = _collectionMediaList.get(_tmpKey_1);
                            // When the id has no list, an empty list is used instead, so the
                            // emitted content never carries a null media list.
                            if (_tmpMediaList_1 == null) {
                                _tmpMediaListResult = new ArrayList<FavoriteMedia>();
                            } else {
                                _tmpMediaListResult = _tmpMediaList_1;
                            }
                            // Pairs the possibly-null context with its media list.
                            _result = new FavoriteMediaContent(_favoriteMediaContextResult, _tmpMediaListResult);
                        } else {
                            _result = null;
                        }
                        // Marking the read-only transaction successful lets endTransaction commit
                        // it instead of rolling it back. The value is returned only after the
                        // finally blocks have closed the cursor and ended the transaction.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The query object is released only when the garbage collector finalises this
            // callable, not after each call, because the flow re-runs the same bound query every
            // time an observed table changes.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits the media row at (spaceId, path) and re-queries on each change to favorite_media. It
     * emits null while no such row exists, for example after deleteMedia, or after renameMedia has
     * moved the row to another path.
     */
    @Override
    @NonNull
    public Flow<FavoriteMedia> observeMedia(@NonNull final String spaceId,
            @NonNull final String path) {
        final String _sql = "SELECT * FROM favorite_media WHERE space_id = ? AND path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The NonNull annotations are not enforced at run time. A null from a Java caller binds
        // SQL NULL, and space_id = NULL is never true in SQL, so the flow then emits only null.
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
        // false means no transaction, since the read is a single query on one table; only
        // favorite_media is watched.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"favorite_media"}, new Callable<FavoriteMedia>() {
            @Override
            @Nullable
            public FavoriteMedia call() throws Exception {
                // Unlike the one-shot reads, this query is run without a cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                    final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // The path column is read into smhKey, mirroring the binder.
                    final int _cursorIndexOfSmhKey = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                    final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modification_time");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfCrc64 = CursorUtil.getColumnIndexOrThrow(_cursor, "crc64");
                    final int _cursorIndexOfInode = CursorUtil.getColumnIndexOrThrow(_cursor, "inode");
                    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
                    final int _cursorIndexOfPreviewByDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_doc");
                    final int _cursorIndexOfPreviewByCI = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_ci");
                    final int _cursorIndexOfPreviewAsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_as_icon");
                    final int _cursorIndexOfAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "authority");
                    final int _cursorIndexOfAuthorityBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authority_btn");
                    final int _cursorIndexOfLocalSync = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sync");
                    final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
                    final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
                    final int _cursorIndexOfTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "team");
                    final int _cursorIndexOfSpaceOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceOrgId");
                    final int _cursorIndexOfFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTime");
                    final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
                    final int _cursorIndexOfIsAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthorized");
                    final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "authType");
                    final int _cursorIndexOfVirusAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "virusAuditStatus");
                    final int _cursorIndexOfSensitiveWordAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus");
                    final int _cursorIndexOfHasApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "hasApplied");
                    final int _cursorIndexOfCanApply = CursorUtil.getColumnIndexOrThrow(_cursor, "canApply");
                    final int _cursorIndexOfCurrentRoleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentRoleIds");
                    final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_url");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfPageOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "page_offset");
                    final int _cursorIndexOfStickTop = CursorUtil.getColumnIndexOrThrow(_cursor, "stick_top");
                    final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
                    final FavoriteMedia _result;
                    // Only the first row is mapped. The query has no ORDER BY, so when several
                    // rows share space_id and path, SQLite decides which one comes first.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpSpaceId;
                        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                            _tmpSpaceId = null;
                        } else {
                            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                        }
                        final long _tmpFavoriteId;
                        _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpSmhKey;
                        if (_cursor.isNull(_cursorIndexOfSmhKey)) {
                            _tmpSmhKey = null;
                        } else {
                            _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey);
                        }
                        // visible, hasApplied, canApply and stickTop come back as true for any
                        // non-zero value.
                        final boolean _tmpVisible;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfVisible);
                        _tmpVisible = _tmp != 0;
                        final MediaType _tmpType;
                        final int _tmpIntToMediaType;
                        _tmpIntToMediaType = _cursor.getInt(_cursorIndexOfType);
                        _tmpType = __converters.intToMediaType(_tmpIntToMediaType);
                        final FileType _tmpFileType;
                        final int _tmpIntToFileType;
                        _tmpIntToFileType = _cursor.getInt(_cursorIndexOfFileType);
                        _tmpFileType = __converters.intToFileType(_tmpIntToFileType);
                        final String _tmpModificationTime;
                        if (_cursor.isNull(_cursorIndexOfModificationTime)) {
                            _tmpModificationTime = null;
                        } else {
                            _tmpModificationTime = _cursor.getString(_cursorIndexOfModificationTime);
                        }
                        final Long _tmpSize;
                        if (_cursor.isNull(_cursorIndexOfSize)) {
                            _tmpSize = null;
                        } else {
                            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                        final String _tmpETag;
                        if (_cursor.isNull(_cursorIndexOfETag)) {
                            _tmpETag = null;
                        } else {
                            _tmpETag = _cursor.getString(_cursorIndexOfETag);
                        }
                        // Three-state booleans: NULL stays null, and any other integer becomes
                        // true when it is non-zero and false when it is zero.
                        final Boolean _tmpPreviewByDoc;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
                        }
                        if (_tmp_1 == null) {
                            _tmpPreviewByDoc = null;
                        } else {
                            _tmpPreviewByDoc = _tmp_1 != 0;
                        }
                        final Boolean _tmpPreviewByCI;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPreviewByCI);
                        }
                        if (_tmp_2 == null) {
                            _tmpPreviewByCI = null;
                        } else {
                            _tmpPreviewByCI = _tmp_2 != 0;
                        }
                        final Boolean _tmpPreviewAsIcon;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
                        }
                        if (_tmp_3 == null) {
                            _tmpPreviewAsIcon = null;
                        } else {
                            _tmpPreviewAsIcon = _tmp_3 != 0;
                        }
                        // Each converter-backed column is read as a string, possibly null, and
                        // passed to the matching string-to-object converter, which receives null
                        // for a NULL column.
                        final MediaAuthority _tmpAuthority;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfAuthority)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfAuthority);
                        }
                        _tmpAuthority = __converters.stringToMediaAuthority(_tmp_4);
                        final MediaAuthorityButton _tmpAuthorityBtn;
                        final String _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfAuthorityBtn);
                        }
                        _tmpAuthorityBtn = __converters.stringToMediaAuthorityButton(_tmp_5);
                        final LocalSync _tmpLocalSync;
                        final String _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfLocalSync)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfLocalSync);
                        }
                        _tmpLocalSync = __converters.stringToLocalSync(_tmp_6);
                        final DirectoryContentUser _tmpUser;
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfUser)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfUser);
                        }
                        _tmpUser = __converters.stringToDirectoryContentUser(_tmp_7);
                        final DirectoryContentGroup _tmpGroup;
                        final String _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfGroup)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getString(_cursorIndexOfGroup);
                        }
                        _tmpGroup = __converters.stringToDirectoryContentGroup(_tmp_8);
                        final DirectoryContentTeam _tmpTeam;
                        final String _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfTeam)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getString(_cursorIndexOfTeam);
                        }
                        _tmpTeam = __converters.stringToDirectoryContentTeam(_tmp_9);
                        final Long _tmpSpaceOrgId;
                        if (_cursor.isNull(_cursorIndexOfSpaceOrgId)) {
                            _tmpSpaceOrgId = null;
                        } else {
                            _tmpSpaceOrgId = _cursor.getLong(_cursorIndexOfSpaceOrgId);
                        }
                        final String _tmpFavoriteTime;
                        if (_cursor.isNull(_cursorIndexOfFavoriteTime)) {
                            _tmpFavoriteTime = null;
                        } else {
                            _tmpFavoriteTime = _cursor.getString(_cursorIndexOfFavoriteTime);
                        }
                        final String _tmpDownloadPath;
                        if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                            _tmpDownloadPath = null;
                        } else {
                            _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                        }
                        final Boolean _tmpIsAuthorized;
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfIsAuthorized)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfIsAuthorized);
                        }
                        if (_tmp_10 == null) {
                            _tmpIsAuthorized = null;
                        } else {
                            _tmpIsAuthorized = _tmp_10 != 0;
                        }
                        final Integer _tmpAuthType;
                        if (_cursor.isNull(_cursorIndexOfAuthType)) {
                            _tmpAuthType = null;
                        } else {
                            _tmpAuthType = _cursor.getInt(_cursorIndexOfAuthType);
                        }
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
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfHasApplied);
                        _tmpHasApplied = _tmp_11 != 0;
                        final boolean _tmpCanApply;
                        final int _tmp_12;
                        _tmp_12 = _cursor.getInt(_cursorIndexOfCanApply);
                        _tmpCanApply = _tmp_12 != 0;
                        final List<Integer> _tmpCurrentRoleIds;
                        final String _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getString(_cursorIndexOfCurrentRoleIds);
                        }
                        _tmpCurrentRoleIds = __converters.stringToIntList(_tmp_13);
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
                        _tmpStickTop = _tmp_14 != 0;
                        final long _tmpContextId;
                        _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
                        // The constructor arguments follow the table's 37-column order. Adding a
                        // column means updating this call, the insert adapter and every reader
                        // together.
                        _result = new FavoriteMedia(_tmpId,_tmpSpaceId,_tmpFavoriteId,_tmpName,_tmpSmhKey,_tmpVisible,_tmpType,_tmpFileType,_tmpModificationTime,_tmpSize,_tmpCrc64,_tmpInode,_tmpETag,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpAuthority,_tmpAuthorityBtn,_tmpLocalSync,_tmpUser,_tmpGroup,_tmpTeam,_tmpSpaceOrgId,_tmpFavoriteTime,_tmpDownloadPath,_tmpIsAuthorized,_tmpAuthType,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpHasApplied,_tmpCanApply,_tmpCurrentRoleIds,_tmpThumbUrl,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Same lifetime rule as in observeContent: the bound query lives as long as the flow's
            // callable does.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One-shot form of observeMedia. It suspends, reads the row at (spaceId, path) once, and
     * resumes with that row or with null. The cancellation signal and the finally block give it
     * the same lifetime rules as getMediaContext.
     */
    public Object findMediaByPath(@NonNull final String spaceId, @NonNull final String path,
            final Continuation<? super FavoriteMedia> continuation) {
        final String _sql = "SELECT * FROM favorite_media WHERE space_id = ? AND path = ?";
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
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the read on the query executor with no transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FavoriteMedia>() {
            @Override
            @Nullable
            public FavoriteMedia call() throws Exception {
                // The cancellation signal created above is passed in here, so cancelling the
                // coroutine can stop this query.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                    final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfSmhKey = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                    final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modification_time");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfCrc64 = CursorUtil.getColumnIndexOrThrow(_cursor, "crc64");
                    final int _cursorIndexOfInode = CursorUtil.getColumnIndexOrThrow(_cursor, "inode");
                    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "e_tag");
                    final int _cursorIndexOfPreviewByDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_doc");
                    final int _cursorIndexOfPreviewByCI = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_by_ci");
                    final int _cursorIndexOfPreviewAsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_as_icon");
                    final int _cursorIndexOfAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "authority");
                    final int _cursorIndexOfAuthorityBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "authority_btn");
                    final int _cursorIndexOfLocalSync = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sync");
                    final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
                    final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
                    final int _cursorIndexOfTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "team");
                    final int _cursorIndexOfSpaceOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceOrgId");
                    final int _cursorIndexOfFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTime");
                    final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
                    final int _cursorIndexOfIsAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthorized");
                    final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "authType");
                    final int _cursorIndexOfVirusAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "virusAuditStatus");
                    final int _cursorIndexOfSensitiveWordAuditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitiveWordAuditStatus");
                    final int _cursorIndexOfHasApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "hasApplied");
                    final int _cursorIndexOfCanApply = CursorUtil.getColumnIndexOrThrow(_cursor, "canApply");
                    final int _cursorIndexOfCurrentRoleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentRoleIds");
                    final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_url");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfPageOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "page_offset");
                    final int _cursorIndexOfStickTop = CursorUtil.getColumnIndexOrThrow(_cursor, "stick_top");
                    final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
                    final FavoriteMedia _result;
                    // As in observeMedia, only the first matching row is mapped.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpSpaceId;
                        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                            _tmpSpaceId = null;
                        } else {
                            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                        }
                        final long _tmpFavoriteId;
                        _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpSmhKey;
                        if (_cursor.isNull(_cursorIndexOfSmhKey)) {
                            _tmpSmhKey = null;
                        } else {
                            _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey);
                        }
                        final boolean _tmpVisible;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfVisible);
                        _tmpVisible = _tmp != 0;
                        final MediaType _tmpType;
                        final int _tmpIntToMediaType;
                        _tmpIntToMediaType = _cursor.getInt(_cursorIndexOfType);
                        _tmpType = __converters.intToMediaType(_tmpIntToMediaType);
                        final FileType _tmpFileType;
                        final int _tmpIntToFileType;
                        _tmpIntToFileType = _cursor.getInt(_cursorIndexOfFileType);
                        _tmpFileType = __converters.intToFileType(_tmpIntToFileType);
                        final String _tmpModificationTime;
                        if (_cursor.isNull(_cursorIndexOfModificationTime)) {
                            _tmpModificationTime = null;
                        } else {
                            _tmpModificationTime = _cursor.getString(_cursorIndexOfModificationTime);
                        }
                        // size is a nullable Long, so an unknown size comes back as null and not
                        // as 0.
                        final Long _tmpSize;
                        if (_cursor.isNull(_cursorIndexOfSize)) {
                            _tmpSize = null;
                        } else {
                            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                        final String _tmpETag;
                        if (_cursor.isNull(_cursorIndexOfETag)) {
                            _tmpETag = null;
                        } else {
                            _tmpETag = _cursor.getString(_cursorIndexOfETag);
                        }
                        final Boolean _tmpPreviewByDoc;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
                        }
                        if (_tmp_1 == null) {
                            _tmpPreviewByDoc = null;
                        } else {
                            _tmpPreviewByDoc = _tmp_1 != 0;
                        }
                        final Boolean _tmpPreviewByCI;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPreviewByCI);
                        }
                        if (_tmp_2 == null) {
                            _tmpPreviewByCI = null;
                        } else {
                            _tmpPreviewByCI = _tmp_2 != 0;
                        }
                        final Boolean _tmpPreviewAsIcon;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
                        }
                        if (_tmp_3 == null) {
                            _tmpPreviewAsIcon = null;
                        } else {
                            _tmpPreviewAsIcon = _tmp_3 != 0;
                        }
                        final MediaAuthority _tmpAuthority;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfAuthority)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfAuthority);
                        }
                        // Converter-backed columns are decoded exactly as in observeMedia, and a
                        // NULL column reaches its converter as null.
                        _tmpAuthority = __converters.stringToMediaAuthority(_tmp_4);
                        final MediaAuthorityButton _tmpAuthorityBtn;
                        final String _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfAuthorityBtn);
                        }
                        _tmpAuthorityBtn = __converters.stringToMediaAuthorityButton(_tmp_5);
                        final LocalSync _tmpLocalSync;
                        final String _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfLocalSync)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfLocalSync);
                        }
                        _tmpLocalSync = __converters.stringToLocalSync(_tmp_6);
                        final DirectoryContentUser _tmpUser;
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfUser)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfUser);
                        }
                        _tmpUser = __converters.stringToDirectoryContentUser(_tmp_7);
                        final DirectoryContentGroup _tmpGroup;
                        final String _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfGroup)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getString(_cursorIndexOfGroup);
                        }
                        _tmpGroup = __converters.stringToDirectoryContentGroup(_tmp_8);
                        final DirectoryContentTeam _tmpTeam;
                        final String _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfTeam)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getString(_cursorIndexOfTeam);
                        }
                        _tmpTeam = __converters.stringToDirectoryContentTeam(_tmp_9);
                        // spaceOrgId, authType and the audit statuses keep NULL as null through
                        // their wrapper types.
                        final Long _tmpSpaceOrgId;
                        if (_cursor.isNull(_cursorIndexOfSpaceOrgId)) {
                            _tmpSpaceOrgId = null;
                        } else {
                            _tmpSpaceOrgId = _cursor.getLong(_cursorIndexOfSpaceOrgId);
                        }
                        final String _tmpFavoriteTime;
                        if (_cursor.isNull(_cursorIndexOfFavoriteTime)) {
                            _tmpFavoriteTime = null;
                        } else {
                            _tmpFavoriteTime = _cursor.getString(_cursorIndexOfFavoriteTime);
                        }
                        final String _tmpDownloadPath;
                        if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                            _tmpDownloadPath = null;
                        } else {
                            _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                        }
                        final Boolean _tmpIsAuthorized;
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfIsAuthorized)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfIsAuthorized);
                        }
                        if (_tmp_10 == null) {
                            _tmpIsAuthorized = null;
                        } else {
                            _tmpIsAuthorized = _tmp_10 != 0;
                        }
                        final Integer _tmpAuthType;
                        if (_cursor.isNull(_cursorIndexOfAuthType)) {
                            _tmpAuthType = null;
                        } else {
                            _tmpAuthType = _cursor.getInt(_cursorIndexOfAuthType);
                        }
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
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfHasApplied);
                        _tmpHasApplied = _tmp_11 != 0;
                        final boolean _tmpCanApply;
                        final int _tmp_12;
                        _tmp_12 = _cursor.getInt(_cursorIndexOfCanApply);
                        _tmpCanApply = _tmp_12 != 0;
                        final List<Integer> _tmpCurrentRoleIds;
                        final String _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getString(_cursorIndexOfCurrentRoleIds);
                        }
                        // stringToIntList receives null when currentRoleIds is NULL; the converter
                        // decides which list comes back in that case.
                        _tmpCurrentRoleIds = __converters.stringToIntList(_tmp_13);
                        final String _tmpThumbUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                            _tmpThumbUrl = null;
                        } else {
                            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                        }
                        // page and page_offset are read as ints with no null check, which matches
                        // the binder.
                        final int _tmpPage;
                        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
                        final int _tmpPageOffset;
                        _tmpPageOffset = _cursor.getInt(_cursorIndexOfPageOffset);
                        final boolean _tmpStickTop;
                        final int _tmp_14;
                        _tmp_14 = _cursor.getInt(_cursorIndexOfStickTop);
                        _tmpStickTop = _tmp_14 != 0;
                        // context_id ties the media row back to its context row.
                        final long _tmpContextId;
                        _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
                        _result = new FavoriteMedia(_tmpId,_tmpSpaceId,_tmpFavoriteId,_tmpName,_tmpSmhKey,_tmpVisible,_tmpType,_tmpFileType,_tmpModificationTime,_tmpSize,_tmpCrc64,_tmpInode,_tmpETag,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpAuthority,_tmpAuthorityBtn,_tmpLocalSync,_tmpUser,_tmpGroup,_tmpTeam,_tmpSpaceOrgId,_tmpFavoriteTime,_tmpDownloadPath,_tmpIsAuthorized,_tmpAuthType,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpHasApplied,_tmpCanApply,_tmpCurrentRoleIds,_tmpThumbUrl,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released here, so this method
                    // never reuses the query after it returns.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Hands this DAO and the list to a BatchInvoker that withTransaction runs inside one
     * transaction, so the writes it makes either all commit or all roll back. The raw List and
     * Continuation types carry no element type, so nothing here checks what the list holds.
     */
    @Override
    public Object upsertList(@NonNull final List list, final Continuation continuation) {
        return RoomDatabaseKt.withTransaction(__db, new BatchInvoker(this, list), continuation);
    }

    /**
     * Upserts one context row and resumes with Unit once the transaction has committed.
     */
    @Override
    public Object insertContext(final FavoriteMediaContext context,
            final Continuation<? super Unit> continuation) {
        // true only selects Room's transaction executor; the transaction itself is opened inside
        // call().
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // INSERT OR REPLACE: an existing context with the same key is overwritten in
                    // full.
                    __insertAdapterOfFavoriteMediaContext.insert(context);
                    __db.setTransactionSuccessful();
                    // Unit.INSTANCE is the value that a Kotlin suspend function returning Unit
                    // resumes with.
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction commits only if setTransactionSuccessful has run. An
                    // exception from insert skips that call, so the insert is rolled back and the
                    // error reaches the caller through the continuation.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Upserts a whole list of media inside one transaction.
     */
    @Override
    public Object insertMedia(final List<FavoriteMedia> list,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Each element is bound and run in turn on one compiled statement. If any
                    // insert throws, the transaction rolls back and none of the rows stay. An
                    // empty list runs an empty transaction.
                    __insertAdapterOfFavoriteMedia.insert(list);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Passes this DAO, the content and the constant 4 to ContentDispatchLambda and runs it under
     * withTransaction, so its writes commit or roll back together. deleteByFavoriteIds uses the
     * same class with the constant 5.
     */
    @Override
    public Object saveContent(final FavoriteMediaContent content,
            final Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(__db, new ContentDispatchLambda(this, content, 4), continuation);
    }

    /**
     * Deletes the media row that has the entity's id. When no row has that id, nothing changes and
     * no error is raised.
     */
    @Override
    public Object deleteMedia(final FavoriteMedia media, final Continuation<? super Unit> continuation) {
        // Runs on Room's transaction executor, and the transaction opens inside call().
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle returns the number of deleted rows, which is discarded here.
                    __deletionAdapterOfFavoriteMedia.handle(media);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Runs a TwoArgInvoker over this DAO and the content under withTransaction, with the same
     * all-or-nothing commit as saveContent.
     */
    @Override
    public Object replaceContent(final FavoriteMediaContent content,
            final Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(__db, new TwoArgInvoker(this, content, 4), continuation);
    }

    /**
     * Sets visible on the row at (spaceId, path) and resumes with Unit; a missing row changes
     * nothing.
     */
    @Override
    public Object setVisible(@NonNull final String spaceId, @NonNull final String path,
            final boolean visible, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
                @Override
                @NonNull
                public Unit call() throws Exception {
                    // The shared statement is acquired and bound before the transaction starts,
                    // and the release in the finally block below returns it for the next call.
                    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisible.acquire();
                    int _argIndex = 1;
                    // Arguments are bound in SQL order: visible, then space_id, then path. For
                    // example, setVisible("s1", "/a.txt", false) runs UPDATE favorite_media SET
                    // visible = 0 WHERE space_id = 's1' AND path = '/a.txt'.
                    final int _tmp = visible ? 1 : 0;
                    _stmt.bindLong(_argIndex, _tmp);
                    _argIndex = 2;
                    // A null spaceId or path binds NULL and matches no row, since equality with
                    // NULL is never true in SQL.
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
                    __db.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of affected rows, which is
                        // ignored. Flows observing favorite_media re-run after the commit.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        // The transaction ends before the statement is released, so the statement
                        // becomes free only after the write has committed or rolled back.
                        __db.endTransaction();
                        __preparedStmtOfUpdateVisible.release(_stmt);
                    }
                }
            }, continuation);
    }

    /**
     * Runs a ThreeArgInvoker built from this DAO, the locator, the path and the constant 1 under
     * withTransaction, so its writes share one transaction.
     */
    @Override
    public Object updateLocator(@NonNull final SMHMediaLocator locator,
            @NonNull final String path, final Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(__db, new ThreeArgInvoker(this, locator, path, 1), continuation);
    }

    /**
     * Stores downloadPath on the row at (spaceId, path); a null downloadPath clears the column.
     */
    @Override
    public Object setDownloadPath(@NonNull final String spaceId, @NonNull final String path,
            @Nullable final String downloadPath, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadPath.acquire();
                int _argIndex = 1;
                // downloadPath is argument 1 because it sits in the SET clause, before the two
                // WHERE arguments.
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
                // As in setVisible, the write runs in its own transaction, and the statement is
                // released only after that transaction ends.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateDownloadPath.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Resets local_sync to NULL on the row at (spaceId, path), so readers then pass null to
     * stringToLocalSync.
     */
    @Override
    public Object clearLocalSync(@NonNull final String spaceId, @NonNull final String path,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearLocalSync.acquire();
                // Only the two WHERE values are bound: space_id, then path.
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
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClearLocalSync.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Renames the media at (spaceId, oldPath) by rewriting both its name and its path. For
     * example, renameMedia("s1", "/a/x.txt", "y.txt", "/a/y.txt") binds y.txt, /a/y.txt, s1 and
     * /a/x.txt in that order. Afterwards, lookups by the old path find nothing.
     */
    @Override
    public Object renameMedia(@NonNull final String spaceId, @NonNull final String oldPath,
            @NonNull final String newName, @NonNull final String newPath,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfRenameMedia.acquire();
                int _argIndex = 1;
                // The SET values come first: argument 1 is the new name and argument 2 the new
                // path, while arguments 3 and 4 are the WHERE values.
                if (newName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, newName);
                }
                _argIndex = 2;
                if (newPath == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, newPath);
                }
                _argIndex = 3;
                if (spaceId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, spaceId);
                }
                _argIndex = 4;
                if (oldPath == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, oldPath);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfRenameMedia.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes every favorite_media row but no context rows, so observeContent afterwards emits
     * each remaining context with an empty media list.
     */
    @Override
    public Object clear(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // There are no arguments to bind, but the statement is still acquired and released
                // like the others.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMedia.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllMedia.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes all media of one context in a single statement. The context row stays, so
     * observeContent then emits it with an empty list.
     */
    public Object deleteByContextId(final long contextId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // Same acquire, bind, transaction and release sequence as the other
                // single-statement writes.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByContextId.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, contextId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteByContextId.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes every media row that carries this favoriteId; when none matches, nothing changes.
     */
    @Override
    public Object deleteByFavoriteId(final long favoriteId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFavoriteId.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, favoriteId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteByFavoriteId.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Runs ContentDispatchLambda with this DAO, the id list and the constant 5 under
     * withTransaction, so all of its deletes share one transaction.
     */
    @Override
    public Object deleteByFavoriteIds(final List<Long> list, final Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(__db, new ContentDispatchLambda(this, list, 5), continuation);
    }

    /**
     * Fills each list in _map with the favorite_media rows whose context_id equals that list's
     * key. The lists are changed in place and nothing is returned, so the caller must keep the map
     * it passed in.
     */
    public void __fetchRelationshipfavoriteMediaAsapp2batchFavoriteMedia(
            @NonNull final LongSparseArray<ArrayList<FavoriteMedia>> _map) {
        // With no keys there is nothing to fetch, so no query is run.
        if (_map.isEmpty()) {
            return;
        }
        // 999 keeps each IN list within SQLite's classic default limit of 999 bound parameters per
        // statement. For 2500 keys, the loop issues three recursive fetches of 999, 999 and 502
        // keys.
        if (_map.size() > 999) {
            // Fetch in chunks of at most 999 keys.
            LongSparseArray<ArrayList<FavoriteMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<FavoriteMedia>>(999);
            final int _limit = _map.size();
            int _mapIndex = 0;
            int _tmpIndex = 0;
            while (_mapIndex < _limit) {
                // The chunk map holds the same list objects as _map, so rows fetched for a chunk
                // land in the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk of 999 keys is fetched at once, and a new map starts the next
                // chunk.
                if (_tmpIndex == 999) {
                    __fetchRelationshipfavoriteMediaAsapp2batchFavoriteMedia(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<FavoriteMedia>>(999);
                    _tmpIndex = 0;
                }
            }
            // Fetches the last, partial chunk. With exactly 1998 keys, _tmpIndex is 0 here, so no
            // empty chunk is sent.
            if (_tmpIndex > 0) {
                __fetchRelationshipfavoriteMediaAsapp2batchFavoriteMedia(_tmpInnerMap);
            }
            // All chunks are done, and the single-query path below must not run for the oversized
            // map.
            return;
        }
        // Builds the SQL with one placeholder per key; three keys, for example, give ... WHERE
        // `context_id` IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`space_id`,`favorite_id`,`name`,`path`,`visible`,`type`,`file_type`,`modification_time`,`size`,`crc64`,`inode`,`e_tag`,`preview_by_doc`,`preview_by_ci`,`preview_as_icon`,`authority`,`authority_btn`,`local_sync`,`user`,`group`,`team`,`spaceOrgId`,`favoriteTime`,`downloadPath`,`isAuthorized`,`authType`,`virusAuditStatus`,`sensitiveWordAuditStatus`,`hasApplied`,`canApply`,`currentRoleIds`,`thumb_url`,`page`,`page_offset`,`stick_top`,`context_id` FROM `favorite_media` WHERE `context_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The IN placeholders are the only arguments, so their count equals the number of keys.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in index order, which for a LongSparseArray is ascending key order;
        // argument indexes start at 1.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Runs without a cancellation signal, inside whatever transaction the caller holds;
        // observeContent holds one.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // getColumnIndex returns -1 instead of throwing, and in that case the lists are left
            // as they are.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "context_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Fixed positions are valid because the SELECT names its columns explicitly in this
            // order; reordering that column list means renumbering these constants.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfSpaceId = 1;
            final int _cursorIndexOfFavoriteId = 2;
            final int _cursorIndexOfName = 3;
            final int _cursorIndexOfSmhKey = 4;
            final int _cursorIndexOfVisible = 5;
            final int _cursorIndexOfType = 6;
            final int _cursorIndexOfFileType = 7;
            final int _cursorIndexOfModificationTime = 8;
            final int _cursorIndexOfSize = 9;
            final int _cursorIndexOfCrc64 = 10;
            final int _cursorIndexOfInode = 11;
            final int _cursorIndexOfETag = 12;
            final int _cursorIndexOfPreviewByDoc = 13;
            final int _cursorIndexOfPreviewByCI = 14;
            final int _cursorIndexOfPreviewAsIcon = 15;
            final int _cursorIndexOfAuthority = 16;
            final int _cursorIndexOfAuthorityBtn = 17;
            final int _cursorIndexOfLocalSync = 18;
            final int _cursorIndexOfUser = 19;
            final int _cursorIndexOfGroup = 20;
            final int _cursorIndexOfTeam = 21;
            final int _cursorIndexOfSpaceOrgId = 22;
            final int _cursorIndexOfFavoriteTime = 23;
            final int _cursorIndexOfDownloadPath = 24;
            final int _cursorIndexOfIsAuthorized = 25;
            final int _cursorIndexOfAuthType = 26;
            final int _cursorIndexOfVirusAuditStatus = 27;
            final int _cursorIndexOfSensitiveWordAuditStatus = 28;
            final int _cursorIndexOfHasApplied = 29;
            final int _cursorIndexOfCanApply = 30;
            final int _cursorIndexOfCurrentRoleIds = 31;
            final int _cursorIndexOfThumbUrl = 32;
            final int _cursorIndexOfPage = 33;
            final int _cursorIndexOfPageOffset = 34;
            final int _cursorIndexOfStickTop = 35;
            final int _cursorIndexOfContextId = 36;
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                // Each row's context_id selects the list it belongs to.
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<FavoriteMedia> _tmpRelation = _map.get(_tmpKey);
                // A row whose key has no list in _map is skipped.
                if (_tmpRelation != null) {
                    final FavoriteMedia _item_1;
                    final long _tmpId;
                    // Each row is decoded with the same column rules as observeMedia, only by
                    // fixed index instead of by looked-up name.
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    final long _tmpFavoriteId;
                    _tmpFavoriteId = _cursor.getLong(_cursorIndexOfFavoriteId);
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpSmhKey;
                    if (_cursor.isNull(_cursorIndexOfSmhKey)) {
                        _tmpSmhKey = null;
                    } else {
                        _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey);
                    }
                    final boolean _tmpVisible;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfVisible);
                    _tmpVisible = _tmp != 0;
                    final MediaType _tmpType;
                    final int _tmpIntToMediaType;
                    _tmpIntToMediaType = _cursor.getInt(_cursorIndexOfType);
                    _tmpType = __converters.intToMediaType(_tmpIntToMediaType);
                    final FileType _tmpFileType;
                    final int _tmpIntToFileType;
                    _tmpIntToFileType = _cursor.getInt(_cursorIndexOfFileType);
                    _tmpFileType = __converters.intToFileType(_tmpIntToFileType);
                    final String _tmpModificationTime;
                    if (_cursor.isNull(_cursorIndexOfModificationTime)) {
                        _tmpModificationTime = null;
                    } else {
                        _tmpModificationTime = _cursor.getString(_cursorIndexOfModificationTime);
                    }
                    final Long _tmpSize;
                    if (_cursor.isNull(_cursorIndexOfSize)) {
                        _tmpSize = null;
                    } else {
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                    final String _tmpETag;
                    if (_cursor.isNull(_cursorIndexOfETag)) {
                        _tmpETag = null;
                    } else {
                        _tmpETag = _cursor.getString(_cursorIndexOfETag);
                    }
                    final Boolean _tmpPreviewByDoc;
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfPreviewByDoc)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPreviewByDoc);
                    }
                    if (_tmp_1 == null) {
                        _tmpPreviewByDoc = null;
                    } else {
                        _tmpPreviewByDoc = _tmp_1 != 0;
                    }
                    final Boolean _tmpPreviewByCI;
                    final Integer _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfPreviewByCI)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getInt(_cursorIndexOfPreviewByCI);
                    }
                    if (_tmp_2 == null) {
                        _tmpPreviewByCI = null;
                    } else {
                        _tmpPreviewByCI = _tmp_2 != 0;
                    }
                    final Boolean _tmpPreviewAsIcon;
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfPreviewAsIcon)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfPreviewAsIcon);
                    }
                    if (_tmp_3 == null) {
                        _tmpPreviewAsIcon = null;
                    } else {
                        _tmpPreviewAsIcon = _tmp_3 != 0;
                    }
                    final MediaAuthority _tmpAuthority;
                    final String _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfAuthority)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getString(_cursorIndexOfAuthority);
                    }
                    _tmpAuthority = __converters.stringToMediaAuthority(_tmp_4);
                    final MediaAuthorityButton _tmpAuthorityBtn;
                    final String _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfAuthorityBtn)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getString(_cursorIndexOfAuthorityBtn);
                    }
                    _tmpAuthorityBtn = __converters.stringToMediaAuthorityButton(_tmp_5);
                    final LocalSync _tmpLocalSync;
                    final String _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfLocalSync)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfLocalSync);
                    }
                    _tmpLocalSync = __converters.stringToLocalSync(_tmp_6);
                    final DirectoryContentUser _tmpUser;
                    final String _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfUser)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getString(_cursorIndexOfUser);
                    }
                    _tmpUser = __converters.stringToDirectoryContentUser(_tmp_7);
                    final DirectoryContentGroup _tmpGroup;
                    final String _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getString(_cursorIndexOfGroup);
                    }
                    _tmpGroup = __converters.stringToDirectoryContentGroup(_tmp_8);
                    final DirectoryContentTeam _tmpTeam;
                    final String _tmp_9;
                    if (_cursor.isNull(_cursorIndexOfTeam)) {
                        _tmp_9 = null;
                    } else {
                        _tmp_9 = _cursor.getString(_cursorIndexOfTeam);
                    }
                    _tmpTeam = __converters.stringToDirectoryContentTeam(_tmp_9);
                    final Long _tmpSpaceOrgId;
                    if (_cursor.isNull(_cursorIndexOfSpaceOrgId)) {
                        _tmpSpaceOrgId = null;
                    } else {
                        _tmpSpaceOrgId = _cursor.getLong(_cursorIndexOfSpaceOrgId);
                    }
                    final String _tmpFavoriteTime;
                    if (_cursor.isNull(_cursorIndexOfFavoriteTime)) {
                        _tmpFavoriteTime = null;
                    } else {
                        _tmpFavoriteTime = _cursor.getString(_cursorIndexOfFavoriteTime);
                    }
                    final String _tmpDownloadPath;
                    if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                        _tmpDownloadPath = null;
                    } else {
                        _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                    }
                    final Boolean _tmpIsAuthorized;
                    final Integer _tmp_10;
                    if (_cursor.isNull(_cursorIndexOfIsAuthorized)) {
                        _tmp_10 = null;
                    } else {
                        _tmp_10 = _cursor.getInt(_cursorIndexOfIsAuthorized);
                    }
                    if (_tmp_10 == null) {
                        _tmpIsAuthorized = null;
                    } else {
                        _tmpIsAuthorized = _tmp_10 != 0;
                    }
                    final Integer _tmpAuthType;
                    if (_cursor.isNull(_cursorIndexOfAuthType)) {
                        _tmpAuthType = null;
                    } else {
                        _tmpAuthType = _cursor.getInt(_cursorIndexOfAuthType);
                    }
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
                    final int _tmp_11;
                    _tmp_11 = _cursor.getInt(_cursorIndexOfHasApplied);
                    _tmpHasApplied = _tmp_11 != 0;
                    final boolean _tmpCanApply;
                    final int _tmp_12;
                    _tmp_12 = _cursor.getInt(_cursorIndexOfCanApply);
                    _tmpCanApply = _tmp_12 != 0;
                    final List<Integer> _tmpCurrentRoleIds;
                    final String _tmp_13;
                    if (_cursor.isNull(_cursorIndexOfCurrentRoleIds)) {
                        _tmp_13 = null;
                    } else {
                        _tmp_13 = _cursor.getString(_cursorIndexOfCurrentRoleIds);
                    }
                    _tmpCurrentRoleIds = __converters.stringToIntList(_tmp_13);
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
                    _tmpStickTop = _tmp_14 != 0;
                    final long _tmpContextId;
                    _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
                    // Builds the entity with the same 37-argument order that the single-row
                    // readers use.
                    _item_1 = new FavoriteMedia(_tmpId,_tmpSpaceId,_tmpFavoriteId,_tmpName,_tmpSmhKey,_tmpVisible,_tmpType,_tmpFileType,_tmpModificationTime,_tmpSize,_tmpCrc64,_tmpInode,_tmpETag,_tmpPreviewByDoc,_tmpPreviewByCI,_tmpPreviewAsIcon,_tmpAuthority,_tmpAuthorityBtn,_tmpLocalSync,_tmpUser,_tmpGroup,_tmpTeam,_tmpSpaceOrgId,_tmpFavoriteTime,_tmpDownloadPath,_tmpIsAuthorized,_tmpAuthType,_tmpVirusAuditStatus,_tmpSensitiveWordAuditStatus,_tmpHasApplied,_tmpCanApply,_tmpCurrentRoleIds,_tmpThumbUrl,_tmpPage,_tmpPageOffset,_tmpStickTop,_tmpContextId);
                    // Rows are appended in the order the cursor yields them. With no ORDER BY,
                    // SQLite chooses that order, and the caller's media list follows it.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            _cursor.close();
        }
    }
}
