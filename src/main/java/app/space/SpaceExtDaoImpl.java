/*
 * Implements SpaceExtDao by hand on top of Room. Both insert methods run SpaceExtInsertAdapter
 * inside an explicit transaction through CoroutinesRoom.execute, while findByOrgAndSpace binds a
 * pooled query and maps the first matching row to a SpaceExt. The constructor also sets up the
 * delete, update and delete-by-org statement classes against the same database.
 */
package app.space;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class SpaceExtDaoImpl implements SpaceExtDao {
    public final RoomDatabase database;
    /**
     * Owns the INSERT OR REPLACE statement used by both insertAll and addSpaceExt.
     */
    public final SpaceExtInsertAdapter insertAdapter;

    public SpaceExtDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new SpaceExtInsertAdapter(roomDatabase);
        new SpaceExtDeleteAdapter(roomDatabase);
        new SpaceExtUpdateAdapter(roomDatabase);
        new SpaceExtDeleteAllStatement(roomDatabase);
        new SpaceExtDeleteByOrgStatement(roomDatabase);
    }

    @Override
    public Object insertAll(final List<SpaceExt> list, Continuation<? super List<Long>> continuation) {
        // true asks Room to run the callable in its transaction context.
        return CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                // setTransactionSuccessful is reached only if every insert succeeds, so a failure
                // partway through makes endTransaction roll back the whole list.
                SpaceExtDaoImpl.this.database.beginTransaction();
                try {
                    List<Long> ids = SpaceExtDaoImpl.this.insertAdapter.insertAndReturnIdsList(list);
                    SpaceExtDaoImpl.this.database.setTransactionSuccessful();
                    return ids;
                } finally {
                    SpaceExtDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object addSpaceExt(final SpaceExt spaceExt, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                SpaceExtDaoImpl.this.database.beginTransaction();
                try {
                    // Returns the SQLite row id of the new or replacing row.
                    long rowId = SpaceExtDaoImpl.this.insertAdapter.insertAndReturnId(spaceExt);
                    SpaceExtDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(rowId);
                } finally {
                    SpaceExtDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByOrgAndSpace(long org, String space, Continuation<? super SpaceExt> continuation) {
        // The pooled query is taken before the coroutine starts and is handed back in the finally
        // block below, after the cursor has been read.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM space_ext WHERE org_id = ? AND space_id = ?", 2);
        acquire.bindLong(1, org);
        // A null space is bound as SQL NULL, and "space_id = NULL" never matches, so that call
        // resolves to null.
        if (space == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, space);
        }
        // The signal lets a cancelled coroutine stop the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<SpaceExt>() {
            @Override
            public SpaceExt call() throws Exception {
                SpaceExt spaceExt;
                Cursor query = DBUtil.query(SpaceExtDaoImpl.this.database, acquire, false, _cancellationSignal);
                try {
                    // Indexes are looked up by column name, so the column order of SELECT * does
                    // not matter, and a missing column throws.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "org_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "space_type");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "space_org_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "library_id");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "team_id");
                    // Only the first row is read; further matches are ignored.
                    if (query.moveToFirst()) {
                        // space_id, space_org_id and library_id are checked for NULL and mapped to
                        // null; the other columns are read straight as numbers.
                        spaceExt = new SpaceExt(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5)), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7));
                    } else {
                        spaceExt = null;
                    }
                    return spaceExt;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }
}
