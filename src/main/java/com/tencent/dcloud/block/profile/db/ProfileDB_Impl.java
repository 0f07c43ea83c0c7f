/*
 * Opens and maintains a local SQLite store of user_profile and quota rows through Room at schema
 * version 6. Both tables keep one row per (user_id, organization_id) pair, user_id being text, so
 * a user's profile and quota are held separately for each organization. createOpenHelper wires a
 * delegate that creates, drops and validates exactly these two tables; onOpen records the database
 * and starts the invalidation tracker from createInvalidationTracker, which watches the same two
 * tables. Column names, including the mixed camelCase ones, must be spelled identically in
 * createAllTables and onValidateSchema or every open fails validation. profileDao returns one
 * lazily built RoomUserRepository tied to this database.
 */
package com.tencent.dcloud.block.profile.db;

import user.profile.db.ProfileDao;
import user.profile.db.RoomUserRepository;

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
 * ProfileDB 的 Room 实现：user_profile、quota 表，DAO 由 RoomUserRepository 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDB_Impl extends ProfileDB {
  // Caches the DAO after the first profileDao call; volatile so an unlocked read sees a fully
  // built object.
  private volatile ProfileDao _profileDao;

  // Room calls this to build the open helper for the configured file name; the delegate below
  // carries schema version 6 that RoomOpenHelper compares with the file's version to choose
  // create, upgrade or plain open.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
          // Runs on a file with no schema and again after dropAllTables; IF NOT EXISTS keeps
          // repeated statements harmless.
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            // Only id, user_id, organization_id and country_code are NOT NULL; every other column
            // accepts NULL, and onValidateSchema must carry the same flags.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `organization_id` INTEGER NOT NULL, `country_code` TEXT NOT NULL, `phone_number` TEXT, `nickname` TEXT, `email` TEXT, `comment` TEXT, `enabled` INTEGER, `role` TEXT, `allow_personal_space` INTEGER, `thirdPartyAuthList` TEXT, `wechatUser` TEXT, `avatar` TEXT, `last_signed_in_orgId` INTEGER, `isNewUser` INTEGER, `within7DaysOrgUser` INTEGER, `isFirstLogin` INTEGER, `isTemporary` INTEGER, `level` TEXT, `expireTime` TEXT)");
            // Unique over the pair: ("u1", 3) and ("u1", 4) are separate rows, while a second
            // ("u1", 3) conflicts and the DAO's conflict strategy decides the outcome.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_profile_user_id_organization_id` ON `user_profile` (`user_id`, `organization_id`)");
            // Only id, user_id and organization_id are NOT NULL here; capacity and available_space
            // are stored as TEXT.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `quota` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `organization_id` INTEGER NOT NULL, `capacity` TEXT, `available_space` TEXT, `is_share_size` INTEGER, `has_personal_space` INTEGER)");
            // Same pairing rule as user_profile, so a quota row lines up with at most one profile
            // row per user and organization.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_quota_user_id_organization_id` ON `quota` (`user_id`, `organization_id`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE leaves a single hash row; the literal matches the first hash given
            // to RoomOpenHelper, which checks it on later opens.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d726ed2031303370ccd6c19ae060dcf')");
          }

          // Used on destructive migration: both tables go, then each registered callback is told
          // through onDestructiveMigration before createAllTables rebuilds them.
          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `user_profile`");
            _db.execSQL("DROP TABLE IF EXISTS `quota`");
            // A local copy of the list keeps the null check and the loop on the same list.
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onDestructiveMigration(_db);
              }
            }
          }

          // Runs after createAllTables on a fresh file and forwards the database to each
          // registered callback.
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
            // Stored before the tracker starts and before callbacks run, so both use this
            // connection.
            mDatabase = _db;
            internalInitInvalidationTracker(_db);
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
              for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onOpen(_db);
              }
            }
          }

          // Clears any Room FTS sync triggers before migrations; no FTS tables are declared here.
          @Override
          public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          // Compares the expected shape of user_profile, then quota, with the live tables and
          // stops at the first mismatch, returning a failure that names the entity and prints both
          // expected and found schemas; Room then refuses to use the file.
          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
            final HashMap<String, TableInfo.Column> _columnsUserProfile = new HashMap<String, TableInfo.Column>(21);
            // Arguments are name, SQL type, notNull, primary key position and default value; only
            // id has position 1, every other column 0.
            _columnsUserProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("country_code", new TableInfo.Column("country_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("allow_personal_space", new TableInfo.Column("allow_personal_space", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Column names such as thirdPartyAuthList are case-sensitive strings here and must
            // equal the CREATE statement's spelling.
            _columnsUserProfile.put("thirdPartyAuthList", new TableInfo.Column("thirdPartyAuthList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("wechatUser", new TableInfo.Column("wechatUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("last_signed_in_orgId", new TableInfo.Column("last_signed_in_orgId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("isNewUser", new TableInfo.Column("isNewUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("within7DaysOrgUser", new TableInfo.Column("within7DaysOrgUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("isFirstLogin", new TableInfo.Column("isFirstLogin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("isTemporary", new TableInfo.Column("isTemporary", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUserProfile.put("expireTime", new TableInfo.Column("expireTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfile = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesUserProfile = new HashSet<TableInfo.Index>(1);
            // The index must match createAllTables in name, uniqueness, column order and ascending
            // sort, or equals fails.
            _indicesUserProfile.add(new TableInfo.Index("index_user_profile_user_id_organization_id", true, Arrays.asList("user_id", "organization_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoUserProfile = new TableInfo("user_profile", _columnsUserProfile, _foreignKeysUserProfile, _indicesUserProfile);
            // Reads the file's actual columns, foreign keys and indices for the comparison.
            final TableInfo _existingUserProfile = TableInfo.read(_db, "user_profile");
            if (!_infoUserProfile.equals(_existingUserProfile)) {
              return new RoomOpenHelper.ValidationResult(false, "user_profile(com.tencent.dcloud.common.protocol.iblock.profile.UserProfile).\n"
                  + " Expected:\n" + _infoUserProfile + "\n"
                  + " Found:\n" + _existingUserProfile);
            }
            final HashMap<String, TableInfo.Column> _columnsQuota = new HashMap<String, TableInfo.Column>(7);
            _columnsQuota.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsQuota.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsQuota.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsQuota.put("capacity", new TableInfo.Column("capacity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsQuota.put("available_space", new TableInfo.Column("available_space", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsQuota.put("is_share_size", new TableInfo.Column("is_share_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsQuota.put("has_personal_space", new TableInfo.Column("has_personal_space", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysQuota = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesQuota = new HashSet<TableInfo.Index>(1);
            // Same (user_id, organization_id) unique index as user_profile, under its own name.
            _indicesQuota.add(new TableInfo.Index("index_quota_user_id_organization_id", true, Arrays.asList("user_id", "organization_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoQuota = new TableInfo("quota", _columnsQuota, _foreignKeysQuota, _indicesQuota);
            final TableInfo _existingQuota = TableInfo.read(_db, "quota");
            if (!_infoQuota.equals(_existingQuota)) {
              return new RoomOpenHelper.ValidationResult(false, "quota(com.tencent.dcloud.common.protocol.iblock.profile.Quota).\n"
                  + " Expected:\n" + _infoQuota + "\n"
                  + " Found:\n" + _existingQuota);
            }
            // Returned only after both tables match.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "1d726ed2031303370ccd6c19ae060dcf", "749d87be8c216be8089597988cea7b41"))
        .build();
    // The configuration's factory builds the real helper, so the SQLite driver it names opens the
    // file.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Observers are notified of writes to user_profile and quota; the empty maps reflect that no
  // shadow tables or views exist.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_profile","quota");
  }

  // Deletes all rows of both tables but keeps their schema, then compacts the file.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction; a throw skips setTransactionSuccessful so
      // endTransaction rolls both back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_profile`");
      _db.execSQL("DELETE FROM `quota`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes the log back into the database file before VACUUM; the result
      // cursor is closed immediately.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it runs only when no outer transaction is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // ProfileDao is registered with an empty list, meaning it needs no type converters.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProfileDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // No auto-migration specs and, below, no auto migrations, so moving between versions relies on
  // migrations passed in through the configuration.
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

  // Builds the RoomUserRepository on first use; the unlocked read is the fast path and the locked
  // recheck keeps racing threads from creating two instances.
  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if (_profileDao == null) {
          _profileDao = new RoomUserRepository(this);
        }
        return _profileDao;
      }
    }
  }
}
