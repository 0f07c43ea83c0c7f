/*
 * Backs SearchTeamDB with two tables: search_team, which holds team entries, and
 * search_team_context, which holds one row per search and has its paging state in next_marker and
 * truncated. The tables are linked only by the context_id column. createOpenHelper gives
 * RoomDatabase a helper whose delegate creates both tables on a new file, drops both on a
 * destructive migration, and on open records the database and starts one tracker covering both.
 * Validation checks search_team first and search_team_context second. clearAllTables empties both
 * tables in one transaction, and searchTeamDao hands out a single SearchTeamDaoImpl bound to this
 * instance.
 */
package com.tencent.dcloud.block.organization.db;

import app.media.db.SearchTeamDao;
import app.media.db.SearchTeamDaoImpl;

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
 * SearchTeamDB 的 Room 实现：search_team、search_team_context 表，DAO 由 SearchTeamDaoImpl 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchTeamDB_Impl extends SearchTeamDB {
  // The field is volatile because searchTeamDao reads it without holding the lock and must see an
  // object that another thread has fully built.
  private volatile SearchTeamDao _searchTeamDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            // search_team links to its search through context_id, which is a NOT NULL plain
            // integer with no foreign key. The database therefore neither ties team rows to a
            // search_team_context row nor removes them along with it.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `search_team` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `team_id` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `space_id` TEXT NOT NULL, `user_count` INTEGER NOT NULL, `path` TEXT NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL)");
            // organization_id, signature and truncated are required, while ancestorId, search_id,
            // keyword and next_marker may be null, so a context row can exist before any keyword
            // or page marker is known.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `search_team_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `ancestorId` INTEGER, `signature` TEXT NOT NULL, `search_id` TEXT, `keyword` TEXT, `next_marker` INTEGER, `truncated` INTEGER NOT NULL)");
            // Only the context table is indexed. Each signature names at most one search context,
            // while search_team accepts any number of identical rows.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_team_context_signature` ON `search_team_context` (`signature`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 stores the identity hash, which is read back on later opens to check the
            // schema.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34e8d2d5efee6fff517e9c615b440c03')");
          }

          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            // Both tables are dropped before the callbacks hear about the destructive migration,
            // so no search rows or contexts survive it.
            _db.execSQL("DROP TABLE IF EXISTS `search_team`");
            _db.execSQL("DROP TABLE IF EXISTS `search_team_context`");
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onDestructiveMigration(_db);
              }
            }
          }

          @Override
          public void onCreate(@NonNull SupportSQLiteDatabase _db) {
            // This is called once on a newly created file, after both tables exist, and it only
            // forwards the event to the builder's callbacks.
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(@NonNull SupportSQLiteDatabase _db) {
            // Recording the database before starting the tracker and calling the callbacks lets
            // code in onOpen callbacks query both tables through this instance.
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
            // Removes FTS sync triggers before a migration, and neither table here uses FTS.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
            // The nine search_team columns are all NOT NULL, and id is the only one with a
            // primary-key position. Because the map is keyed by name, a column's position in the
            // file is ignored.
            final HashMap<String, TableInfo.Column> _columnsSearchTeam = new HashMap<String, TableInfo.Column>(9);
            _columnsSearchTeam.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("team_id", new TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("user_count", new TableInfo.Column("user_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeam.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSearchTeam = new HashSet<TableInfo.ForeignKey>(0);
            // This index set is empty, so if an index is ever created on search_team in
            // createAllTables, it must be added here too or validation fails.
            final HashSet<TableInfo.Index> _indicesSearchTeam = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSearchTeam = new TableInfo("search_team", _columnsSearchTeam, _foreignKeysSearchTeam, _indicesSearchTeam);
            final TableInfo _existingSearchTeam = TableInfo.read(_db, "search_team");
            // search_team is checked first, and the method returns at its first mismatch, so a
            // mismatch in search_team_context is only reported once search_team matches.
            if (!_infoSearchTeam.equals(_existingSearchTeam)) {
              return new RoomOpenHelper.ValidationResult(false, "search_team(com.tencent.dcloud.common.protocol.iblock.organization.SearchTeam).\n"
                  + " Expected:\n" + _infoSearchTeam + "\n"
                  + " Found:\n" + _existingSearchTeam);
            }
            // The second description covers the context table's eight columns, and only
            // ancestorId, search_id, keyword and next_marker are allowed to be null.
            final HashMap<String, TableInfo.Column> _columnsSearchTeamContext = new HashMap<String, TableInfo.Column>(8);
            _columnsSearchTeamContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeamContext.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeamContext.put("ancestorId", new TableInfo.Column("ancestorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeamContext.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeamContext.put("search_id", new TableInfo.Column("search_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeamContext.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeamContext.put("next_marker", new TableInfo.Column("next_marker", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchTeamContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSearchTeamContext = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSearchTeamContext = new HashSet<TableInfo.Index>(1);
            // The index must keep its name, its unique flag and its single ASC column on signature
            // to match the one built in createAllTables.
            _indicesSearchTeamContext.add(new TableInfo.Index("index_search_team_context_signature", true, Arrays.asList("signature"), Arrays.asList("ASC")));
            final TableInfo _infoSearchTeamContext = new TableInfo("search_team_context", _columnsSearchTeamContext, _foreignKeysSearchTeamContext, _indicesSearchTeamContext);
            final TableInfo _existingSearchTeamContext = TableInfo.read(_db, "search_team_context");
            // The message names the table and the entity class and shows both descriptions, and
            // the open fails with it.
            if (!_infoSearchTeamContext.equals(_existingSearchTeamContext)) {
              return new RoomOpenHelper.ValidationResult(false, "search_team_context(com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext).\n"
                  + " Expected:\n" + _infoSearchTeamContext + "\n"
                  + " Found:\n" + _existingSearchTeamContext);
            }
            // A valid result is returned only after both tables have matched.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "34e8d2d5efee6fff517e9c615b440c03", "109c7b59be2562c03fe931e690602e4e"))
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are registered, so a write to either one notifies observers of that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_team","search_team_context");
  }

  @Override
  public void clearAllTables() {
    // This refuses to run on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction. If the second fails, the first is rolled back, so
      // neither table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_team`");
      _db.execSQL("DELETE FROM `search_team_context`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the WAL so that VACUUM can compact the file, and the inTransaction
      // check skips VACUUM while an outer transaction is open, where SQLite would reject it.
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
    // SearchTeamDao needs no type converters.
    _typeConvertersMap.put(SearchTeamDao.class, Collections.<Class<?>>emptyList());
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
    // The auto-migration list is empty, so an upgrade from version 1 relies entirely on what the
    // builder configures.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public SearchTeamDao searchTeamDao() {
    // A thread that sees null here takes the lock and checks again. For example, if two callers
    // race, only the first builds a SearchTeamDaoImpl, and both receive that same object.
    if (_searchTeamDao != null) {
      return _searchTeamDao;
    } else {
      synchronized(this) {
        if (_searchTeamDao == null) {
          _searchTeamDao = new SearchTeamDaoImpl(this);
        }
        return _searchTeamDao;
      }
    }
  }
}
