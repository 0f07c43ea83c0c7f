/*
 * Opens and maintains a one-table Room database, search_media_history, at schema version 1, where
 * each row stores a keyword, an optional scope and a types value. The unique index on keyword
 * allows only one history row per keyword. createOpenHelper supplies the delegate that creates,
 * drops and validates this table, and onOpen records the database and starts the tracker from
 * createInvalidationTracker. searchDao returns a single lazily built SearchDaoImpl for this
 * database.
 */
package com.tencent.dcloud.block.search.db;

import app.search.SearchDao;
import app.search.SearchDaoImpl;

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
 * SearchDB 的 Room 实现：search_media_history 表，DAO 由 SearchDaoImpl 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDB_Impl extends SearchDB {
  // Filled once by searchDao; volatile so an unlocked read sees a fully built DAO.
  private volatile SearchDao _searchDao;

  // Room calls this to build the open helper for the configured file; the delegate reports schema
  // version 1.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            // keyword and types are NOT NULL while scope may be NULL; onValidateSchema must give
            // the same flags.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `search_media_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT NOT NULL, `scope` TEXT, `types` TEXT NOT NULL)");
            // One row per keyword: saving "cat" twice hits the unique constraint, and the DAO's
            // conflict strategy decides whether the old row is kept or replaced.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_media_history_keyword` ON `search_media_history` (`keyword`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE keeps a single hash row, matching the first hash passed to
            // RoomOpenHelper.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '86fe09a606af56f832197b1c429dbb04')");
          }

          // On destructive migration the table is dropped and every registered callback gets
          // onDestructiveMigration.
          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `search_media_history`");
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onDestructiveMigration(_db);
              }
            }
          }

          @Override
          public void onCreate(@NonNull SupportSQLiteDatabase _db) {
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(@NonNull SupportSQLiteDatabase _db) {
            // Set before the tracker starts and before callbacks run, so both see this connection.
            mDatabase = _db;
            internalInitInvalidationTracker(_db);
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onOpen(_db);
              }
            }
          }

          @Override
          public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
            // Removes any Room FTS sync triggers before migrations; this table is not FTS.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          // Compares the expected four-column table and its unique keyword index with the live
          // table; a mismatch returns a failure showing both schemas, and Room then refuses the
          // file.
          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
            final HashMap<String, TableInfo.Column> _columnsSearchMediaHistory = new HashMap<String, TableInfo.Column>(4);
            // Arguments are name, SQL type, notNull, primary key position and default value; id is
            // the only key column.
            _columnsSearchMediaHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchMediaHistory.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchMediaHistory.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchMediaHistory.put("types", new TableInfo.Column("types", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSearchMediaHistory = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSearchMediaHistory = new HashSet<TableInfo.Index>(1);
            _indicesSearchMediaHistory.add(new TableInfo.Index("index_search_media_history_keyword", true, Arrays.asList("keyword"), Arrays.asList("ASC")));
            final TableInfo _infoSearchMediaHistory = new TableInfo("search_media_history", _columnsSearchMediaHistory, _foreignKeysSearchMediaHistory, _indicesSearchMediaHistory);
            final TableInfo _existingSearchMediaHistory = TableInfo.read(_db, "search_media_history");
            if (!_infoSearchMediaHistory.equals(_existingSearchMediaHistory)) {
              return new RoomOpenHelper.ValidationResult(false, "search_media_history(com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory).\n"
                  + " Expected:\n" + _infoSearchMediaHistory + "\n"
                  + " Found:\n" + _existingSearchMediaHistory);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "86fe09a606af56f832197b1c429dbb04", "293527f2b171b4c91ee38216365a7565"))
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so only search_media_history writes reach observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_media_history");
  }

  @Override
  public void clearAllTables() {
    // Rejects main-thread calls unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_media_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flushes the write-ahead log into the file first; VACUUM then runs only outside any outer
      // transaction, since it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // SearchDao needs no type converters.
    _typeConvertersMap.put(SearchDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Neither auto-migration specs nor auto migrations are declared.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  // Double-checked lazy creation: at most one SearchDaoImpl per database, even when threads race
  // on first use.
  @Override
  public SearchDao searchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if (_searchDao == null) {
          _searchDao = new SearchDaoImpl(this);
        }
        return _searchDao;
      }
    }
  }
}
