/*
 * Builds and manages a Room database of fourteen SQLite tables: transfer tasks, directory listings
 * and their paging contexts, authorized directories, recycled, favorite, history and recent media,
 * and space extensions. Room calls createOpenHelper to get a RoomOpenHelper whose delegate owns
 * the schema. That delegate creates the tables in a new file, drops them on a destructive
 * migration, and checks every table after a migration against an expected description.
 * createInvalidationTracker names the same tables, so observers are told of writes. The DAO
 * accessors each lazily build one implementation bound to this database and cache it in a volatile
 * field.
 */
package com.tencent.dcloud.block.fileopt.db;

import app.dao.AuthorizedDirectoryDao;
import app.dao.AuthorizedDirectoryRoomDao;
import app.sharedmedia.dao.SqlStatementUtils;
import app.sharedmedia.dao.StringBuilderUtils;
import app.sharedmedia.dao.TableInfoStrings;
import app.directory.db.DirectoryMediaDao;
import app.directory.db.DirectoryMediaDao_Impl;
import app.batch2.FavoriteMediaDao;
import app.batch2.FavoriteMediaDaoImpl;
import app.history.db.HistoryMediaDao;
import app.history.db.HistoryMediaDaoImpl;
import app.recent.db.RecentMediaDao;
import app.recent.db.RecentMediaDaoImpl;
import app.recycle.dao.RecycledMediaDao;
import app.recycle.dao.RecycledMediaDaoImpl;
import app.space.SpaceExtDao;
import app.space.SpaceExtDaoImpl;
import app.transfer2.TransferTaskDao;
import app.transfer2.TransferTaskDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of FileOptDB that Room instantiates. Its own state is the eight cached DAO
 * fields below. The open database handle (mDatabase), the registered callbacks (mCallbacks) and
 * the transaction methods come from RoomDatabase, so the delegate and clearAllTables read and
 * write inherited state rather than fields declared here.
 */
@SuppressWarnings("all")
public final class FileOptDB_Impl extends FileOptDB {
    /**
     * Lazily filled cache for the directory DAO. It is volatile so a thread that sees a non-null
     * reference outside the lock also sees a fully constructed object. Without volatile, the
     * unsynchronized first check in directoryMediaDao() could publish a partly built instance.
     */
    public volatile DirectoryMediaDao_Impl directoryMediaDao;
    /**
     * Declared as the concrete AuthorizedDirectoryRoomDao, while authorizedDirectoryDao() returns
     * the AuthorizedDirectoryDao interface. Whatever is assigned here must therefore be that
     * concrete type, and the accessor's return widens it.
     */
    public volatile AuthorizedDirectoryRoomDao authorizedDirectoryDao;
    /**
     * Cache for recycledMediaDao(). It is null until the first call and set under the database's
     * monitor.
     */
    public volatile RecycledMediaDaoImpl recycledMediaDao;
    /**
     * Cache for favoriteMediaDao(), following the same null-then-set-once-under-lock pattern as
     * the other DAO fields.
     */
    public volatile FavoriteMediaDaoImpl favoriteMediaDao;
    /**
     * Cache for historyMediaDao(), written only inside the synchronized block of its accessor in
     * the code shown.
     */
    public volatile HistoryMediaDaoImpl historyMediaDao;
    /**
     * Cache for transferTaskDao(), the DAO over the transfer_task table with its unique signature
     * index.
     */
    public volatile TransferTaskDaoImpl transferTaskDao;
    /**
     * Cache for recentMediaDao(), built on first use and then reused for the life of this database
     * object.
     */
    public volatile RecentMediaDaoImpl recentMediaDao;
    /**
     * Cache for spaceExtDao(), the DAO over the small space_ext table keyed by org_id and
     * space_id.
     */
    public volatile SpaceExtDaoImpl spaceExtDao;

