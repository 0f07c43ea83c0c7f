/*
 * Implements the Room database for a message store of two tables, smh_message and
 * smh_message_context, at schema version 2. createOpenHelper installs a RoomOpenHelper delegate
 * that creates or drops both tables, passes lifecycle events to any registered callbacks, and
 * checks on open that the live schema matches the expected columns and unique indices. The
 * invalidation tracker watches both tables so observers are told of writes. clearAllTables empties
 * both tables in one transaction, and messageDao lazily builds one shared MessageDaoImpl that
 * works against this database.
 */
package com.tencent.dcloud.block.message.db;

import app.message.db.MessageDao;
import app.message.db.MessageDaoImpl;

import app.sharedmedia.dao.SqlStatementUtils;
import app.sharedmedia.dao.StringBuilderUtils;
import app.sharedmedia.dao.TableColumnUtils;
import app.sharedmedia.dao.TableInfoStrings;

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

@SuppressWarnings({"unchecked", "deprecation", "rawtypes"})
public final class MessageDB_Impl extends MessageDB {
    // Constant kept from the generated class; always 0.
    public static final int NO_FLAGS;
    // Volatile so that the unlocked null check in messageDao() sees a fully published instance
    // written by another thread.
    public volatile MessageDaoImpl messageDao;

    static {
        NO_FLAGS = 0;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The delegate's version 2 is the schema version Room compares with the file's version to
        // decide between create, migrate, or destructive recreate. The two hashes passed after the
        // delegate are the identity hash and the legacy hash that RoomOpenHelper accepts in
        // room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public final void createAllTables(final SupportSQLiteDatabase _db) {
                // Creates both tables and their unique composite indices. IF NOT EXISTS lets the
                // statements run on a file that already has some of these tables.
                SqlStatementUtils.execAll(_db, "CREATE TABLE IF NOT EXISTS `smh_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `organization_id` INTEGER NOT NULL, `message_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `to_user_id` INTEGER NOT NULL, `notified_by` INTEGER NOT NULL, `notified_by_nick_name` TEXT, `notified_by_Avatar` TEXT, `type` TEXT NOT NULL, `hasRead` INTEGER NOT NULL, `creation_time` TEXT NOT NULL, `icon_type` TEXT NOT NULL)", "CREATE UNIQUE INDEX IF NOT EXISTS `index_smh_message_organization_id_message_id` ON `smh_message` (`organization_id`, `message_id`)", "CREATE TABLE IF NOT EXISTS `smh_message_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `total_num` INTEGER, `next_page` INTEGER NOT NULL, `page_size` INTEGER NOT NULL, `truncated` INTEGER NOT NULL, `unread_message_number` INTEGER NOT NULL, `unread_warm_message_number` INTEGER NOT NULL, `unread_system_message_number` INTEGER NOT NULL, `message_type` TEXT NOT NULL, `latest_message_timestamp` INTEGER NOT NULL, `mark_read_timestamp` INTEGER NOT NULL, `organization_id` INTEGER NOT NULL)", "CREATE UNIQUE INDEX IF NOT EXISTS `index_smh_message_context_organization_id_message_type` ON `smh_message_context` (`organization_id`, `message_type`)");
                // room_master_table holds the schema identity hash. On each open RoomOpenHelper
                // reads it back and throws if it differs from the hash passed to the constructor.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single fixed row, so recreating the tables overwrites
                // the stored hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f8a6bd8a6ed7262b4f4a0cabb3500ac5')");
            }

