/*
 * Opens and maintains a local SQLite store of two tables through Room. search_user_context rows
 * hold paging state for a search (organization, team, keyword, next page, page size, truncated
 * flag) under a unique signature, and search_user rows hold user records tagged with the
 * context_id of the search that produced them. createOpenHelper builds a helper whose delegate
 * creates, drops and validates exactly these two tables at schema version 2, and onOpen then
 * records the database and starts the tracker that createInvalidationTracker builds over the same
 * table names. Table names, column definitions and the identity hash must agree across
 * createAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, or opening or
 * clearing fails. searchUserDao hands out one lazily built DAO bound to this database.
 */
package com.tencent.dcloud.block.organization.db;

import app.media.db.SearchUserDao;
import app.media.db.SearchUserDaoImpl;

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
 * SearchUserDB 的 Room 实现：search_user_context、search_user 表，DAO 由 SearchUserDaoImpl 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchUserDB_Impl extends SearchUserDB {
  // Holds the single DAO once searchUserDao has built it; volatile so a thread reading it outside
  // the lock sees a fully published object.
  private volatile SearchUserDao _searchUserDao;

  // Room calls this to build the open helper: the configured name selects the database file, and
  // the RoomOpenHelper callback drives create, upgrade, validation and open for the schema version
  // 2 given to the delegate.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
          // Runs on a file with no schema and again after dropAllTables on a destructive rebuild;
          // IF NOT EXISTS keeps a repeat from failing on tables already present.
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            // keyword is the only nullable column in this table, so onValidateSchema must give it
            // notNull false while the other seven columns are true.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `search_user_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `team_id` INTEGER NOT NULL, `keyword` TEXT, `next_page` INTEGER NOT NULL, `page_size` INTEGER NOT NULL, `signature` TEXT NOT NULL, `truncated` INTEGER NOT NULL)");
            // Unique, so at most one context row exists per signature; a second insert with the
            // same signature is a constraint conflict that the DAO's conflict strategy settles.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_user_context_signature` ON `search_user_context` (`signature`)");
            // The NOT NULL set here (id, user_id, country_code, phone_number, nickname, inactive,
            // stick_top, context_id) must match the notNull flags in onValidateSchema column for
            // column.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `search_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `organization_id` INTEGER, `country_code` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `nickname` TEXT NOT NULL, `email` TEXT, `comment` TEXT, `enabled` INTEGER, `role` TEXT, `allow_person_space` INTEGER, `avatar` TEXT, `capacity` TEXT, `available_space` TEXT, `has_logged_in` INTEGER, `inactive` INTEGER NOT NULL, `team` TEXT, `stick_top` INTEGER NOT NULL, `context_id` INTEGER NOT NULL)");
            // Unique over the pair, so one user may appear once per context: (context 1, user 7)
            // and (context 2, user 7) both insert, but a second (context 1, user 7) conflicts.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_user_context_id_user_id` ON `search_user` (`context_id`, `user_id`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE keeps a single row under that key; the stored hash is the same
            // literal passed first to RoomOpenHelper, which compares the two when an existing file
            // is opened.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e87b4998268877b57e67cd9fc8f4f31')");
          }

          // Used on destructive migration: both tables are dropped and then each registered
          // callback gets onDestructiveMigration; room_master_table stays and is overwritten by
          // createAllTables.
          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `search_user_context`");
            _db.execSQL("DROP TABLE IF EXISTS `search_user`");
            // Reads the callback list into a local so the null check and the loop see the same
            // list.
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onDestructiveMigration(_db);
              }
            }
          }

          // Runs after createAllTables on a new file and passes the database to each registered
          // callback.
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
            // The database is stored and the invalidation tracker set up before user callbacks
            // run, so those callbacks already work against a ready connection and tracker.
            mDatabase = _db;
            internalInitInvalidationTracker(_db);
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onOpen(_db);
              }
            }
          }

          // Removes any Room FTS sync triggers before migrations run; neither table here is an FTS
          // table.
          @Override
          public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          // Builds the expected TableInfo for each table and compares it with what TableInfo.read
          // finds in the file; the first mismatch returns a failed result naming the entity and
          // showing both expected and found schemas, which makes Room refuse the database.
          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
            final HashMap<String, TableInfo.Column> _columnsSearchUserContext = new HashMap<String, TableInfo.Column>(8);
            // Column arguments are name, SQL type, notNull, primary key position (1 is the first
            // key column, 0 means not part of the key) and default value; id is NOT NULL and the
            // sole key column.
            _columnsSearchUserContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUserContext.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUserContext.put("team_id", new TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUserContext.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUserContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUserContext.put("page_size", new TableInfo.Column("page_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUserContext.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUserContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSearchUserContext = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSearchUserContext = new HashSet<TableInfo.Index>(1);
            // Unique index on signature ascending; name, uniqueness and columns must equal what
            // createAllTables created or the comparison fails.
            _indicesSearchUserContext.add(new TableInfo.Index("index_search_user_context_signature", true, Arrays.asList("signature"), Arrays.asList("ASC")));
            final TableInfo _infoSearchUserContext = new TableInfo("search_user_context", _columnsSearchUserContext, _foreignKeysSearchUserContext, _indicesSearchUserContext);
            // Loads the live table's columns, foreign keys and indices so the equality check
            // covers all three.
            final TableInfo _existingSearchUserContext = TableInfo.read(_db, "search_user_context");
            if (!_infoSearchUserContext.equals(_existingSearchUserContext)) {
              return new RoomOpenHelper.ValidationResult(false, "search_user_context(com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext).\n"
                  + " Expected:\n" + _infoSearchUserContext + "\n"
                  + " Found:\n" + _existingSearchUserContext);
            }
            final HashMap<String, TableInfo.Column> _columnsSearchUser = new HashMap<String, TableInfo.Column>(19);
            _columnsSearchUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // organization_id is nullable in this table, unlike in search_user_context, matching
            // its CREATE statement.
            _columnsSearchUser.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("country_code", new TableInfo.Column("country_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("allow_person_space", new TableInfo.Column("allow_person_space", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("capacity", new TableInfo.Column("capacity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("available_space", new TableInfo.Column("available_space", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("has_logged_in", new TableInfo.Column("has_logged_in", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("inactive", new TableInfo.Column("inactive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("team", new TableInfo.Column("team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("stick_top", new TableInfo.Column("stick_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchUser.put("context_id", new TableInfo.Column("context_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSearchUser = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSearchUser = new HashSet<TableInfo.Index>(1);
            // Column order inside the index counts: (context_id, user_id), both ascending, must
            // match createAllTables exactly.
            _indicesSearchUser.add(new TableInfo.Index("index_search_user_context_id_user_id", true, Arrays.asList("context_id", "user_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoSearchUser = new TableInfo("search_user", _columnsSearchUser, _foreignKeysSearchUser, _indicesSearchUser);
            final TableInfo _existingSearchUser = TableInfo.read(_db, "search_user");
            if (!_infoSearchUser.equals(_existingSearchUser)) {
              return new RoomOpenHelper.ValidationResult(false, "search_user(com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser).\n"
                  + " Expected:\n" + _infoSearchUser + "\n"
                  + " Found:\n" + _existingSearchUser);
            }
            // Reached only when both tables match.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "0e87b4998268877b57e67cd9fc8f4f31", "a56b6dfcd5ba8410c39cb75e0025225a"))
        .build();
    // The factory from the configuration builds the real helper, so whichever SQLite driver the
    // configuration names opens the file.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Writes to the two listed tables notify observers; no shadow tables or views are declared, so
  // both maps stay empty.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_user_context","search_user");
  }

  // Empties both tables without dropping them, then returns freed space to the file.
  @Override
  public void clearAllTables() {
    // Rejects a call from the main thread unless the database was configured to allow main-thread
    // queries, since the work below blocks on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together; if either throws, setTransactionSuccessful is skipped and
      // endTransaction rolls both back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_user_context`");
      _db.execSQL("DELETE FROM `search_user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves write-ahead log content into the main file before VACUUM; the cursor
      // is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds an
      // outer one; the deletes then commit only with that outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Declares that SearchUserDao needs no type converters.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SearchUserDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, and no auto migrations are declared below, so version
  // changes depend on migrations supplied in the configuration.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  // Double-checked lazy creation: the fast path reads the volatile field without locking, and the
  // recheck under the lock makes sure only one SearchUserDaoImpl is built per database when
  // threads race.
  @Override
  public SearchUserDao searchUserDao() {
    if (_searchUserDao != null) {
      return _searchUserDao;
    } else {
      synchronized(this) {
        if (_searchUserDao == null) {
          _searchUserDao = new SearchUserDaoImpl(this);
        }
        return _searchUserDao;
      }
    }
  }
}
