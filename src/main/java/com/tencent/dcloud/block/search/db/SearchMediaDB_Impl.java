/*
 * Provides a Room database with two tables, search_media and search_media_context, and hands out
 * one shared SearchMediaDaoImpl built on it. When the database is opened, createOpenHelper's
 * RoomOpenHelper delegate creates both tables and their unique indices, records an identity hash,
 * and then checks the live schema against column and index descriptions built in code.
 * createInvalidationTracker lists the same two tables so that writes to them reach observers.
 * clearAllTables empties both tables in one transaction, and the remaining overrides report no
 * type converters and no automatic migrations.
 */
package com.tencent.dcloud.block.search.db;

import app.sharedmedia.dao.SqlStatementUtils;
import app.sharedmedia.dao.StringBuilderUtils;
import app.sharedmedia.dao.TableColumnUtils;
import app.sharedmedia.dao.TableInfoStrings;
import app.search.SearchMediaDao;
import app.search.SearchMediaDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

public final class SearchMediaDB_Impl extends SearchMediaDB {
  public SearchMediaDB_Impl() {
    super();
  }

  /**
   * Written only inside searchMediaDao(), after the lock is taken; volatile makes a fully built
   * instance visible to threads that read it without the lock.
   */
  public volatile SearchMediaDaoImpl searchMediaDao;

  public static final int DEFAULT_INDEX = 0;

  /**
   * Uses double-checked locking: the fast path returns an existing instance with no lock, and the
   * second null check under the lock keeps two racing threads from each building a DAO, so every
   * caller gets the same instance.
   */
  @Override
  public final SearchMediaDao searchMediaDao() {
    if (searchMediaDao != null) {
        return searchMediaDao;
    }
    synchronized(this) {
        if(searchMediaDao == null) {
            searchMediaDao = new SearchMediaDaoImpl(this);
        }
        return searchMediaDao;
    }
  }

