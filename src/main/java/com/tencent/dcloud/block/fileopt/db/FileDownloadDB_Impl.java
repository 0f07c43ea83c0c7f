/*
 * Backs FileDownloadDB with a single download_info table and a DownloadFileDao that is built on
 * first request. RoomDatabase calls createOpenHelper with its configuration, and the delegate
 * inside it creates, drops, opens and validates the table. Its onOpen stores the open database and
 * starts the tracker that createInvalidationTracker set up for download_info. clearAllTables
 * empties the table inside a transaction and then checkpoints and vacuums the file.
 * downloadFileDao passes this instance to the DAO it creates, so the DAO's queries run through
 * this database.
 */
package com.tencent.dcloud.block.fileopt.db;

import app.transfer2.DownloadFileDao;
import app.transfer2.DownloadInfoDaoImpl;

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
 * FileDownloadDB 的 Room 实现：download_info 表，DAO 由 DownloadInfoDaoImpl 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDownloadDB_Impl extends FileDownloadDB {
  // This field is volatile so that the lock-free first read in downloadFileDao sees a DAO that
  // another thread has fully built under the lock.
  private volatile DownloadFileDao _downloadFileDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            _db.execSQL("CREATE TABLE IF NOT EXISTS `download_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `space_id` TEXT NOT NULL, `orgId` INTEGER NOT NULL, `path` TEXT NOT NULL, `full_path` TEXT, `spaceType` INTEGER, `expireTime` TEXT)");
            // An insert that repeats an existing orgId, space_id and path triple violates this
            // index, so each path is stored at most once per organization and space.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_download_info_orgId_space_id_path` ON `download_info` (`orgId`, `space_id`, `path`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '29bd526458ad3310176b340afe4ff2ad')");
          }

          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `download_info`");
            // The callback list is read once into a local, so the null check and the loop use the
            // same reference.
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
            // mDatabase is set before the tracker starts and before the callbacks run, so code in
            // those callbacks can already query through this instance.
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
            // This drops any FTS content-sync triggers before a migration runs, and this schema
            // declares no FTS tables.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
            // Validation rebuilds the expected description of the table and compares it with what
            // TableInfo.read finds in the file. A difference in column type, nullability,
            // primary-key position or index makes the check fail.
            final HashMap<String, TableInfo.Column> _columnsDownloadFileInfo = new HashMap<String, TableInfo.Column>(7);
            // The arguments are the column name, its affinity, NOT NULL, the primary-key position
            // (1 for id and 0 for every other column), the default value and where the definition
            // came from.
            _columnsDownloadFileInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDownloadFileInfo.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDownloadFileInfo.put("orgId", new TableInfo.Column("orgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDownloadFileInfo.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDownloadFileInfo.put("full_path", new TableInfo.Column("full_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDownloadFileInfo.put("spaceType", new TableInfo.Column("spaceType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDownloadFileInfo.put("expireTime", new TableInfo.Column("expireTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadFileInfo = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesDownloadFileInfo = new HashSet<TableInfo.Index>(1);
            _indicesDownloadFileInfo.add(new TableInfo.Index("index_download_info_orgId_space_id_path", true, Arrays.asList("orgId", "space_id", "path"), Arrays.asList("ASC", "ASC", "ASC")));
            final TableInfo _infoDownloadFileInfo = new TableInfo("download_info", _columnsDownloadFileInfo, _foreignKeysDownloadFileInfo, _indicesDownloadFileInfo);
            final TableInfo _existingDownloadFileInfo = TableInfo.read(_db, "download_info");
            // The message prints the expected and found descriptions one after the other, and
            // RoomOpenHelper throws with it, so the database is never used with a mismatched
            // table.
            if (!_infoDownloadFileInfo.equals(_existingDownloadFileInfo)) {
              return new RoomOpenHelper.ValidationResult(false, "download_info(com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo).\n"
                  + " Expected:\n" + _infoDownloadFileInfo + "\n"
                  + " Found:\n" + _existingDownloadFileInfo);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "29bd526458ad3310176b340afe4ff2ad", "139a1e6682bb39c5bb1d7ad4aff8d460"))
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so download_info is
    // the only table watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_info");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, endTransaction in the finally block runs without the success mark,
      // and the delete is rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `download_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes the WAL into the main file so that VACUUM can shrink it. VACUUM is
      // not allowed inside a transaction, so when a caller's enclosing transaction is still open
      // the step is skipped.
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
    // DownloadFileDao needs no type converters, which is why its list is empty.
    _typeConvertersMap.put(DownloadFileDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations and no specs, so any upgrade past version 1 depends on
    // migrations or a fallback set on the builder.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public DownloadFileDao downloadFileDao() {
    // This uses double-checked locking. When two threads both see null here, the first one to take
    // the lock builds the DAO, and the second re-checks inside the lock and returns that same
    // instance.
    if (_downloadFileDao != null) {
      return _downloadFileDao;
    } else {
      synchronized(this) {
        if (_downloadFileDao == null) {
          _downloadFileDao = new DownloadInfoDaoImpl(this);
        }
        return _downloadFileDao;
      }
    }
  }
}
