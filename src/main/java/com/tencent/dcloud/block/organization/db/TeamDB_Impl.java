/*
 * Builds and checks the SQLite schema behind the TeamDB Room database, which holds three tables:
 * team_const_paras, team_media and team_media_context. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops, opens and validates those tables, comparing each table's actual
 * shape with the expected one before the database is used. createInvalidationTracker names the
 * same three tables so Room can notify observers of changes to them. clearAllTables empties them
 * in one transaction, and teamDao lazily builds the single DAO that reads and writes them.
 */
package com.tencent.dcloud.block.organization.db;

import app.media.db.TeamMediaDao;
import app.media.db.TeamMediaDaoImpl;
import app.sharedmedia.dao.SqlStatementUtils;
import app.sharedmedia.dao.StringBuilderUtils;
import app.sharedmedia.dao.TableColumnUtils;
import app.sharedmedia.dao.TableInfoStrings;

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
public final class TeamDB_Impl extends TeamDB {
  // Written once and read without a lock in teamDao; volatile makes a DAO built by one thread
  // fully visible to other threads that skip the synchronized block.
  public volatile TeamMediaDaoImpl teamDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version handed to the delegate; Room compares it with the version stored in the
    // database file to decide between creating, migrating or just opening.
    final int _v = 2;
    // The helper gets the configured name and this callback; the factory from the configuration
    // then turns the settings into the actual open helper at the end of the method.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(_v) {
          @Override
          public void createAllTables(SupportSQLiteDatabase _db) {
            // The statements run only when the file has no tables yet; IF NOT EXISTS keeps a
            // repeat run from failing. The unique index stops two team_media rows from sharing the
            // same team_id and org_id pair.
            SqlStatementUtils.execAll(_db, "CREATE TABLE IF NOT EXISTS `team_const_paras` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `team_id` INTEGER NOT NULL, `library_id` TEXT NOT NULL, `space_id` TEXT NOT NULL)", "CREATE TABLE IF NOT EXISTS `team_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `team_id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `parent_id` INTEGER NOT NULL, `space_id` TEXT NOT NULL, `user_count` INTEGER NOT NULL, `recycled_file_count` INTEGER NOT NULL, `path` TEXT NOT NULL, `children` TEXT NOT NULL, `page` INTEGER NOT NULL, `page_offset` INTEGER NOT NULL, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL)", "CREATE UNIQUE INDEX IF NOT EXISTS `index_team_media_team_id_org_id` ON `team_media` (`team_id`, `org_id`)", "CREATE TABLE IF NOT EXISTS `team_media_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `team_id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `parent_id` INTEGER NOT NULL, `space_id` TEXT NOT NULL, `user_count` INTEGER NOT NULL, `recursive_recycled_file_count` INTEGER, `path` TEXT NOT NULL, `is_root` INTEGER NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `marker` TEXT, `truncated` INTEGER NOT NULL, `order_type` INTEGER NOT NULL, `order_direction` INTEGER NOT NULL, `e_tag` TEXT)");
            // Same uniqueness rule for team_media_context: an insert with an already stored
            // team_id and org_id pair fails or replaces, depending on the DAO's conflict strategy.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_team_media_context_team_id_org_id` ON `team_media_context` (`team_id`, `org_id`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 records the schema identity hash; it must equal the first hash string passed
            // to RoomOpenHelper below, or later opens treat the schema as changed.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb7d028e22d48dc463fdc591cb4fbe44')");
          }