    /**
     * Room calls this while building the database to get the low-level open helper. It wraps a
     * RoomOpenHelper callback around the configuration's SQLite factory. The helper does nothing
     * to the file until a readable or writable database is first requested. At that point the
     * callback decides among create, migrate plus validate, or destructive recreate.
     */
    @Override
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The delegate is constructed with schema version 11. The two strings passed after it are
        // the identity hash and a legacy hash. RoomOpenHelper compares the first with the value
        // stored in room_master_table on open. The same literal is inserted by createAllTables, so
        // a file created here passes that check.
        final SupportSQLiteOpenHelper.Callback _openCallback =
            new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
            // Runs on a brand-new file, and after dropAllTables during a destructive migration.
            // Each statement uses IF NOT EXISTS, so running it against a file that already has
            // some of these tables leaves those tables untouched instead of failing. The column
            // lists here must match the maps in onValidateSchema column for column, including NOT
            // NULL and primary key. Otherwise the next validation reports the table as broken.
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // transfer_task gets a unique index on signature, so two tasks with the same
                // signature cannot coexist and a second insert conflicts. directory_media is
                // unique on the pair (context_id, path). For example, context 5 with path /a and
                // context 6 with path /a are both allowed, but a second row with 5 and /a
                // conflicts. AUTOINCREMENT on id means ids freed by deletes are not handed out
                // again.
                SqlStatementUtils.execAll(
                    db,
                    "CREATE TABLE IF NOT EXISTS `transfer_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `create_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `uri` TEXT, `full_path` TEXT, `name` TEXT, `file_type` INTEGER, `organization_id` INTEGER NOT NULL, `library_id` TEXT NOT NULL, `space_id` TEXT NOT NULL, `team_name` TEXT, `team_id` INTEGER, `path` TEXT, `history_id` INTEGER, `path_ext` TEXT, `force` INTEGER NOT NULL, `signature` TEXT NOT NULL, `state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `size` INTEGER NOT NULL, `speed` INTEGER, `e_tag` TEXT, `crc64` TEXT, `error_code` TEXT, `error_message` TEXT, `intermediate_state` TEXT NOT NULL, `intermediate_data` TEXT, `delete_when_complete` INTEGER NOT NULL, `save_to_album` INTEGER NOT NULL, `use_app_executor` INTEGER NOT NULL, `ignore_wifi_constrain` INTEGER, `virus_audit_status` INTEGER, `sensitiveWordAuditStatus` INTEGER, `space_type` INTEGER, `no_need_upload` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `if_pause` INTEGER NOT NULL)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_transfer_task_signature` ON `transfer_task` (`signature`)",
                    "CREATE TABLE IF NOT EXISTS `directory_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `content_type` TEXT, `crc64` TEXT, `inode` TEXT, `size` INTEGER, `virusAuditStatus` INTEGER, `hasApplied` INTEGER NOT NULL, `canApply` INTEGER NOT NULL, `currentRoleIds` TEXT, `sensitiveWordAuditStatus` INTEGER, `type` INTEGER, `file_type` INTEGER, `creation_time` TEXT, `modification_time` TEXT, `e_tag` TEXT, `meta_data` TEXT, `remote_by_quota` INTEGER, `preview_by_doc` INTEGER, `preview_by_ci` INTEGER, `preview_as_icon` INTEGER, `authority` TEXT, `authority_btn` TEXT, `local_sync` TEXT, `favorite_id` INTEGER, `favoriteGroupId` INTEGER, `isAuthorized` INTEGER, `downloadPath` TEXT, `userId` TEXT, `intermediate` TEXT, `thumb_url` TEXT, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_directory_media_context_id_path` ON `directory_media` (`context_id`, `path`)"
                );
                // directory_media_context is unique on (space_id, path, directory_filter).
                // directory_filter is nullable, and SQLite treats NULLs as distinct in a unique
                // index. Two contexts for the same space and path with a NULL filter therefore do
                // not conflict. authorized_directory is unique on (space_id, path) without
                // context_id, so one path in a space maps to a single row across all of its
                // contexts.
                SqlStatementUtils.execAll(
                    db,
                    "CREATE TABLE IF NOT EXISTS `directory_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `directory_filter` INTEGER, `local_sync` TEXT, `space_id` TEXT NOT NULL, `file_count` INTEGER, `sub_dir_count` INTEGER, `authorities` TEXT, `authorities_btn` TEXT, `path` TEXT NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `e_tag` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_directory_media_context_space_id_path_directory_filter` ON `directory_media_context` (`space_id`, `path`, `directory_filter`)",
                    "CREATE TABLE IF NOT EXISTS `authorized_directory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `user_id` TEXT, `creation_time` TEXT, `modification_time` TEXT, `authority` TEXT, `authority_btn` TEXT, `local_sync` TEXT, `path` TEXT NOT NULL, `team` TEXT, `user` TEXT, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_authorized_directory_space_id_path` ON `authorized_directory` (`space_id`, `path`)"
                );
                // authorized_directory_context allows one row per (organization_id,
                // authorized_direction) pair. recycled_media keys each item by (context_id,
                // recycled_item_id): the same recycled item may appear under different contexts,
                // but only once within one. Its spaceId column is nullable, unlike the space_id
                // columns that are NOT NULL elsewhere.
                SqlStatementUtils.execAll(
                    db,
                    "CREATE TABLE IF NOT EXISTS `authorized_directory_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `authorized_direction` INTEGER NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `e_tag` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_authorized_directory_context_organization_id_authorized_direction` ON `authorized_directory_context` (`organization_id`, `authorized_direction`)",
                    "CREATE TABLE IF NOT EXISTS `recycled_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recycled_item_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `remaining_time` INTEGER, `removal_time` TEXT, `original_path` TEXT NOT NULL, `size` INTEGER, `type` INTEGER, `file_type` INTEGER, `creation_time` TEXT, `modification_time` TEXT, `preview_by_doc` INTEGER, `preview_by_ci` INTEGER, `authority` TEXT, `authority_btn` TEXT, `virus_audit_status` INTEGER, `sensitiveWordAuditStatus` INTEGER, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL, `removed_by_avatar` TEXT, `removed_by_nickname` TEXT, `spaceId` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_recycled_media_context_id_recycled_item_id` ON `recycled_media` (`context_id`, `recycled_item_id`)"
                );
                // recycled_media_context is unique on space_id alone, giving one recycle-bin
                // context per space. favorite_media is unique on favorite_id alone, not combined
                // with context_id. A favorite therefore occupies a single row no matter how many
                // contexts list it, and inserting it again under another context conflicts.
                SqlStatementUtils.execAll(
                    db,
                    "CREATE TABLE IF NOT EXISTS `recycled_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `e_tag` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_recycled_media_context_space_id` ON `recycled_media_context` (`space_id`)",
                    "CREATE TABLE IF NOT EXISTS `favorite_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `favorite_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `visible` INTEGER NOT NULL, `type` INTEGER, `file_type` INTEGER, `modification_time` TEXT, `size` INTEGER, `crc64` TEXT, `inode` TEXT, `e_tag` TEXT, `preview_by_doc` INTEGER, `preview_by_ci` INTEGER, `preview_as_icon` INTEGER, `authority` TEXT, `authority_btn` TEXT, `local_sync` TEXT, `user` TEXT, `group` TEXT, `team` TEXT, `spaceOrgId` INTEGER, `favoriteTime` TEXT, `downloadPath` TEXT, `isAuthorized` INTEGER, `authType` INTEGER, `virusAuditStatus` INTEGER, `sensitiveWordAuditStatus` INTEGER, `hasApplied` INTEGER NOT NULL, `canApply` INTEGER NOT NULL, `currentRoleIds` TEXT, `thumb_url` TEXT, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_favorite_media_favorite_id` ON `favorite_media` (`favorite_id`)"
                );
                // favorite_media_context holds one row per organization_id. history_media is
                // unique on (context_id, history_id), so the same history entry can be stored once
                // per context. Its size, version and created_user_* text columns are NOT NULL,
                // stricter than the nullable size columns of the other media tables.
                SqlStatementUtils.execAll(
                    db,
                    "CREATE TABLE IF NOT EXISTS `favorite_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `e_tag` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_favorite_media_context_organization_id` ON `favorite_media_context` (`organization_id`)",
                    "CREATE TABLE IF NOT EXISTS `history_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `history_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `size` INTEGER NOT NULL, `crc64` TEXT, `creation_time` TEXT, `authority` TEXT, `authority_btn` TEXT, `created_by` INTEGER NOT NULL, `created_way` INTEGER NOT NULL, `created_user_id` TEXT NOT NULL, `created_user_nickname` TEXT NOT NULL, `created_user_avatar` TEXT, `version` INTEGER NOT NULL, `is_latest_version` INTEGER NOT NULL, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_history_media_context_id_history_id` ON `history_media` (`context_id`, `history_id`)"
                );
                // history_media_context is unique on (space_id, path), one history context per
                // file path in a space. recent_media is unique on (space_id, smhkey, spaceOrgId).
                // spaceOrgId is nullable, so rows with equal space_id and smhkey and a NULL
                // spaceOrgId are treated as distinct and may duplicate.
                SqlStatementUtils.execAll(
                    db,
                    "CREATE TABLE IF NOT EXISTS `history_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `path` TEXT NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `e_tag` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_history_media_context_space_id_path` ON `history_media_context` (`space_id`, `path`)",
                    "CREATE TABLE IF NOT EXISTS `recent_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `spaceOrgId` INTEGER, `path` TEXT NOT NULL, `smhkey` TEXT NOT NULL, `name` TEXT NOT NULL, `content_type` TEXT, `crc64` TEXT, `inode` TEXT, `size` INTEGER, `type` INTEGER, `file_type` INTEGER, `creation_time` TEXT, `modification_time` TEXT, `visitTime` TEXT, `eTag` TEXT, `preview_by_doc` INTEGER, `preview_by_ci` INTEGER, `preview_as_icon` INTEGER, `authority` TEXT, `authority_btn` TEXT, `local_sync` TEXT, `favorite_id` INTEGER, `visible` INTEGER NOT NULL, `favoriteGroupId` INTEGER, `isAuthorized` INTEGER, `downloadPath` TEXT, `authType` INTEGER, `team` TEXT, `user` TEXT, `group` TEXT, `userId` TEXT, `description` TEXT, `thumb_url` TEXT, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL, `virusAuditStatus` INTEGER, `sensitiveWordAuditStatus` INTEGER, `hasApplied` INTEGER NOT NULL, `canApply` INTEGER NOT NULL, `currentRoleIds` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_media_space_id_smhkey_spaceOrgId` ON `recent_media` (`space_id`, `smhkey`, `spaceOrgId`)"
                );
                // recent_media_context holds one row per organization_id, like
                // favorite_media_context. space_ext is unique on (org_id, space_id). All of its
                // columns except space_org_id are NOT NULL, so inserts must supply library_id and
                // team_id.
                SqlStatementUtils.execAll(
                    db,
                    "CREATE TABLE IF NOT EXISTS `recent_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `e_tag` TEXT)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_media_context_organization_id` ON `recent_media_context` (`organization_id`)",
                    "CREATE TABLE IF NOT EXISTS `space_ext` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `space_id` TEXT NOT NULL, `space_type` INTEGER NOT NULL, `space_org_id` INTEGER, `library_id` TEXT NOT NULL, `team_id` INTEGER NOT NULL)",
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_space_ext_org_id_space_id` ON `space_ext` (`org_id`, `space_id`)"
                );
                // room_master_table stores the schema identity string that RoomOpenHelper reads
                // back on later opens to detect a schema that does not match this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row key together with INSERT OR REPLACE keeps exactly one identity
                // row. Re-running createAllTables after a destructive drop, which leaves this
                // table in place, overwrites the row instead of adding a second one. The string
                // must stay identical to the identity hash passed to the RoomOpenHelper
                // constructor.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f0e5168245f1b0d7938a0bea8f08d54')");
            }

            // Used when Room falls back to a destructive migration. Every app table is dropped so
            // createAllTables can rebuild it empty. All rows are lost. room_master_table is not
            // dropped here and is refreshed by the later INSERT OR REPLACE.
            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // IF EXISTS lets the drop succeed when a table was never created, for example in
                // an older file that predates it. The tables have no foreign keys, so drop order
                // does not matter.
                SqlStatementUtils.execAll(
                    db,
                    "DROP TABLE IF EXISTS `transfer_task`",
                    "DROP TABLE IF EXISTS `directory_media`",
                    "DROP TABLE IF EXISTS `directory_media_context`",
                    "DROP TABLE IF EXISTS `authorized_directory`"
                );
                // Second batch of drops, covering the authorized-directory context, the recycled
                // media pair and favorite_media.
                SqlStatementUtils.execAll(
                    db,
                    "DROP TABLE IF EXISTS `authorized_directory_context`",
                    "DROP TABLE IF EXISTS `recycled_media`",
                    "DROP TABLE IF EXISTS `recycled_media_context`",
                    "DROP TABLE IF EXISTS `favorite_media`"
                );
                // Third batch: the favorite context, both history tables, and recent_media.
                SqlStatementUtils.execAll(
                    db,
                    "DROP TABLE IF EXISTS `favorite_media_context`",
                    "DROP TABLE IF EXISTS `history_media`",
                    "DROP TABLE IF EXISTS `history_media_context`",
                    "DROP TABLE IF EXISTS `recent_media`"
                );
                // The last two tables are dropped with direct execSQL calls. Together with the
                // batches above, all fourteen tables named in createInvalidationTracker are
                // covered.
                db.execSQL("DROP TABLE IF EXISTS `recent_media_context`");
                db.execSQL("DROP TABLE IF EXISTS `space_ext`");
                // mCallbacks is copied into a local before use so the null check and the loop see
                // the same list even if the field changes between them.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    // Each registered callback hears onDestructiveMigration only after all tables
                    // are gone. A callback can therefore rely on the old data having been
                    // discarded.
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Called by RoomOpenHelper after createAllTables on a fresh file. It only forwards to
            // the registered callbacks, so one-time seeding belongs in a RoomDatabase.Callback,
            // not here.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                // Null means no callbacks were registered; in that case the method does nothing.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // Runs on every successful open, after any create or migration and validation. The
            // order matters. mDatabase must be set and the invalidation tracker initialised before
            // user callbacks run. Otherwise a callback that queries or observes would meet an
            // unready database.
            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Records the live handle in the inherited field that the DAOs and transaction
                // helpers use.
                mDatabase = db;
                // Sets up the tracker's bookkeeping on this connection so later writes to the
                // fourteen tracked tables can be detected.
                internalInitInvalidationTracker(db);
                // User onOpen callbacks run last, once the database is fully usable.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            // Called before migrations run. It removes Room's full-text-search sync triggers so
            // migrations can alter tables freely. The schema here declares no FTS tables, so the
            // call has nothing of this schema's to clear.
            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Delegates the trigger removal to Room's DBUtil helper on this connection.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Called after migrations. There are no FTS triggers or views to rebuild, so it has
            // nothing to do.
            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            // Run after a migration to prove the upgraded file matches what this code expects.
            // Each table is checked in turn against a hand-built description. The method returns
            // at the first mismatch, so only the first broken table is reported even if several
            // differ. A false result makes RoomOpenHelper treat the migration as failed and raise
            // an error carrying the message.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    @NonNull SupportSQLiteDatabase db) {
                // The initial capacity matches the column count, 38 entries for transfer_task. It
                // is only a sizing hint and has no effect on the comparison.
                final HashMap<String, TableInfo.Column> _columnsTransferTask = new HashMap<String, TableInfo.Column>(38);
                // Column arguments are name, declared type, not-null flag, primary-key position,
                // default value and origin. id is the only key column, so it alone has position 1;
                // every other column has 0. A not-null flag of true corresponds to NOT NULL in the
                // CREATE statement, and a mismatch there fails validation.
                _columnsTransferTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("full_path", new TableInfo.Column("full_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("library_id", new TableInfo.Column("library_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("team_name", new TableInfo.Column("team_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("team_id", new TableInfo.Column("team_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("history_id", new TableInfo.Column("history_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("path_ext", new TableInfo.Column("path_ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("force", new TableInfo.Column("force", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("speed", new TableInfo.Column("speed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("crc64", new TableInfo.Column("crc64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("error_code", new TableInfo.Column("error_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("error_message", new TableInfo.Column("error_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("intermediate_state", new TableInfo.Column("intermediate_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("intermediate_data", new TableInfo.Column("intermediate_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("delete_when_complete", new TableInfo.Column("delete_when_complete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("save_to_album", new TableInfo.Column("save_to_album", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("use_app_executor", new TableInfo.Column("use_app_executor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("ignore_wifi_constrain", new TableInfo.Column("ignore_wifi_constrain", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("virus_audit_status", new TableInfo.Column("virus_audit_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("sensitiveWordAuditStatus", new TableInfo.Column("sensitiveWordAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("space_type", new TableInfo.Column("space_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("no_need_upload", new TableInfo.Column("no_need_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferTask.put("if_pause", new TableInfo.Column("if_pause", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The CREATE statements declare no foreign keys, so every expected foreign-key set
                // is empty. A migrated table that gained a foreign key would fail the comparison.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransferTask = new HashSet<TableInfo.ForeignKey>(0);
                // The expected index set holds the one unique index created for this table. Its
                // name, uniqueness and column list must agree with the CREATE UNIQUE INDEX
                // statement.
                final HashSet<TableInfo.Index> _indicesTransferTask = new HashSet<TableInfo.Index>(1);
                // The single-column unique index on signature is ascending, matching SQLite's
                // default order in the CREATE statement.
                _indicesTransferTask.add(new TableInfo.Index("index_transfer_task_signature", true, Arrays.asList("signature"), Arrays.asList("ASC")));
                final TableInfo _infoTransferTask = new TableInfo("transfer_task", _columnsTransferTask, _foreignKeysTransferTask, _indicesTransferTask);
                // TableInfo.read builds a description of the live table from the database file. A
                // table the migration forgot to create reads back with no columns and so fails the
                // equality check below.
                final TableInfo _existingTransferTask = TableInfo.read(db, "transfer_task");
                // Equality compares the column maps, the foreign-key sets and the index sets. One
                // wrong type affinity, nullability or index column is enough to fail.
                if (!_infoTransferTask.equals(_existingTransferTask)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found descriptions one after the other. A developer can diff the two to
                    // see which column or index the migration got wrong.
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("transfer_task(com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask).\n"
                            + " Expected:\n", _infoTransferTask, "\n"
                            + " Found:\n", _existingTransferTask));
                }
                // directory_media expects 37 columns. hasApplied, canApply, page, page_offset,
                // stick_top and context_id are not-null integers, so a migration that adds them
                // must supply defaults for existing rows.
                final HashMap<String, TableInfo.Column> _columnsDirectoryMedia = new HashMap<String, TableInfo.Column>(37);
                _columnsDirectoryMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("crc64", new TableInfo.Column("crc64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("inode", new TableInfo.Column("inode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("virusAuditStatus", new TableInfo.Column("virusAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("hasApplied", new TableInfo.Column("hasApplied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("canApply", new TableInfo.Column("canApply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("currentRoleIds", new TableInfo.Column("currentRoleIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("sensitiveWordAuditStatus", new TableInfo.Column("sensitiveWordAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("creation_time", new TableInfo.Column("creation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("modification_time", new TableInfo.Column("modification_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("meta_data", new TableInfo.Column("meta_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("remote_by_quota", new TableInfo.Column("remote_by_quota", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("preview_by_doc", new TableInfo.Column("preview_by_doc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("preview_by_ci", new TableInfo.Column("preview_by_ci", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("preview_as_icon", new TableInfo.Column("preview_as_icon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("authority_btn", new TableInfo.Column("authority_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("local_sync", new TableInfo.Column("local_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("favorite_id", new TableInfo.Column("favorite_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("favoriteGroupId", new TableInfo.Column("favoriteGroupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("isAuthorized", new TableInfo.Column("isAuthorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("intermediate", new TableInfo.Column("intermediate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMedia.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDirectoryMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDirectoryMedia = new HashSet<TableInfo.Index>(1);
                // Two-column unique index, with column order (context_id, path) matching the
                // CREATE statement. Swapping the order would be a different index and would fail
                // validation.
                _indicesDirectoryMedia.add(new TableInfo.Index("index_directory_media_context_id_path", true, Arrays.asList("context_id", "path"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoDirectoryMedia = new TableInfo("directory_media", _columnsDirectoryMedia, _foreignKeysDirectoryMedia, _indicesDirectoryMedia);
                final TableInfo _existingDirectoryMedia = TableInfo.read(db, "directory_media");
                // Checked second, after transfer_task passed. A failure here means the earlier
                // tables already matched.
                if (!_infoDirectoryMedia.equals(_existingDirectoryMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("directory_media(com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia).\n"
                            + " Expected:\n", _infoDirectoryMedia, "\n"
                            + " Found:\n", _existingDirectoryMedia));
                }
                // directory_media_context expects 16 columns. directory_filter is nullable even
                // though it is part of the unique key.
                final HashMap<String, TableInfo.Column> _columnsDirectoryMediaContext = new HashMap<String, TableInfo.Column>(16);
                _columnsDirectoryMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("directory_filter", new TableInfo.Column("directory_filter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("local_sync", new TableInfo.Column("local_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("file_count", new TableInfo.Column("file_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("sub_dir_count", new TableInfo.Column("sub_dir_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("authorities", new TableInfo.Column("authorities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("authorities_btn", new TableInfo.Column("authorities_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDirectoryMediaContext.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDirectoryMediaContext = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDirectoryMediaContext = new HashSet<TableInfo.Index>(1);
                // Three-column unique index whose last column, directory_filter, may be NULL.
                _indicesDirectoryMediaContext.add(new TableInfo.Index("index_directory_media_context_space_id_path_directory_filter", true, Arrays.asList("space_id", "path", "directory_filter"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo _infoDirectoryMediaContext = new TableInfo("directory_media_context", _columnsDirectoryMediaContext, _foreignKeysDirectoryMediaContext, _indicesDirectoryMediaContext);
                final TableInfo _existingDirectoryMediaContext = TableInfo.read(db, "directory_media_context");
                if (!_infoDirectoryMediaContext.equals(_existingDirectoryMediaContext)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("directory_media_context(com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext).\n"
                            + " Expected:\n", _infoDirectoryMediaContext, "\n"
                            + " Found:\n", _existingDirectoryMediaContext));
                }
                // authorized_directory expects 17 columns. type and path are NOT NULL, while
                // user_id, team and user are nullable text.
                final HashMap<String, TableInfo.Column> _columnsAuthorizedDirectory = new HashMap<String, TableInfo.Column>(17);
                _columnsAuthorizedDirectory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("creation_time", new TableInfo.Column("creation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("modification_time", new TableInfo.Column("modification_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("authority_btn", new TableInfo.Column("authority_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("local_sync", new TableInfo.Column("local_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("team", new TableInfo.Column("team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectory.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorizedDirectory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAuthorizedDirectory = new HashSet<TableInfo.Index>(1);
                // Unique on (space_id, path). context_id is a column here but is not part of this
                // key.
                _indicesAuthorizedDirectory.add(new TableInfo.Index("index_authorized_directory_space_id_path", true, Arrays.asList("space_id", "path"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoAuthorizedDirectory = new TableInfo("authorized_directory", _columnsAuthorizedDirectory, _foreignKeysAuthorizedDirectory, _indicesAuthorizedDirectory);
                final TableInfo _existingAuthorizedDirectory = TableInfo.read(db, "authorized_directory");
                if (!_infoAuthorizedDirectory.equals(_existingAuthorizedDirectory)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("authorized_directory(com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory).\n"
                            + " Expected:\n", _infoAuthorizedDirectory, "\n"
                            + " Found:\n", _existingAuthorizedDirectory));
                }
                // authorized_directory_context expects 10 columns, including the paging fields
                // total_num, next_page, marker and truncated shared by all the context tables.
                final HashMap<String, TableInfo.Column> _columnsAuthorizedDirectoryContext = new HashMap<String, TableInfo.Column>(10);
                _columnsAuthorizedDirectoryContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("authorized_direction", new TableInfo.Column("authorized_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuthorizedDirectoryContext.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorizedDirectoryContext = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAuthorizedDirectoryContext = new HashSet<TableInfo.Index>(1);
                // Two-column unique key pairing organization_id with authorized_direction.
                _indicesAuthorizedDirectoryContext.add(new TableInfo.Index("index_authorized_directory_context_organization_id_authorized_direction", true, Arrays.asList("organization_id", "authorized_direction"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoAuthorizedDirectoryContext = new TableInfo("authorized_directory_context", _columnsAuthorizedDirectoryContext, _foreignKeysAuthorizedDirectoryContext, _indicesAuthorizedDirectoryContext);
                final TableInfo _existingAuthorizedDirectoryContext = TableInfo.read(db, "authorized_directory_context");
                if (!_infoAuthorizedDirectoryContext.equals(_existingAuthorizedDirectoryContext)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("authorized_directory_context(com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext).\n"
                            + " Expected:\n", _infoAuthorizedDirectoryContext, "\n"
                            + " Found:\n", _existingAuthorizedDirectoryContext));
                }
                // recycled_media expects 24 columns. original_path and recycled_item_id are NOT
                // NULL, while remaining_time and removal_time are nullable.
                final HashMap<String, TableInfo.Column> _columnsRecycledMedia = new HashMap<String, TableInfo.Column>(24);
                _columnsRecycledMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("recycled_item_id", new TableInfo.Column("recycled_item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("remaining_time", new TableInfo.Column("remaining_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("removal_time", new TableInfo.Column("removal_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("original_path", new TableInfo.Column("original_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("creation_time", new TableInfo.Column("creation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("modification_time", new TableInfo.Column("modification_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("preview_by_doc", new TableInfo.Column("preview_by_doc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("preview_by_ci", new TableInfo.Column("preview_by_ci", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("authority_btn", new TableInfo.Column("authority_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("virus_audit_status", new TableInfo.Column("virus_audit_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("sensitiveWordAuditStatus", new TableInfo.Column("sensitiveWordAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("removed_by_avatar", new TableInfo.Column("removed_by_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("removed_by_nickname", new TableInfo.Column("removed_by_nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMedia.put("spaceId", new TableInfo.Column("spaceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecycledMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecycledMedia = new HashSet<TableInfo.Index>(1);
                // Unique on (context_id, recycled_item_id), in that column order.
                _indicesRecycledMedia.add(new TableInfo.Index("index_recycled_media_context_id_recycled_item_id", true, Arrays.asList("context_id", "recycled_item_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoRecycledMedia = new TableInfo("recycled_media", _columnsRecycledMedia, _foreignKeysRecycledMedia, _indicesRecycledMedia);
                final TableInfo _existingRecycledMedia = TableInfo.read(db, "recycled_media");
                if (!_infoRecycledMedia.equals(_existingRecycledMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("recycled_media(com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia).\n"
                            + " Expected:\n", _infoRecycledMedia, "\n"
                            + " Found:\n", _existingRecycledMedia));
                }
                // recycled_media_context expects 9 columns. space_id is the only identifying field
                // besides id.
                final HashMap<String, TableInfo.Column> _columnsRecycledMediaContext = new HashMap<String, TableInfo.Column>(9);
                _columnsRecycledMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecycledMediaContext.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecycledMediaContext = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecycledMediaContext = new HashSet<TableInfo.Index>(1);
                // A single-column unique index, one context per space_id.
                _indicesRecycledMediaContext.add(new TableInfo.Index("index_recycled_media_context_space_id", true, Arrays.asList("space_id"), Arrays.asList("ASC")));
                final TableInfo _infoRecycledMediaContext = new TableInfo("recycled_media_context", _columnsRecycledMediaContext, _foreignKeysRecycledMediaContext, _indicesRecycledMediaContext);
                final TableInfo _existingRecycledMediaContext = TableInfo.read(db, "recycled_media_context");
                if (!_infoRecycledMediaContext.equals(_existingRecycledMediaContext)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("recycled_media_context(com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMediaContext).\n"
                            + " Expected:\n", _infoRecycledMediaContext, "\n"
                            + " Found:\n", _existingRecycledMediaContext));
                }
                // favorite_media expects 37 columns. Among them is group, a name SQLite reserves,
                // which is why the CREATE statement quotes every identifier in backticks.
                final HashMap<String, TableInfo.Column> _columnsFavoriteMedia = new HashMap<String, TableInfo.Column>(37);
                _columnsFavoriteMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("favorite_id", new TableInfo.Column("favorite_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("modification_time", new TableInfo.Column("modification_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("crc64", new TableInfo.Column("crc64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("inode", new TableInfo.Column("inode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("preview_by_doc", new TableInfo.Column("preview_by_doc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("preview_by_ci", new TableInfo.Column("preview_by_ci", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("preview_as_icon", new TableInfo.Column("preview_as_icon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("authority_btn", new TableInfo.Column("authority_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("local_sync", new TableInfo.Column("local_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("team", new TableInfo.Column("team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("spaceOrgId", new TableInfo.Column("spaceOrgId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("favoriteTime", new TableInfo.Column("favoriteTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("isAuthorized", new TableInfo.Column("isAuthorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("authType", new TableInfo.Column("authType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("virusAuditStatus", new TableInfo.Column("virusAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("sensitiveWordAuditStatus", new TableInfo.Column("sensitiveWordAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("hasApplied", new TableInfo.Column("hasApplied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("canApply", new TableInfo.Column("canApply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("currentRoleIds", new TableInfo.Column("currentRoleIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMedia.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavoriteMedia = new HashSet<TableInfo.Index>(1);
                // Unique on favorite_id alone, so the same favorite cannot appear under two
                // contexts.
                _indicesFavoriteMedia.add(new TableInfo.Index("index_favorite_media_favorite_id", true, Arrays.asList("favorite_id"), Arrays.asList("ASC")));
                final TableInfo _infoFavoriteMedia = new TableInfo("favorite_media", _columnsFavoriteMedia, _foreignKeysFavoriteMedia, _indicesFavoriteMedia);
                final TableInfo _existingFavoriteMedia = TableInfo.read(db, "favorite_media");
                if (!_infoFavoriteMedia.equals(_existingFavoriteMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("favorite_media(com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia).\n"
                            + " Expected:\n", _infoFavoriteMedia, "\n"
                            + " Found:\n", _existingFavoriteMedia));
                }
                // favorite_media_context expects 9 columns. The map's insertion order (marker and
                // truncated before the order columns) differs from some other contexts; a HashMap
                // compares by key, so order is irrelevant.
                final HashMap<String, TableInfo.Column> _columnsFavoriteMediaContext = new HashMap<String, TableInfo.Column>(9);
                _columnsFavoriteMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavoriteMediaContext.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteMediaContext = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavoriteMediaContext = new HashSet<TableInfo.Index>(1);
                // One context row per organization_id.
                _indicesFavoriteMediaContext.add(new TableInfo.Index("index_favorite_media_context_organization_id", true, Arrays.asList("organization_id"), Arrays.asList("ASC")));
                final TableInfo _infoFavoriteMediaContext = new TableInfo("favorite_media_context", _columnsFavoriteMediaContext, _foreignKeysFavoriteMediaContext, _indicesFavoriteMediaContext);
                final TableInfo _existingFavoriteMediaContext = TableInfo.read(db, "favorite_media_context");
                if (!_infoFavoriteMediaContext.equals(_existingFavoriteMediaContext)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("favorite_media_context(com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext).\n"
                            + " Expected:\n", _infoFavoriteMediaContext, "\n"
                            + " Found:\n", _existingFavoriteMediaContext));
                }
                // history_media expects 19 columns. version and is_latest_version are not-null
                // integers.
                final HashMap<String, TableInfo.Column> _columnsHistoryMedia = new HashMap<String, TableInfo.Column>(19);
                _columnsHistoryMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("history_id", new TableInfo.Column("history_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("crc64", new TableInfo.Column("crc64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("creation_time", new TableInfo.Column("creation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("authority_btn", new TableInfo.Column("authority_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("created_by", new TableInfo.Column("created_by", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("created_way", new TableInfo.Column("created_way", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("created_user_id", new TableInfo.Column("created_user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("created_user_nickname", new TableInfo.Column("created_user_nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("created_user_avatar", new TableInfo.Column("created_user_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("is_latest_version", new TableInfo.Column("is_latest_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMedia.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistoryMedia = new HashSet<TableInfo.Index>(1);
                // Unique on (context_id, history_id).
                _indicesHistoryMedia.add(new TableInfo.Index("index_history_media_context_id_history_id", true, Arrays.asList("context_id", "history_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoHistoryMedia = new TableInfo("history_media", _columnsHistoryMedia, _foreignKeysHistoryMedia, _indicesHistoryMedia);
                final TableInfo _existingHistoryMedia = TableInfo.read(db, "history_media");
                if (!_infoHistoryMedia.equals(_existingHistoryMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("history_media(com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia).\n"
                            + " Expected:\n", _infoHistoryMedia, "\n"
                            + " Found:\n", _existingHistoryMedia));
                }
                // history_media_context expects 10 columns, keyed by space_id and path.
                final HashMap<String, TableInfo.Column> _columnsHistoryMediaContext = new HashMap<String, TableInfo.Column>(10);
                _columnsHistoryMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryMediaContext.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryMediaContext = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistoryMediaContext = new HashSet<TableInfo.Index>(1);
                // Unique on (space_id, path), one history context per file.
                _indicesHistoryMediaContext.add(new TableInfo.Index("index_history_media_context_space_id_path", true, Arrays.asList("space_id", "path"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoHistoryMediaContext = new TableInfo("history_media_context", _columnsHistoryMediaContext, _foreignKeysHistoryMediaContext, _indicesHistoryMediaContext);
                final TableInfo _existingHistoryMediaContext = TableInfo.read(db, "history_media_context");
                if (!_infoHistoryMediaContext.equals(_existingHistoryMediaContext)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("history_media_context(com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext).\n"
                            + " Expected:\n", _infoHistoryMediaContext, "\n"
                            + " Found:\n", _existingHistoryMediaContext));
                }
                // recent_media expects 43 columns, the widest table here. It names its entity tag
                // column eTag, whereas the other tables use e_tag, so a migration touching it must
                // use that exact name.
                final HashMap<String, TableInfo.Column> _columnsRecentMedia = new HashMap<String, TableInfo.Column>(43);
                _columnsRecentMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("spaceOrgId", new TableInfo.Column("spaceOrgId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("smhkey", new TableInfo.Column("smhkey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("crc64", new TableInfo.Column("crc64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("inode", new TableInfo.Column("inode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("creation_time", new TableInfo.Column("creation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("modification_time", new TableInfo.Column("modification_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("visitTime", new TableInfo.Column("visitTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("eTag", new TableInfo.Column("eTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("preview_by_doc", new TableInfo.Column("preview_by_doc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("preview_by_ci", new TableInfo.Column("preview_by_ci", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("preview_as_icon", new TableInfo.Column("preview_as_icon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("authority_btn", new TableInfo.Column("authority_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("local_sync", new TableInfo.Column("local_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("favorite_id", new TableInfo.Column("favorite_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("favoriteGroupId", new TableInfo.Column("favoriteGroupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("isAuthorized", new TableInfo.Column("isAuthorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("authType", new TableInfo.Column("authType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("team", new TableInfo.Column("team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("virusAuditStatus", new TableInfo.Column("virusAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("sensitiveWordAuditStatus", new TableInfo.Column("sensitiveWordAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("hasApplied", new TableInfo.Column("hasApplied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("canApply", new TableInfo.Column("canApply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMedia.put("currentRoleIds", new TableInfo.Column("currentRoleIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentMedia = new HashSet<TableInfo.Index>(1);
                // Three-column unique index ending in nullable spaceOrgId. Rows that differ only
                // by a NULL spaceOrgId do not collide.
                _indicesRecentMedia.add(new TableInfo.Index("index_recent_media_space_id_smhkey_spaceOrgId", true, Arrays.asList("space_id", "smhkey", "spaceOrgId"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo _infoRecentMedia = new TableInfo("recent_media", _columnsRecentMedia, _foreignKeysRecentMedia, _indicesRecentMedia);
                final TableInfo _existingRecentMedia = TableInfo.read(db, "recent_media");
                if (!_infoRecentMedia.equals(_existingRecentMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("recent_media(com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia).\n"
                            + " Expected:\n", _infoRecentMedia, "\n"
                            + " Found:\n", _existingRecentMedia));
                }
                // recent_media_context expects 9 columns, with the same shape as
                // favorite_media_context.
                final HashMap<String, TableInfo.Column> _columnsRecentMediaContext = new HashMap<String, TableInfo.Column>(9);
                _columnsRecentMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentMediaContext.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentMediaContext = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentMediaContext = new HashSet<TableInfo.Index>(1);
                // One context row per organization_id.
                _indicesRecentMediaContext.add(new TableInfo.Index("index_recent_media_context_organization_id", true, Arrays.asList("organization_id"), Arrays.asList("ASC")));
                final TableInfo _infoRecentMediaContext = new TableInfo("recent_media_context", _columnsRecentMediaContext, _foreignKeysRecentMediaContext, _indicesRecentMediaContext);
                final TableInfo _existingRecentMediaContext = TableInfo.read(db, "recent_media_context");
                if (!_infoRecentMediaContext.equals(_existingRecentMediaContext)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("recent_media_context(com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext).\n"
                            + " Expected:\n", _infoRecentMediaContext, "\n"
                            + " Found:\n", _existingRecentMediaContext));
                }
                // space_ext expects 7 columns. space_org_id is the only nullable one.
                final HashMap<String, TableInfo.Column> _columnsSpaceExt = new HashMap<String, TableInfo.Column>(7);
                _columnsSpaceExt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpaceExt.put("org_id", new TableInfo.Column("org_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpaceExt.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpaceExt.put("space_type", new TableInfo.Column("space_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpaceExt.put("space_org_id", new TableInfo.Column("space_org_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpaceExt.put("library_id", new TableInfo.Column("library_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpaceExt.put("team_id", new TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpaceExt = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpaceExt = new HashSet<TableInfo.Index>(1);
                // Unique on (org_id, space_id), one extension row per space within an
                // organization.
                _indicesSpaceExt.add(new TableInfo.Index("index_space_ext_org_id_space_id", true, Arrays.asList("org_id", "space_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoSpaceExt = new TableInfo("space_ext", _columnsSpaceExt, _foreignKeysSpaceExt, _indicesSpaceExt);
                final TableInfo _existingSpaceExt = TableInfo.read(db, "space_ext");
                if (!_infoSpaceExt.equals(_existingSpaceExt)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("space_ext(com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt).\n"
                            + " Expected:\n", _infoSpaceExt, "\n"
                            + " Found:\n", _existingSpaceExt));
                }
                // Reached only when all fourteen tables matched. A null message is fine because it
                // is shown only on failure.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0f0e5168245f1b0d7938a0bea8f08d54", "6c0571d5ff767fb700a2475c0f12edbe");
        // The helper configuration takes its context and file name from Room's configuration. A
        // null name gives an in-memory database. The callback is the RoomOpenHelper above, so
        // every create, upgrade or open goes through the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
        // The configured factory, the framework SQLite by default unless another was set on the
        // builder, builds the actual helper. The method returns it without opening the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Builds the tracker that maps writes on these tables to observers such as LiveData or Flow
     * queries. Any table added to the schema must also be listed here, or queries on it will not
     * refresh after writes.
     */
    @Override
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // Empty because no table has an FTS shadow table to redirect.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Empty because the schema declares no views, so no view needs to be mapped onto its base
        // tables.
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists all fourteen tables by the exact names used in the CREATE statements. A spelling
        // mismatch would leave that table silently unobserved.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "transfer_task","directory_media","directory_media_context","authorized_directory","authorized_directory_context","recycled_media","recycled_media_context","favorite_media","favorite_media_context","history_media","history_media_context","recent_media","recent_media_context","space_ext");
    }

    /**
     * Deletes every row from every table while keeping the schema. All deletes share one
     * transaction, so a failure in any of them rolls back the ones already done.
     */
    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries were allowed when the
        // database was built, because clearing fourteen tables can block.
        super.assertNotMainThread();
        // Obtaining the writable database opens the file on first use, which may run create,
        // migration and validation through the delegate before any delete.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // The try/finally makes endTransaction run even if a delete throws, so the transaction is
        // never left open on this connection.
        try {
            super.beginTransaction();
            // DELETE without WHERE empties the table. It does not reset the AUTOINCREMENT counters
            // in sqlite_sequence. For example, after ids 1 to 10 are deleted, the next insert
            // still gets id 11.
            _db.execSQL("DELETE FROM `transfer_task`");
            _db.execSQL("DELETE FROM `directory_media`");
            _db.execSQL("DELETE FROM `directory_media_context`");
            _db.execSQL("DELETE FROM `authorized_directory`");
            _db.execSQL("DELETE FROM `authorized_directory_context`");
            _db.execSQL("DELETE FROM `recycled_media`");
            _db.execSQL("DELETE FROM `recycled_media_context`");
            _db.execSQL("DELETE FROM `favorite_media`");
            _db.execSQL("DELETE FROM `favorite_media_context`");
            _db.execSQL("DELETE FROM `history_media`");
            _db.execSQL("DELETE FROM `history_media_context`");
            _db.execSQL("DELETE FROM `recent_media`");
            _db.execSQL("DELETE FROM `recent_media_context`");
            _db.execSQL("DELETE FROM `space_ext`");
            // Marks the transaction successful only after all fourteen deletes succeeded. If any
            // execSQL throws, this line is skipped and endTransaction rolls the whole batch back.
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction here, before the checkpoint and VACUUM, because SQLite refuses
            // VACUUM inside an open transaction.
            super.endTransaction();
            // Runs a full WAL checkpoint through the helper and issues VACUUM when that call
            // returns false. The VACUUM rebuilds the file so the freed pages are released.
            if (!StringBuilderUtils.queryInTransaction(_db, "PRAGMA wal_checkpoint(FULL)")) {
                // VACUUM rewrites the whole file and can take time on a large database. It runs
                // inside the finally block, so it is attempted even after a failed transaction.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Tells Room which type converters each DAO needs. Each listed DAO maps to an empty list, so
     * none require converters supplied at build time.
     */
    @Override
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Keys are the DAO interfaces, not the implementation classes returned by the accessors.
        _typeConvertersMap.put(DirectoryMediaDao.class, Collections.emptyList());
        _typeConvertersMap.put(AuthorizedDirectoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(RecycledMediaDao.class, Collections.emptyList());
        _typeConvertersMap.put(FavoriteMediaDao.class, Collections.emptyList());
        _typeConvertersMap.put(HistoryMediaDao.class, Collections.emptyList());
        _typeConvertersMap.put(TransferTaskDao.class, Collections.emptyList());
        _typeConvertersMap.put(RecentMediaDao.class, Collections.emptyList());
        _typeConvertersMap.put(SpaceExtDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are needed, so Room expects none from the builder.
     */
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Returns no auto-migrations. An upgrade of an existing file to version 11 must come from
     * migrations registered in the configuration or from the destructive path through
     * dropAllTables.
     */
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // A zero-length array wrapped as a fixed-size empty list.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    /**
     * Double-checked lazy creation. The unsynchronized read returns quickly once the field is set,
     * and the second check under the lock stops two threads that both saw null from each building
     * an instance. Each instance receives this database, so its queries go through this database's
     * connection and invalidation tracker.
     */
    @Override
    public DirectoryMediaDao directoryMediaDao() {
        // Fast path: a volatile read with no locking once the DAO exists.
        if (directoryMediaDao != null) {
            return directoryMediaDao;
        } else {
            // The lock is the database object itself, shared by all eight accessors. Their first
            // calls therefore serialize with each other, and with any other code that synchronizes
            // on this object.
            synchronized(this) {
                // Re-checks under the lock because another thread may have filled the field
                // between the first check and acquiring the monitor.
                if(directoryMediaDao == null) {
                    directoryMediaDao = new DirectoryMediaDao_Impl(this);
                }
                // Returns the field read under the lock, whether this thread or an earlier one
                // created it.
                return directoryMediaDao;
            }
        }
    }

    /**
     * Same lazy pattern. It stores the concrete AuthorizedDirectoryRoomDao and returns it as
     * AuthorizedDirectoryDao.
     */
    @Override
    public AuthorizedDirectoryDao authorizedDirectoryDao() {
        if (authorizedDirectoryDao != null) {
            return authorizedDirectoryDao;
        } else {
            synchronized(this) {
                if(authorizedDirectoryDao == null) {
                    // The concrete class is constructed with this database so its queries run
                    // against these tables.
                    authorizedDirectoryDao = new AuthorizedDirectoryRoomDao(this);
                }
                return authorizedDirectoryDao;
            }
        }
    }

    /**
     * Lazily creates and caches the space_ext DAO, using the same two-check locking as the other
     * accessors.
     */
    @Override
    public SpaceExtDao spaceExtDao() {
        if (spaceExtDao != null) {
            return spaceExtDao;
        } else {
            synchronized(this) {
                if(spaceExtDao == null) {
                    spaceExtDao = new SpaceExtDaoImpl(this);
                }
                return spaceExtDao;
            }
        }
    }

    /**
     * Lazily creates and caches the transfer_task DAO. Concurrent first callers receive the same
     * instance.
     */
    @Override
    public TransferTaskDao transferTaskDao() {
        if (transferTaskDao != null) {
            return transferTaskDao;
        } else {
            synchronized(this) {
                if(transferTaskDao == null) {
                    transferTaskDao = new TransferTaskDaoImpl(this);
                }
                return transferTaskDao;
            }
        }
    }

    /**
     * Lazily creates and caches the recycled media DAO under the shared monitor.
     */
    @Override
    public RecycledMediaDao recycledMediaDao() {
        if (recycledMediaDao != null) {
            return recycledMediaDao;
        } else {
            synchronized(this) {
                if(recycledMediaDao == null) {
                    recycledMediaDao = new RecycledMediaDaoImpl(this);
                }
                return recycledMediaDao;
            }
        }
    }

    /**
     * Lazily creates and caches the history media DAO. Later calls skip the lock entirely.
     */
    @Override
    public HistoryMediaDao historyMediaDao() {
        if (historyMediaDao != null) {
            return historyMediaDao;
        } else {
            synchronized(this) {
                if(historyMediaDao == null) {
                    historyMediaDao = new HistoryMediaDaoImpl(this);
                }
                return historyMediaDao;
            }
        }
    }

    /**
     * Lazily creates and caches the favorite media DAO, bound to this database instance.
     */
    @Override
    public FavoriteMediaDao favoriteMediaDao() {
        if (favoriteMediaDao != null) {
            return favoriteMediaDao;
        } else {
            synchronized(this) {
                if(favoriteMediaDao == null) {
                    favoriteMediaDao = new FavoriteMediaDaoImpl(this);
                }
                return favoriteMediaDao;
            }
        }
    }

    /**
     * Lazily creates and caches the recent media DAO, the last of the eight accessors that share
     * this locking scheme.
     */
    @Override
    public RecentMediaDao recentMediaDao() {
        if (recentMediaDao != null) {
            return recentMediaDao;
        } else {
            synchronized(this) {
                if(recentMediaDao == null) {
                    recentMediaDao = new RecentMediaDaoImpl(this);
                }
                return recentMediaDao;
            }
        }
    }
}
