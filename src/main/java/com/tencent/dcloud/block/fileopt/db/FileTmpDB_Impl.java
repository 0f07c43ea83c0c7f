/*
 * Backs FileTmpDB with a single batch_task table that stores queued batch operations, plus a
 * BatchTaskDao that is created once and shared. RoomDatabase obtains the open helper from
 * createOpenHelper. Its delegate builds the 29-column table and its signature index on a new file,
 * drops them on a destructive migration, and on open records the database and starts the
 * batch_task invalidation tracker. On open, onValidateSchema also rejects any file whose table
 * differs from the description it builds. clearAllTables deletes every task in one transaction and
 * then reclaims file space. The DAO receives this instance and works through it.
 */
package com.tencent.dcloud.block.fileopt.db;

import app.batch.dao.BatchTaskDao;
import app.batch.dao.BatchTaskDao_Impl;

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
 * FileTmpDB 的 Room 实现：batch_task 表，DAO 由 BatchTaskDao_Impl 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileTmpDB_Impl extends FileTmpDB {
  // The field is volatile so that a DAO assigned inside the synchronized block is seen complete by
  // threads that read it without the lock.
  private volatile BatchTaskDao _batchTaskDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            // Of the 29 columns, ten are NOT NULL: id, create_time, library_id, space_id,
            // task_type, path, permanent_delete, state, signature and space_name. The other 19 may
            // be null, so a row can leave its source, destination, query-progress and error fields
            // empty.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `batch_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `create_time` INTEGER NOT NULL, `organization_id` INTEGER, `library_id` TEXT NOT NULL, `space_id` TEXT NOT NULL, `team_id` INTEGER, `recycled_item_id` INTEGER, `size` INTEGER, `crc64` TEXT, `task_type` INTEGER NOT NULL, `path` TEXT NOT NULL, `dst_path` TEXT, `src_library_id` TEXT, `src_space_id` TEXT, `src_access_token` TEXT, `file_type` INTEGER, `media_type` INTEGER, `context_id` INTEGER, `authority_context_id` INTEGER, `conflict_strategy` INTEGER, `move_authority` INTEGER, `permanent_delete` INTEGER NOT NULL, `state` INTEGER NOT NULL, `query_task_id` INTEGER, `query_task_index` INTEGER, `error_code` TEXT, `error_message` TEXT, `signature` TEXT NOT NULL, `space_name` TEXT NOT NULL)");
            // Uniqueness rests on signature alone, not on path or space. Two tasks with different
            // paths but the same signature collide, and the same path can appear in many rows as
            // long as their signatures differ.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_batch_task_signature` ON `batch_task` (`signature`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 holds the identity hash that RoomOpenHelper reads back on later opens to
            // confirm that the file matches this schema.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '67d06501408e4254e64a2c47c51d2a9c')");
          }

          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            // This drops batch_task and then tells every registered callback that stored tasks
            // were discarded by a destructive migration.
            _db.execSQL("DROP TABLE IF EXISTS `batch_task`");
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
            // The database is recorded before the tracker is initialised and before the callbacks
            // are notified, so both can rely on this instance being usable.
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
            // This clears leftover FTS sync triggers before a migration, and batch_task is not an
            // FTS table.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
            // Columns are kept in a map keyed by name, so their order in the file does not matter.
            // Adding, removing or retyping a column, or changing NOT NULL, still makes the
            // comparison fail.
            final HashMap<String, TableInfo.Column> _columnsBatchTask = new HashMap<String, TableInfo.Column>(29);
            // Only id has a non-zero primary-key position. Changing the key requires the same
            // change in createAllTables, or every open fails validation.
            _columnsBatchTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("library_id", new TableInfo.Column("library_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("team_id", new TableInfo.Column("team_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("recycled_item_id", new TableInfo.Column("recycled_item_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("crc64", new TableInfo.Column("crc64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("task_type", new TableInfo.Column("task_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("dst_path", new TableInfo.Column("dst_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("src_library_id", new TableInfo.Column("src_library_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("src_space_id", new TableInfo.Column("src_space_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("src_access_token", new TableInfo.Column("src_access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("media_type", new TableInfo.Column("media_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("context_id", new TableInfo.Column("context_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("authority_context_id", new TableInfo.Column("authority_context_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("conflict_strategy", new TableInfo.Column("conflict_strategy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("move_authority", new TableInfo.Column("move_authority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("permanent_delete", new TableInfo.Column("permanent_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("query_task_id", new TableInfo.Column("query_task_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("query_task_index", new TableInfo.Column("query_task_index", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("error_code", new TableInfo.Column("error_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("error_message", new TableInfo.Column("error_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBatchTask.put("space_name", new TableInfo.Column("space_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysBatchTask = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesBatchTask = new HashSet<TableInfo.Index>(1);
            // The unique flag and the single ASC column must match the index that createAllTables
            // creates, or validation fails even when every column matches.
            _indicesBatchTask.add(new TableInfo.Index("index_batch_task_signature", true, Arrays.asList("signature"), Arrays.asList("ASC")));
            final TableInfo _infoBatchTask = new TableInfo("batch_task", _columnsBatchTask, _foreignKeysBatchTask, _indicesBatchTask);
            // TableInfo.read describes what is actually in the file. A missing batch_task reads
            // back with no columns, so it fails the comparison too.
            final TableInfo _existingBatchTask = TableInfo.read(_db, "batch_task");
            if (!_infoBatchTask.equals(_existingBatchTask)) {
              // The message names the table and the entity class and prints both descriptions,
              // which lets a failed open show exactly which column or index differs.
              return new RoomOpenHelper.ValidationResult(false, "batch_task(com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask).\n"
                  + " Expected:\n" + _infoBatchTask + "\n"
                  + " Found:\n" + _existingBatchTask);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "67d06501408e4254e64a2c47c51d2a9c", "b43d14f31a19e7d63fa8a9912e73fa9e"))
        .build();
    // The configuration's factory builds the helper, so the SQLite implementation underneath is
    // chosen by the builder, not by this class.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only batch_task is registered, so observers are notified for writes to that one table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "batch_task");
  }

  @Override
  public void clearAllTables() {
    // This call is rejected on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE commits only if setTransactionSuccessful is reached. If it throws,
      // endTransaction rolls it back and the tasks remain.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `batch_task`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves pending pages into the database file before VACUUM rebuilds it
      // smaller. VACUUM is skipped while a caller still holds an outer transaction, because SQLite
      // does not allow it there.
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
    // BatchTaskDao declares no type converters, so its entry is an empty list.
    _typeConvertersMap.put(BatchTaskDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required, and the next method supplies no auto-migrations, so
    // schema changes beyond version 1 need migrations added through the builder.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public BatchTaskDao batchTaskDao() {
    // Once built, the DAO is returned from the unlocked fast path. The null check inside the lock
    // stops two racing threads from each creating a BatchTaskDao_Impl, so callers always share one
    // instance.
    if (_batchTaskDao != null) {
      return _batchTaskDao;
    } else {
      synchronized(this) {
        if (_batchTaskDao == null) {
          _batchTaskDao = new BatchTaskDao_Impl(this);
        }
        return _batchTaskDao;
      }
    }
  }
}
