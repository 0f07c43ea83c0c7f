/*
 * Sets up the settings database on Room by building the SQLite open helper that creates, checks
 * and drops the single settings table, tracking changes to that table, clearing it on demand, and
 * handing out one shared SettingsDao. Room calls createOpenHelper and createInvalidationTracker
 * while building the database. The delegate's onOpen then stores the opened database and starts
 * change tracking before any registered callbacks run. settingsDao creates its DAO lazily and
 * binds it to this instance.
 */
package com.tencent.dcloud.block.setting.db;

import settings.SettingsDao;
import settings.SettingsDaoImpl;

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
 * SettingBD 的 Room 实现：settings 表，DAO 由 SettingsDaoImpl 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingBD_Impl extends SettingBD {
  // Set once, under the lock in settingsDao. It is volatile so that a thread reading it without
  // the lock sees a fully built DAO.
  private volatile SettingsDao _settingsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // RoomOpenHelper receives schema version 1 and the identity hashes passed below. On open it
    // checks them against the hash stored in room_master_table.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `download_directory` TEXT, `transfer_constrain_wifi` INTEGER NOT NULL)");
            // The unique index allows at most one settings row per user_id.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_settings_user_id` ON `settings` (`user_id`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 stores the identity hash. It has to equal the hash given to RoomOpenHelper,
            // or opening the database is rejected.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d311f7605d9512f95886c3db21aeb7c')");
          }

          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            // Only settings is dropped. room_master_table stays and is rewritten when
            // createAllTables runs again.
            _db.execSQL("DROP TABLE IF EXISTS `settings`");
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
            // The database is stored before tracking starts, so the tracker and the DAOs work
            // against the database that was just opened.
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
            // Clears FTS sync triggers before a migration runs. This schema declares no FTS
            // tables.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
            final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(4);
            // The 1 marks id as the first and only primary-key column. The other columns pass 0,
            // meaning they are not part of the key, and true marks a NOT NULL column.
            _columnsSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSettings.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSettings.put("download_directory", new TableInfo.Column("download_directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSettings.put("transfer_constrain_wifi", new TableInfo.Column("transfer_constrain_wifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(1);
            _indicesSettings.add(new TableInfo.Index("index_settings_user_id", true, Arrays.asList("user_id"), Arrays.asList("ASC")));
            final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
            final TableInfo _existingSettings = TableInfo.read(_db, "settings");
            // Any difference in columns, types, nullability, primary-key position or the index
            // fails validation. The message then prints the expected schema and the schema found.
            if (!_infoSettings.equals(_existingSettings)) {
              return new RoomOpenHelper.ValidationResult(false, "settings(com.tencent.dcloud.block.setting.db.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "4d311f7605d9512f95886c3db21aeb7c", "ce5c9875a1818e882b67567853cd3a92"))
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // settings is the only table watched. There are no shadow tables or views, so both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "settings");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `settings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint runs after the transaction ends, so the deleted rows are moved out of
      // the WAL and VACUUM can shrink the file. VACUUM is skipped while a caller still holds an
      // outer transaction, because SQLite refuses to VACUUM inside one.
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
    // SettingsDao is registered with an empty converter list, so no type converter has to be
    // supplied for it.
    _typeConvertersMap.put(SettingsDao.class, Collections.<Class<?>>emptyList());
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
    // No auto-migrations exist, so upgrades depend only on migrations given to the builder.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public SettingsDao settingsDao() {
    // Double-checked locking. The fast path skips the lock, and the second null check inside it
    // ensures only one SettingsDaoImpl is ever created per instance.
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if (_settingsDao == null) {
          _settingsDao = new SettingsDaoImpl(this);
        }
        return _settingsDao;
      }
    }
  }
}