  /**
   * Deletes every row but keeps the schema; assertNotMainThread makes a call from the main thread
   * fail before anything is written.
   */
  @Override
  public final void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both DELETEs share one transaction, so they take effect together; if either throws,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls both back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_media`");
      _db.execSQL("DELETE FROM `search_media_context`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!StringBuilderUtils.queryInTransaction(_db, "PRAGMA wal_checkpoint(FULL)")) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Neither map has entries because the schema has no FTS shadow tables and no views; the tracker
   * watches exactly search_media and search_media_context, so queries on them are invalidated
   * after any write to either.
   */
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_media","search_media_context");
  }

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 6 passed to the Delegate is the schema version of the database; the first hash string is
    // the same value that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public final void createAllTables(final SupportSQLiteDatabase _db) {
        // Runs only when the file has no schema yet; IF NOT EXISTS makes a repeat harmless. The
        // unique index on (context_id, path) allows one row per path within a context, and the one
        // on signature allows one context per signature, so a duplicate insert violates it unless
        // the statement's conflict clause resolves it. Column names such as group and user are
        // backquoted because group is an SQL keyword.
        SqlStatementUtils.execAll(_db,
            "CREATE TABLE IF NOT EXISTS `search_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `name` TEXT NOT NULL, `user_id` TEXT, `type` INTEGER, `file_type` INTEGER, `creation_time` TEXT NOT NULL, `modification_time` TEXT NOT NULL, `content_type` TEXT, `size` INTEGER, `e_tag` TEXT, `crc64` TEXT, `inode` TEXT, `path` TEXT NOT NULL, `meta_data` TEXT, `high_light` TEXT NOT NULL, `authority` TEXT, `authority_btn` TEXT, `local_sync` TEXT, `preview_by_doc` INTEGER, `preview_by_ci` INTEGER, `favorite_id` INTEGER, `intermediate_data` TEXT, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL, `virus_audit_status` INTEGER, `sensitiveWordAuditStatus` INTEGER, `canApply` INTEGER NOT NULL, `hasApplied` INTEGER NOT NULL, `currentRoleIds` TEXT, `content_high_light` TEXT, `file_content` TEXT, `space_org_id` INTEGER, `spaceTag` TEXT, `user` TEXT, `group` TEXT, `team` TEXT, `isAuthorized` INTEGER)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_search_media_context_id_path` ON `search_media` (`context_id`, `path`)",
            "CREATE TABLE IF NOT EXISTS `search_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `library_id` TEXT NOT NULL, `space_id` TEXT NOT NULL, `scope` TEXT, `types` TEXT NOT NULL, `signature` TEXT NOT NULL, `search_id` TEXT, `keyword` TEXT, `next_marker` INTEGER, `truncated` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `min_size` INTEGER, `max_size` INTEGER, `time_start` TEXT, `time_end` TEXT, `creators` TEXT, `ext_name` TEXT, `tags` TEXT, `searchBy` TEXT, `accurate` INTEGER)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_search_media_context_signature` ON `search_media_context` (`signature`)");
        // Stores the identity hash under the fixed id 42; INSERT OR REPLACE overwrites any earlier
        // row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c66b3aa82cd4175763c195b2a53c9318')");
      }

      // Drops both tables. No data survives this step, so registered callbacks are told about the
      // destructive migration after the drops.
      @Override
      public final void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `search_media`");
        _db.execSQL("DROP TABLE IF EXISTS `search_media_context`");
        // mCallbacks can be null when no callbacks were registered, hence the guard; the index
        // loop calls them in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called once, after the tables are first created, so each registered callback sees a fresh,
      // empty schema.
      @Override
      public final void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase must be set before the invalidation tracker is initialised on the connection,
      // and both happen before user callbacks run, so a callback that queries here already gets
      // change tracking.
      @Override
      public final void onOpen(final SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops FTS sync triggers before any migration step runs, so a migration does not fire them
      // on tables it is rewriting.
      @Override
      public final void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after a migration.
      @Override
      public final void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Describes each table as the entity expects it and compares that to what TableInfo.read
      // finds in the file; the first table that differs ends the check with false and a message
      // that shows both versions. The CREATE statements above and these descriptions must change
      // together, or even a freshly created database fails this check.
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase _db) {
        // Capacity 38 is the column count: the 37 put calls below plus isAuthorized added through
        // putColumn.
        final HashMap<String, TableInfo.Column> _columnsSearchMedia = new HashMap<String, TableInfo.Column>(38);
        // Primary key position 1 marks id as the only primary key column; every other column uses
        // 0. The true and false flags mirror NOT NULL in the CREATE statement, so id, space_id and
        // name are true.
        _columnsSearchMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("creation_time", new TableInfo.Column("creation_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("modification_time", new TableInfo.Column("modification_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("crc64", new TableInfo.Column("crc64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("inode", new TableInfo.Column("inode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("meta_data", new TableInfo.Column("meta_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("high_light", new TableInfo.Column("high_light", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("authority_btn", new TableInfo.Column("authority_btn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("local_sync", new TableInfo.Column("local_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("preview_by_doc", new TableInfo.Column("preview_by_doc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("preview_by_ci", new TableInfo.Column("preview_by_ci", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("favorite_id", new TableInfo.Column("favorite_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("intermediate_data", new TableInfo.Column("intermediate_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("virus_audit_status", new TableInfo.Column("virus_audit_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("sensitiveWordAuditStatus", new TableInfo.Column("sensitiveWordAuditStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("canApply", new TableInfo.Column("canApply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("hasApplied", new TableInfo.Column("hasApplied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("currentRoleIds", new TableInfo.Column("currentRoleIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("content_high_light", new TableInfo.Column("content_high_light", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("file_content", new TableInfo.Column("file_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("space_org_id", new TableInfo.Column("space_org_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("spaceTag", new TableInfo.Column("spaceTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These two names are stored with the same spelling as in the CREATE statement, and the
        // comparison matches on exact names.
        _columnsSearchMedia.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMedia.put("team", new TableInfo.Column("team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Adds the last column and yields the (empty) foreign key set
        final HashSet _foreignKeysSearchMedia = TableColumnUtils.putColumn(_columnsSearchMedia, "isAuthorized",
            new TableInfo.Column("isAuthorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
        // The single expected index must match the CREATE UNIQUE INDEX statement in name,
        // uniqueness, column order (context_id, then path) and ascending order.
        final HashSet<TableInfo.Index> _indicesSearchMedia = new HashSet<TableInfo.Index>(1);
        _indicesSearchMedia.add(new TableInfo.Index("index_search_media_context_id_path", true, Arrays.asList("context_id", "path"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSearchMedia = new TableInfo("search_media", _columnsSearchMedia, _foreignKeysSearchMedia, _indicesSearchMedia);
        // Reads the live schema from the file's metadata, not from the entity, so a table built by
        // an older version with a missing column or a nullability difference compares unequal.
        final TableInfo _existingSearchMedia = TableInfo.read(_db, "search_media");
        // The message names the table with its entity class and shows the expected description,
        // then the one found, to make the differing column easy to spot.
        if (! _infoSearchMedia.equals(_existingSearchMedia)) {
          return new RoomOpenHelper.ValidationResult(false,
              TableInfoStrings.joinTables("search_media(com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia).\n Expected:\n",
                  _infoSearchMedia, "\n Found:\n", _existingSearchMedia));
        }
        // Capacity 20 matches this table's columns: 19 put calls plus accurate through putColumn.
        final HashMap<String, TableInfo.Column> _columnsSearchMediaContext = new HashMap<String, TableInfo.Column>(20);
        _columnsSearchMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("library_id", new TableInfo.Column("library_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("types", new TableInfo.Column("types", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("search_id", new TableInfo.Column("search_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("next_marker", new TableInfo.Column("next_marker", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // truncated and create_time are NOT NULL integers, while next_marker, min_size and
        // max_size may be null, matching the CREATE statement.
        _columnsSearchMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("min_size", new TableInfo.Column("min_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("max_size", new TableInfo.Column("max_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("time_start", new TableInfo.Column("time_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("time_end", new TableInfo.Column("time_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("creators", new TableInfo.Column("creators", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("ext_name", new TableInfo.Column("ext_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMediaContext.put("searchBy", new TableInfo.Column("searchBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Uses the same helper as for search_media: it adds accurate as the twentieth column and
        // supplies the foreign key set passed to TableInfo below.
        final HashSet _foreignKeysSearchMediaContext = TableColumnUtils.putColumn(_columnsSearchMediaContext, "accurate",
            new TableInfo.Column("accurate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
        final HashSet<TableInfo.Index> _indicesSearchMediaContext = new HashSet<TableInfo.Index>(1);
        // The uniqueness flag true must match CREATE UNIQUE INDEX on signature; a plain index with
        // the same name still compares unequal.
        _indicesSearchMediaContext.add(new TableInfo.Index("index_search_media_context_signature", true, Arrays.asList("signature"), Arrays.asList("ASC")));
        final TableInfo _infoSearchMediaContext = new TableInfo("search_media_context", _columnsSearchMediaContext, _foreignKeysSearchMediaContext, _indicesSearchMediaContext);
        final TableInfo _existingSearchMediaContext = TableInfo.read(_db, "search_media_context");
        if (! _infoSearchMediaContext.equals(_existingSearchMediaContext)) {
          return new RoomOpenHelper.ValidationResult(false,
              TableInfoStrings.joinTables("search_media_context(com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext).\n Expected:\n",
                  _infoSearchMediaContext, "\n Found:\n", _existingSearchMediaContext));
        }
        // Reached only when both tables match; a null message means nothing needs reporting.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c66b3aa82cd4175763c195b2a53c9318", "3eaa2549acdd128ef22a8fe866435fe0");
    // The helper gets the database name from the configuration and the RoomOpenHelper above as its
    // callback, so the factory's helper runs create, migrate and validate on first open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * SearchMediaDao is mapped to an empty list because it needs no type converters.
   */
  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SearchMediaDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * No automatic migrations are declared, so the returned list is empty and any specs passed in go
   * unused.
   */
  @Override
  public final List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * A new empty set each call: none of the automatic migrations needs a spec class.
   */
  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }
}
