/*
 * Defines the concrete SQLite schema and lifecycle hooks behind SharedMediaDB: two tables, one of
 * shared items and one of per-organization listing state, each with a unique index.
 * createOpenHelper wraps a delegate in a RoomOpenHelper, and that helper decides on each open
 * whether to create tables, migrate, drop or validate, then calls the matching delegate method.
 * onOpen stores the live database and starts the invalidation tracker, which
 * createInvalidationTracker set up to watch both tables. The DAO is built lazily and shared by
 * every caller of sharedMediaDao. clearAllTables empties both tables in one transaction and then
 * compacts the file.
 */
package com.tencent.dcloud.block.db;

import app.sharedmedia.dao.SharedMediaDao;
import app.sharedmedia.dao.SharedMediaDaoImpl;
import app.sharedmedia.dao.StringBuilderUtils;
import app.sharedmedia.dao.TableInfoStrings;
import app.sharedmedia.dao.TableColumnUtils;
import app.sharedmedia.dao.SqlStatementUtils;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class SharedMediaDB_Impl extends SharedMediaDB {
  public static final int RESERVED = 0;

  // Written once under the lock in sharedMediaDao and read without it; volatile makes a fully
  // built instance visible to other threads that take the unlocked fast path.
  public volatile SharedMediaDaoImpl _sharedMediaDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 passed to the delegate is the schema version; RoomOpenHelper compares it with the
    // version stored in the file to choose between creating, migrating or validating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // The two unique indexes are the duplicate rules: a share_id may appear once per
        // context_id, and each organization_id has at most one context row. An insert that breaks
        // either fails unless the DAO's conflict strategy says otherwise. No foreign key links
        // context_id to shared_media_context, so the link is kept by the callers only.
        SqlStatementUtils.execAll(
          _db,
          "CREATE TABLE IF NOT EXISTS `shared_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `share_id` TEXT NOT NULL, `name` TEXT NOT NULL, `expire_time` TEXT NOT NULL, `creation_time` TEXT NOT NULL, `type` INTEGER, `fileType` INTEGER, `previewByDoc` INTEGER, `previewByCI` INTEGER, `previewAsIcon` INTEGER, `previewCount` INTEGER, `previewCountUsed` INTEGER, `downloadCount` INTEGER, `downloadCountUsed` INTEGER, `shareTraffic` INTEGER, `url` TEXT, `extractionCode` TEXT, `linkToLatestVersion` INTEGER NOT NULL, `canPreview` INTEGER NOT NULL, `canDownload` INTEGER NOT NULL, `canSaveToNetDisc` INTEGER NOT NULL, `canModify` INTEGER NOT NULL, `disabled` INTEGER NOT NULL, `authorityList` TEXT, `authorityBtnList` TEXT, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL, `isPermanent` INTEGER NOT NULL, `code` TEXT, `spaceId` TEXT, `historyId` INTEGER, `filePath` TEXT, `size` INTEGER)",
          "CREATE UNIQUE INDEX IF NOT EXISTS `index_shared_media_context_id_share_id` ON `shared_media` (`context_id`, `share_id`)",
          "CREATE TABLE IF NOT EXISTS `shared_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `e_tag` TEXT)",
          "CREATE UNIQUE INDEX IF NOT EXISTS `index_shared_media_context_organization_id` ON `shared_media_context` (`organization_id`)");
        // RoomOpenHelper reads room_master_table on later opens and compares the stored identity
        // hash with the one it was given; a mismatch means the schema on disk is not the one this
        // class describes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the fixed key RoomOpenHelper uses for this row; INSERT OR REPLACE keeps
        // exactly one row even if createAllTables runs again. The string must match the first hash
        // passed to the RoomOpenHelper constructor below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'acfffa9858768ac28663e142004d806a')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration is chosen; once both tables are dropped,
        // RoomOpenHelper calls createAllTables to rebuild an empty schema.
        _db.execSQL("DROP TABLE IF EXISTS `shared_media`");
        _db.execSQL("DROP TABLE IF EXISTS `shared_media_context`");
        // Listeners hear about the destructive migration only after both drops have run, so they
        // see the emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // Fires once, right after createAllTables on a brand-new file, so registered callbacks can
        // seed data into the fresh tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised and before callbacks run, since
        // both may issue queries through this database.
        mDatabase = _db;
        // Sets up change tracking on this connection for the two tables named in
        // createInvalidationTracker; without it, observers of queries on those tables would not be
        // notified.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrations run; neither table here is an FTS table, and
        // onPostMigrate has nothing to restore.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized for the 35 columns of shared_media. Each entry must agree with the CREATE TABLE
        // text in type, NOT NULL flag and primary-key position, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsSharedMedia = new HashMap<String, TableInfo.Column>(35);
        // A primary-key position of 1 marks id as the first and only key column; every other
        // column uses 0.
        _columnsSharedMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("share_id", new TableInfo.Column("share_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("expire_time", new TableInfo.Column("expire_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("creation_time", new TableInfo.Column("creation_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false here means the column allows NULL, matching the INTEGER columns that lack NOT NULL
        // in the DDL.
        _columnsSharedMedia.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("previewByDoc", new TableInfo.Column("previewByDoc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("previewByCI", new TableInfo.Column("previewByCI", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("previewAsIcon", new TableInfo.Column("previewAsIcon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("previewCount", new TableInfo.Column("previewCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("previewCountUsed", new TableInfo.Column("previewCountUsed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("downloadCount", new TableInfo.Column("downloadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("downloadCountUsed", new TableInfo.Column("downloadCountUsed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("shareTraffic", new TableInfo.Column("shareTraffic", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("extractionCode", new TableInfo.Column("extractionCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("linkToLatestVersion", new TableInfo.Column("linkToLatestVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("canPreview", new TableInfo.Column("canPreview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("canDownload", new TableInfo.Column("canDownload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("canSaveToNetDisc", new TableInfo.Column("canSaveToNetDisc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("canModify", new TableInfo.Column("canModify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("authorityList", new TableInfo.Column("authorityList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("authorityBtnList", new TableInfo.Column("authorityBtnList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("isPermanent", new TableInfo.Column("isPermanent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("spaceId", new TableInfo.Column("spaceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("historyId", new TableInfo.Column("historyId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMedia.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Puts the last column and returns the (empty) foreign key set
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedMedia = TableColumnUtils.putColumn(_columnsSharedMedia, "size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
        final HashSet<TableInfo.Index> _indicesSharedMedia = new HashSet<TableInfo.Index>(1);
        // The index must match what createAllTables made in name, uniqueness, column order and
        // sort order; listing share_id before context_id would count as a different index.
        _indicesSharedMedia.add(new TableInfo.Index("index_shared_media_context_id_share_id", true, Arrays.asList("context_id", "share_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSharedMedia = new TableInfo("shared_media", _columnsSharedMedia, _foreignKeysSharedMedia, _indicesSharedMedia);
        // TableInfo.read builds the same structure from the live file's schema, so equals compares
        // columns, foreign keys and indexes as a whole.
        final TableInfo _existingSharedMedia = TableInfo.read(_db, "shared_media");
        if (!_infoSharedMedia.equals(_existingSharedMedia)) {
          // Returns at the first table that differs, so when both tables are wrong only
          // shared_media is reported. The message puts the expected and found descriptions side by
          // side for the exception RoomOpenHelper raises.
          return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("shared_media(com.tencent.dcloud.common.protocol.iblock.share.SharedMedia).\n Expected:\n", _infoSharedMedia, "\n Found:\n", _existingSharedMedia));
        }
        // Sized for the 9 columns of shared_media_context; the same matching rules as for
        // shared_media apply.
        final HashMap<String, TableInfo.Column> _columnsSharedMediaContext = new HashMap<String, TableInfo.Column>(9);
        _columnsSharedMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMediaContext.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMediaContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMediaContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMediaContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMediaContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMediaContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedMediaContext = TableColumnUtils.putColumn(_columnsSharedMediaContext, "e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
        final HashSet<TableInfo.Index> _indicesSharedMediaContext = new HashSet<TableInfo.Index>(1);
        // Checks the single-column unique index that allows one context row per organization.
        _indicesSharedMediaContext.add(new TableInfo.Index("index_shared_media_context_organization_id", true, Arrays.asList("organization_id"), Arrays.asList("ASC")));
        final TableInfo _infoSharedMediaContext = new TableInfo("shared_media_context", _columnsSharedMediaContext, _foreignKeysSharedMediaContext, _indicesSharedMediaContext);
        final TableInfo _existingSharedMediaContext = TableInfo.read(_db, "shared_media_context");
        if (!_infoSharedMediaContext.equals(_existingSharedMediaContext)) {
          return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("shared_media_context(com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext).\n Expected:\n", _infoSharedMediaContext, "\n Found:\n", _existingSharedMediaContext));
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "acfffa9858768ac28663e142004d806a", "5a66d6143b377283b03c7d543f5c932b");
    // The file name comes from the caller's configuration, and the RoomOpenHelper callback drives
    // every delegate method above once the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The caller-supplied factory builds the real helper; nothing opens the file here, that waits
    // for the first readable or writable database request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views; only the two
    // tables listed are watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shared_media","shared_media_context");
  }

  @Override
  public final void clearAllTables() {
    // Refuses to run on the main thread, because the deletes and VACUUM can block for a long time
    // on a large file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure on the second rolls back the first and
      // neither table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `shared_media`");
      _db.execSQL("DELETE FROM `shared_media_context`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This sits in finally, so it runs even when a delete throws. VACUUM cannot run inside an
      // open SQLite transaction, so it comes after endTransaction, and it runs only when the
      // checkpoint helper returns false.
      if (!StringBuilderUtils.queryInTransaction(_db, "PRAGMA wal_checkpoint(FULL)")) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final SharedMediaDao sharedMediaDao() {
    // Fast path with no lock once the DAO exists; the second null check under the lock stops two
    // threads from each building their own instance.
    if (_sharedMediaDao != null) {
      return _sharedMediaDao;
    } else {
      synchronized(this) {
        if(_sharedMediaDao == null) {
          _sharedMediaDao = new SharedMediaDaoImpl(this);
        }
        return _sharedMediaDao;
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO to an empty list, so it declares no type converter that must be supplied when
    // the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SharedMediaDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so moving from an older version depends on migrations
    // supplied at build time or on destructive fallback.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because with no automatic migrations no AutoMigrationSpec has to be registered.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

}
