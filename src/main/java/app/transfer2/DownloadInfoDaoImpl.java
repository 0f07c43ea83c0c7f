/*
 * Implements the download-info DAO over Room for coroutine callers: each method takes a
 * Continuation and returns Object, the compiled form of a Kotlin suspend function. Writes go
 * through Room's transaction path, using the insert and delete adapters, the shared expire-time
 * UPDATE, or delegated default bodies. Reads build a SELECT, run it with a cancellation signal and
 * map each row into a DownloadFileInfo. Every part shares the one RoomDatabase given to the
 * constructor, which also builds the adapters and the shared statement before any method can run.
 */
package app.transfer2;

import app.sharedmedia.dao.DispatchLambda;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DownloadInfoDaoImpl implements DownloadFileDao {
  /**
   * The single database that every adapter, statement and query here runs against.
   */
  public final RoomDatabase __db;

  public final DownloadInfoInsertAdapter __insertionAdapterOfDownloadFileInfo;

  public final DownloadInfoDeleteAdapter __deletionAdapterOfDownloadFileInfo;

  /**
   * One compiled UPDATE reused across calls; it must be acquired before binding and released after
   * use so the next call can take it again.
   */
  public final ExpireTimeUpdateStatement __preparedStmtOfUpdateExpireTime;

  public DownloadInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadFileInfo = new DownloadInfoInsertAdapter(__db);
    this.__deletionAdapterOfDownloadFileInfo = new DownloadInfoDeleteAdapter(__db);
    // The adapters are built once, so their compiled SQL is cached for the life of this DAO.
    this.__preparedStmtOfUpdateExpireTime = new ExpireTimeUpdateStatement(__db);
  }

  @Override
  public Object insert(final DownloadFileInfo downloadFileInfo,
      final Continuation<? super Unit> arg1) {
    // The true flag asks Room to run the callable as a write on its transaction path; the
    // coroutine resumes through arg1 when it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownloadFileInfo.insert(downloadFileInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object delete(final DownloadFileInfo downloadFileInfo,
      final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds only the entity's id, so the row with that id is removed; when no row
          // matches, nothing is deleted.
          __deletionAdapterOfDownloadFileInfo.handle(downloadFileInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object updateExpireTime(final long orgId, final String spaceId, final String path,
      final String expireTime, final Continuation<? super Unit> arg4) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Bind positions follow the placeholder order in the UPDATE: expireTime, space_id, path,
        // then orgId. A null spaceId or path is bound as NULL, and because NULL = NULL is not true
        // in SQL, such a call updates no rows.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExpireTime.acquire();
        int _argIndex = 1;
        if (expireTime == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, expireTime);
        }
        _argIndex = 2;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, spaceId);
        }
        _argIndex = 3;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, orgId);
        // The transaction opens only after all four values are bound; a failure inside it rolls
        // the update back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, even on failure, so a thrown
          // update does not keep it checked out.
          __preparedStmtOfUpdateExpireTime.release(_stmt);
        }
      }
    }, arg4);
  }

  @Override
  public Object deleteExpiredFiles(final Continuation<? super Unit> arg0) {
    // Runs the lambda inside a suspending Room transaction, so all the work it does commits or
    // rolls back together.
    return RoomDatabaseKt.withTransaction(__db, new DispatchLambda(this, 2), arg0);
  }

  @Override
  public Object queryDownloadInfos(final long orgId, final String spaceId, final String path,
      final Continuation<? super List<DownloadFileInfo>> arg3) {
    final String _sql = "SELECT * FROM download_info WHERE space_id = ? AND path = ? AND orgId = ?";
    // The query gets 3 placeholders and is bound here, on the caller's thread, before it is
    // dispatched. As with the update, a null spaceId or path matches no rows and gives an empty
    // list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, orgId);
    // Cancelling the calling coroutine fires this signal, which cancels the running SQLite query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks a plain read that does not run on the transaction path.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DownloadFileInfo>>() {
      @Override
      public List<DownloadFileInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSmhKey = CursorUtil.getColumnIndexOrThrow(_cursor, "full_path");
          final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceType");
          final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
          // The list is sized to the row count, so it does not grow while it is filled.
          final List<DownloadFileInfo> _result = new ArrayList<DownloadFileInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadFileInfo _item;
            final long _tmpId;
            // id and orgId are read directly as longs, while the text columns are checked with
            // isNull first so that SQL NULL becomes Java null.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSpaceId;
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null;
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            }
            final long _tmpOrgId;
            _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpSmhKey;
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null;
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey);
            }
            // spaceType is a boxed Integer, so a NULL column stays null rather than becoming 0.
            final Integer _tmpSpaceType;
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null;
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType);
            }
            final String _tmpExpireTime;
            if (_cursor.isNull(_cursorIndexOfExpireTime)) {
              _tmpExpireTime = null;
            } else {
              _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
            }
            // For example, a row with id 5, orgId 12 and a NULL expireTime becomes a
            // DownloadFileInfo whose expireTime is null.
            _item = new DownloadFileInfo(_tmpId,_tmpSpaceId,_tmpOrgId,_tmpPath,_tmpSmhKey,_tmpSpaceType,_tmpExpireTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both calls run even if the mapping throws: the cursor is closed and the pooled query
          // is released, so _statement must not be used after this.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg3);
  }

  @Override
  public Object updatePath(final long orgId, final String oldSpaceId, final String srcPath,
      final String destPath, final Continuation<? super Unit> arg4) {
    // Delegates to the interface's default body and passes this DAO, so that body can call back
    // into the methods here.
    return DownloadFileDao.DefaultImpls.updatePath(DownloadInfoDaoImpl.this, orgId, oldSpaceId, srcPath, destPath, arg4);
  }

  /**
   * Uses the same row mapping as queryDownloadInfos but has no filter and no bound arguments; an
   * empty table gives an empty list.
   */
  public Object queryAll(final Continuation<? super List<DownloadFileInfo>> arg0) {
    final String _sql = "SELECT * FROM download_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DownloadFileInfo>>() {
      @Override
      public List<DownloadFileInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSmhKey = CursorUtil.getColumnIndexOrThrow(_cursor, "full_path");
          final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceType");
          final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
          final List<DownloadFileInfo> _result = new ArrayList<DownloadFileInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadFileInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpSpaceId;
            if (_cursor.isNull(_cursorIndexOfSpaceId)) {
              _tmpSpaceId = null;
            } else {
              _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            }
            final long _tmpOrgId;
            _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpSmhKey;
            if (_cursor.isNull(_cursorIndexOfSmhKey)) {
              _tmpSmhKey = null;
            } else {
              _tmpSmhKey = _cursor.getString(_cursorIndexOfSmhKey);
            }
            final Integer _tmpSpaceType;
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null;
            } else {
              _tmpSpaceType = _cursor.getInt(_cursorIndexOfSpaceType);
            }
            final String _tmpExpireTime;
            if (_cursor.isNull(_cursorIndexOfExpireTime)) {
              _tmpExpireTime = null;
            } else {
              _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
            }
            _item = new DownloadFileInfo(_tmpId,_tmpSpaceId,_tmpOrgId,_tmpPath,_tmpSmhKey,_tmpSpaceType,_tmpExpireTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg0);
  }

  @Override
  public Object deleteByPathAndOrg(final long orgId, final String spaceId, final String path,
      final Continuation<? super Unit> arg3) {
    // Also delegates to the default body, with this DAO as the receiver.
    return DownloadFileDao.DefaultImpls.deleteByPathAndOrg(DownloadInfoDaoImpl.this, orgId, spaceId, path, arg3);
  }
}