          @Override
          public void dropAllTables(SupportSQLiteDatabase _db) {
            // Only the three entity tables are dropped; room_master_table stays and is rewritten
            // when createAllTables runs again.
            _db.execSQL("DROP TABLE IF EXISTS `team_const_paras`");
            _db.execSQL("DROP TABLE IF EXISTS `team_media`");
            _db.execSQL("DROP TABLE IF EXISTS `team_media_context`");
            // Registered callbacks hear about the destructive migration after the tables are gone,
            // so they can react to the lost data.
            List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                _callbacks.get(_i).onDestructiveMigration(_db);
              }
            }
          }

          // Runs once, right after createAllTables on a brand-new file, and forwards the event to
          // every registered callback in order.
          @Override
          public void onCreate(SupportSQLiteDatabase _db) {
            List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                _callbacks.get(_i).onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(SupportSQLiteDatabase _db) {
            // The open database is stored before the invalidation tracker is set up, because the
            // tracker and the callbacks below work against this handle.
            mDatabase = _db;
            // Prepares change tracking on this connection so queries that watch the three tables
            // get notified after writes.
            internalInitInvalidationTracker(_db);
            List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                _callbacks.get(_i).onOpen(_db);
              }
            }
          }

          @Override
          public void onPreMigrate(SupportSQLiteDatabase _db) {
            // Clears full-text-search sync triggers before any migration runs, so migrations work
            // on the bare tables.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(SupportSQLiteDatabase _db) {
          }

          // Checks each table in turn against its expected shape and stops at the first mismatch,
          // returning false with an Expected/Found message; only when all three match does it
          // return true.
          @Override
          public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            // Capacity 5 equals the table's five columns. Each Column takes name, type, not-null
            // flag, primary key position, default value and origin; id has position 1 and all
            // other columns 0, meaning they are not part of the key.
            final HashMap<String, TableInfo.Column> _columnsTeamConstParas = new HashMap<String, TableInfo.Column>(5);
            _columnsTeamConstParas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamConstParas.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamConstParas.put("team_id", new TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamConstParas.put("library_id", new TableInfo.Column("library_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Puts the last column and returns an empty foreign key set
            final HashSet<TableInfo.ForeignKey> _foreignKeysTeamConstParas = TableColumnUtils.putColumn(_columnsTeamConstParas, "space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
            // This table declares no index, so an empty set is expected; an extra index in the
            // file would make the comparison fail.
            final HashSet<TableInfo.Index> _indicesTeamConstParas = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoTeamConstParas = new TableInfo("team_const_paras", _columnsTeamConstParas, _foreignKeysTeamConstParas, _indicesTeamConstParas);
            // Reads the table's real columns, foreign keys and indices from the open database for
            // comparison.
            final TableInfo _existingTeamConstParas = TableInfo.read(_db, "team_const_paras");
            // TableInfo equality covers columns, foreign keys and indices, so a changed type,
            // nullability or index on any column is enough to fail.
            if (! _infoTeamConstParas.equals(_existingTeamConstParas)) {
              return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("team_const_paras(com.tencent.dcloud.common.protocol.iblock.organization.TeamConstParas).\n"
                      + " Expected:\n", _infoTeamConstParas, "\n"
                      + " Found:\n", _existingTeamConstParas));
            }
            // Capacity 14 matches the fourteen team_media columns; every one is NOT NULL, matching
            // the CREATE statement.
            final HashMap<String, TableInfo.Column> _columnsTeamMedia = new HashMap<String, TableInfo.Column>(14);
            _columnsTeamMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("team_id", new TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("org_id", new TableInfo.Column("org_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("user_count", new TableInfo.Column("user_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("recycled_file_count", new TableInfo.Column("recycled_file_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("children", new TableInfo.Column("children", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("page_offset", new TableInfo.Column("page_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMedia.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // As for team_const_paras, the last column goes in through the helper, which also
            // yields the empty foreign key set.
            final HashSet<TableInfo.ForeignKey> _foreignKeysTeamMedia = TableColumnUtils.putColumn(_columnsTeamMedia, "context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
            final HashSet<TableInfo.Index> _indicesTeamMedia = new HashSet<TableInfo.Index>(1);
            // The expected index must be unique and cover team_id then org_id, both ascending,
            // exactly as the CREATE INDEX statement builds it.
            _indicesTeamMedia.add(new TableInfo.Index("index_team_media_team_id_org_id", true, Arrays.asList("team_id", "org_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoTeamMedia = new TableInfo("team_media", _columnsTeamMedia, _foreignKeysTeamMedia, _indicesTeamMedia);
            final TableInfo _existingTeamMedia = TableInfo.read(_db, "team_media");
            if (! _infoTeamMedia.equals(_existingTeamMedia)) {
              return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("team_media(com.tencent.dcloud.common.protocol.iblock.organization.TeamMedia).\n"
                      + " Expected:\n", _infoTeamMedia, "\n"
                      + " Found:\n", _existingTeamMedia));
            }
            // Capacity 17 matches the seventeen team_media_context columns.
            final HashMap<String, TableInfo.Column> _columnsTeamMediaContext = new HashMap<String, TableInfo.Column>(17);
            _columnsTeamMediaContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("team_id", new TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("org_id", new TableInfo.Column("org_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("user_count", new TableInfo.Column("user_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Nullable, unlike the rest: the CREATE statement gives recursive_recycled_file_count
            // no NOT NULL, so the flag is false; total_num, marker and e_tag follow the same rule.
            _columnsTeamMediaContext.put("recursive_recycled_file_count", new TableInfo.Column("recursive_recycled_file_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("is_root", new TableInfo.Column("is_root", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("marker", new TableInfo.Column("marker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTeamMediaContext.put("order_direction", new TableInfo.Column("order_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysTeamMediaContext = TableColumnUtils.putColumn(_columnsTeamMediaContext, "e_tag", new TableInfo.Column("e_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
            final HashSet<TableInfo.Index> _indicesTeamMediaContext = new HashSet<TableInfo.Index>(1);
            _indicesTeamMediaContext.add(new TableInfo.Index("index_team_media_context_team_id_org_id", true, Arrays.asList("team_id", "org_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoTeamMediaContext = new TableInfo("team_media_context", _columnsTeamMediaContext, _foreignKeysTeamMediaContext, _indicesTeamMediaContext);
            final TableInfo _existingTeamMediaContext = TableInfo.read(_db, "team_media_context");
            // The failure message names the table and its entity class so a mismatch can be traced
            // to the model it came from.
            if (! _infoTeamMediaContext.equals(_existingTeamMediaContext)) {
              return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("team_media_context(com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext).\n"
                      + " Expected:\n", _infoTeamMediaContext, "\n"
                      + " Found:\n", _existingTeamMediaContext));
            }
            // All three tables matched, so no message is needed.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "bb7d028e22d48dc463fdc591cb4fbe44", "e7afa9ed86534623e99ba3c899a631e7"))
        .build();
    // The factory comes from the database configuration, so the SQLite implementation behind the
    // helper is chosen by whoever built that configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views exist, so both maps stay empty and only the three
    // named base tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "team_const_paras","team_media","team_media_context");
  }

  // Deletes every row but keeps the tables, indices and room_master_table, so the schema stays
  // valid.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and the following cleanup block the
    // caller.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction: either all tables are emptied or, on failure,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `team_const_paras`");
      _db.execSQL("DELETE FROM `team_media`");
      _db.execSQL("DELETE FROM `team_media_context`");
      // Without this mark, endTransaction in the finally block rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction never stays open.
      super.endTransaction();
      // SQLite refuses VACUUM inside an open transaction, so it is run after endTransaction, and
      // only when this helper call returns false.
      if (!StringBuilderUtils.queryInTransaction(_db, "PRAGMA wal_checkpoint(FULL)")) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO to the type converters it needs; the DAO needs none, so its list is empty.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TeamMediaDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so an empty set is returned.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist for this schema; the list has fixed size, so adding to it throws
    // UnsupportedOperationException.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);

    return _autoMigrations;
  }

  // Double-checked locking: the unlocked read serves every call after the first, and the check
  // inside the lock ensures that threads racing on the first call still share one
  // TeamMediaDaoImpl.
  @Override
  public TeamMediaDao teamDao() {
    if (teamDao != null) {
      return teamDao;
    } else {
      synchronized(this) {
        // A second check is needed because another thread may have built the DAO while this one
        // waited for the lock.
        if(teamDao == null) {
          teamDao = new TeamMediaDaoImpl(this);
        }
        return teamDao;
      }
    }
  }
}