            @Override
            public final void dropAllTables(final SupportSQLiteDatabase _db) {
                // Used when Room recreates destructively. Both tables are dropped here and then
                // rebuilt by createAllTables, so all stored messages and paging context are lost.
                _db.execSQL("DROP TABLE IF EXISTS `smh_message`");
                _db.execSQL("DROP TABLE IF EXISTS `smh_message_context`");
                // mCallbacks is null when no callbacks were added to the builder. Each callback is
                // told of the destructive migration only after both drops.
                if (MessageDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MessageDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MessageDB_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public final void onCreate(final SupportSQLiteDatabase _db) {
                // Runs after createAllTables on a brand-new database, so callbacks can seed data
                // into tables that already exist.
                if (MessageDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MessageDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MessageDB_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(final SupportSQLiteDatabase _db) {
                // The database reference must be stored before the invalidation tracker is set up,
                // because the tracker works through this database. User onOpen callbacks run last,
                // so they see a tracked, ready database.
                MessageDB_Impl.this.mDatabase = _db;
                MessageDB_Impl.this.internalInitInvalidationTracker(_db);
                if (MessageDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MessageDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MessageDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Runs before any migration so that leftover FTS sync triggers cannot fire while
                // tables are being altered.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public final void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsSmhMessage = new HashMap<String, TableInfo.Column>(13);
                // Arguments are name, SQL type, not-null flag, primary-key position, default value
                // and origin. The id column is key position 1 and every other column uses 0, which
                // means it is not part of the key.
                _columnsSmhMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("to_user_id", new TableInfo.Column("to_user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("notified_by", new TableInfo.Column("notified_by", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The two notified_by text columns are the only nullable columns here, matching
                // the CREATE TABLE statement, which has no NOT NULL on them.
                _columnsSmhMessage.put("notified_by_nick_name", new TableInfo.Column("notified_by_nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("notified_by_Avatar", new TableInfo.Column("notified_by_Avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("hasRead", new TableInfo.Column("hasRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessage.put("creation_time", new TableInfo.Column("creation_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Puts the last column and returns the (empty) foreign key set.
                final HashSet _foreignKeysSmhMessage = TableColumnUtils.putColumn(_columnsSmhMessage, "icon_type", new TableInfo.Column("icon_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
                final HashSet<TableInfo.Index> _indicesSmhMessage = new HashSet<TableInfo.Index>(1);
                // The unique flag and the column order (organization_id, then message_id) must
                // match the CREATE UNIQUE INDEX exactly, or equals() below fails. SQLite rejects a
                // second row with the same pair.
                _indicesSmhMessage.add(new TableInfo.Index("index_smh_message_organization_id_message_id", true, Arrays.asList("organization_id", "message_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoSmhMessage = new TableInfo("smh_message", _columnsSmhMessage, _foreignKeysSmhMessage, _indicesSmhMessage);
                final TableInfo _existingSmhMessage = TableInfo.read(_db, "smh_message");
                // TableInfo equality compares columns, foreign keys and indices. A false result
                // makes RoomOpenHelper refuse the open and report the expected and found schemas
                // in its message.
                if (!_infoSmhMessage.equals(_existingSmhMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("smh_message(com.tencent.dcloud.common.protocol.iblock.message.SMHMessage).\n"
                            + " Expected:\n", _infoSmhMessage, "\n"
                            + " Found:\n", _existingSmhMessage));
                }
                // Reached only when smh_message matched. Validation stops at the first mismatching
                // table, so at most one table is reported.
                final HashMap<String, TableInfo.Column> _columnsSmhMessageContext = new HashMap<String, TableInfo.Column>(12);
                _columnsSmhMessageContext.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // total_num is the only nullable column in this table, matching its missing NOT
                // NULL in the DDL.
                _columnsSmhMessageContext.put("total_num", new TableInfo.Column("total_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("next_page", new TableInfo.Column("next_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("page_size", new TableInfo.Column("page_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("truncated", new TableInfo.Column("truncated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("unread_message_number", new TableInfo.Column("unread_message_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("unread_warm_message_number", new TableInfo.Column("unread_warm_message_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("unread_system_message_number", new TableInfo.Column("unread_system_message_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("message_type", new TableInfo.Column("message_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("latest_message_timestamp", new TableInfo.Column("latest_message_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmhMessageContext.put("mark_read_timestamp", new TableInfo.Column("mark_read_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysSmhMessageContext = TableColumnUtils.putColumn(_columnsSmhMessageContext, "organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
                final HashSet<TableInfo.Index> _indicesSmhMessageContext = new HashSet<TableInfo.Index>(1);
                _indicesSmhMessageContext.add(new TableInfo.Index("index_smh_message_context_organization_id_message_type", true, Arrays.asList("organization_id", "message_type"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoSmhMessageContext = new TableInfo("smh_message_context", _columnsSmhMessageContext, _foreignKeysSmhMessageContext, _indicesSmhMessageContext);
                final TableInfo _existingSmhMessageContext = TableInfo.read(_db, "smh_message_context");
                if (!_infoSmhMessageContext.equals(_existingSmhMessageContext)) {
                    return new RoomOpenHelper.ValidationResult(false, TableInfoStrings.joinTables("smh_message_context(com.tencent.dcloud.common.protocol.iblock.message.MessageContext).\n"
                            + " Expected:\n", _infoSmhMessageContext, "\n"
                            + " Found:\n", _existingSmhMessageContext));
                }
                // Both tables matched, so the open proceeds and onOpen follows.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f8a6bd8a6ed7262b4f4a0cabb3500ac5", "f4dd0cbb3061a1cb793360880840524a");
        // The database file name comes from the builder configuration. A null name gives an
        // in-memory database, and the factory from the configuration decides which SQLite
        // implementation is used.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are mapped, so only writes to these two named tables
        // trigger observer notifications.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "smh_message", "smh_message_context");
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, if a
            // delete throws, endTransaction in the finally block rolls both back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `smh_message`");
            _db.execSQL("DELETE FROM `smh_message_context`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs after endTransaction because VACUUM cannot run inside an open transaction.
            // VACUUM is executed only when this helper call returns false.
            if (!StringBuilderUtils.queryInTransaction(_db, "PRAGMA wal_checkpoint(FULL)")) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // MessageDao is mapped to an empty list, so Room checks for no type converters before
        // handing out this DAO.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MessageDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The set is empty, so no auto-migration spec instances must be supplied to the builder.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations exist. A change of version can only be handled by migrations added to
        // the builder or by destructive fallback.
        return Arrays.asList();
    }

    @Override
    public final MessageDao messageDao() {
        // Double-checked locking. After the first call, reads skip the lock. Under the lock the
        // field is checked again, so two racing threads still end up sharing one MessageDaoImpl.
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized(this) {
                if(messageDao == null) {
                    messageDao = new MessageDaoImpl(this);
                }
                return messageDao;
            }
        }
    }
}
