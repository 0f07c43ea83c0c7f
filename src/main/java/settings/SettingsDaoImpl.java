/*
 * Implements the settings DAO over a RoomDatabase. The constructor builds one insertion adapter
 * and two shared update statements, and every call reuses them. Reads bind userId into a pooled
 * RoomSQLiteQuery and map only the first matching row to a Settings, or to null when none matches.
 * Writes run inside an explicit transaction under CoroutinesRoom.execute and return either the
 * changed-row count or the inserted row ID.
 */
package settings;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.block.setting.db.Settings;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * SettingsDao 的 Room 实现。
 *
 * 负责读取与写入设置表。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDaoImpl implements SettingsDao {
    // The one database that every query, transaction and helper below runs against.
    public final RoomDatabase database;

    public final SettingsInsertionAdapter insertionAdapter;

    // Built once here, borrowed per call with acquire, then handed back with release in a finally
    // block.
    public final UpdateDirectoryStatement updateDirectoryStatement;

    public final UpdateWifiStatement updateWifiStatement;

    public SettingsDaoImpl(@NonNull final RoomDatabase database) {
        super();
        this.database = database;
        this.insertionAdapter = new SettingsInsertionAdapter(database);
        this.updateDirectoryStatement = new UpdateDirectoryStatement(database);
        this.updateWifiStatement = new UpdateWifiStatement(database);
    }

    @Override
    public Flow<Settings> observeSettings(final String userId) {
        final String _sql = "SELECT * FROM settings WHERE user_id = ?";
        // Borrows a query object with one bind slot from Room's pool; the Flow keeps it for its
        // whole life, so it is released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId binds SQL NULL, and user_id = NULL is never true in SQL, so the query
        // returns no row and the result is null.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Watches the settings table: Room reruns the callable after writes invalidate that table,
        // so inserts or updates through this DAO trigger a fresh query and emission.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"settings"}, new Callable<Settings>() {
            @Override
            @Nullable
            public Settings call() throws Exception {
                // No cancellation signal is passed here, unlike the one-shot read.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Looks each column up by name and throws if the result lacks it, so the
                    // mapping does not depend on column order.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfDownloadDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "download_directory");
                    final int _cursorIndexOfTransferConstrainWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_constrain_wifi");
                    final Settings _result;
                    // Only the first row is read; if several rows shared a user_id, the others
                    // would be ignored.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpDownloadDirectory;
                        if (_cursor.isNull(_cursorIndexOfDownloadDirectory)) {
                            _tmpDownloadDirectory = null;
                        } else {
                            _tmpDownloadDirectory = _cursor.getString(_cursorIndexOfDownloadDirectory);
                        }
                        final boolean _tmpTransferConstrainWifi;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfTransferConstrainWifi);
                        // The flag is stored as an integer: 0 maps to false and any other value,
                        // such as 1, maps to true.
                        _tmpTransferConstrainWifi = _tmp != 0;
                        _result = new Settings(_tmpId, _tmpUserId, _tmpDownloadDirectory, _tmpTransferConstrainWifi);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the bound statement stays for the next
                    // rerun.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the pooled statement to Room only when this callable is finalized by the
                // garbage collector.
                _statement.release();
            }
        });
    }

    @Override
    public Object getSettings(final String userId, Continuation<? super Settings> continuation) {
        final String _sql = "SELECT * FROM settings WHERE user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Lets coroutine cancellation abort the running query through the same signal that is
        // passed to DBUtil.query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Settings>() {
            @Override
            @Nullable
            public Settings call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfDownloadDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "download_directory");
                    final int _cursorIndexOfTransferConstrainWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_constrain_wifi");
                    final Settings _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpDownloadDirectory;
                        if (_cursor.isNull(_cursorIndexOfDownloadDirectory)) {
                            _tmpDownloadDirectory = null;
                        } else {
                            _tmpDownloadDirectory = _cursor.getString(_cursorIndexOfDownloadDirectory);
                        }
                        final boolean _tmpTransferConstrainWifi;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfTransferConstrainWifi);
                        _tmpTransferConstrainWifi = _tmp != 0;
                        _result = new Settings(_tmpId, _tmpUserId, _tmpDownloadDirectory, _tmpTransferConstrainWifi);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // This read runs once, so the statement goes back to the pool right away, even
                    // if mapping throws.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateDownloadDirectory(final String userId, final String directory,
            kotlin.coroutines.Continuation<? super Integer> continuation) {
        // The inTransaction flag tells Room the block is transactional when it picks where to run
        // it; the block still opens its own transaction below.
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = updateDirectoryStatement.acquire();
                // Bind order follows the SQL placeholders, directory first and userId second, not
                // this method's parameter order.
                int _argIndex = 1;
                if (directory == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, directory);
                }
                _argIndex = 2;
                if (userId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, userId);
                }
                // Without setTransactionSuccessful, endTransaction rolls back; so if
                // executeUpdateDelete throws, the update is undone and the exception reaches the
                // caller.
                database.beginTransaction();
                try {
                    // Counts the rows whose user_id matched; 0 means the user had no settings row
                    // and nothing was written.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                    // Released after the transaction ends, on success or failure, so the shared
                    // statement can be borrowed again.
                    updateDirectoryStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateTransferConstrainWifi(final String userId, final Boolean wifi,
            kotlin.coroutines.Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = updateWifiStatement.acquire();
                int _argIndex = 1;
                final Integer _tmp;
                // Maps the nullable Boolean to its stored form: true to 1, false to 0, and null to
                // SQL NULL.
                if (wifi == null) {
                    _tmp = null;
                } else {
                    _tmp = wifi ? 1 : 0;
                }
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                // userId is bound second, to match the WHERE placeholder.
                _argIndex = 2;
                if (userId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, userId);
                }
                database.beginTransaction();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                    updateWifiStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertSettings(final Settings settings, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // The adapter uses INSERT OR REPLACE, so a conflicting row is replaced and the
                    // new row's ID is returned.
                    final Long _result = insertionAdapter.insertAndReturnId(settings);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    // Ends the transaction even when the insert throws, rolling it back because it
                    // was never marked successful.
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
