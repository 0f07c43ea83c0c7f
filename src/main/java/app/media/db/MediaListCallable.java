/*
 * Runs a Room query over team media rows and builds a TeamMediaContext from each row, with its
 * paging and ordering fields set, then returns them as a list. The DAO supplies both the database
 * and the converters for the order columns. The call releases the query at the end, so each
 * instance serves one call.
 */
package app.media.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.ListPage;

import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final public class MediaListCallable implements Callable {

    public final TeamMediaDaoImpl database;
    public final RoomSQLiteQuery query;

    public MediaListCallable(TeamMediaDaoImpl teamMediaDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.database = teamMediaDaoImpl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final Object call() throws Exception {
        ArrayList list;
        TeamMediaDaoImpl teamMediaDaoImpl = database;
        RoomSQLiteQuery roomSQLiteQuery = query;
        // The cursor is not copied and no cancellation signal is passed, so rows are read from the
        // live cursor inside the try block.
        Cursor cursor = DBUtil.query(teamMediaDaoImpl.getDatabase(), roomSQLiteQuery, false, null);
        try {
            // Each column index is looked up once, before the loop. A missing column throws
            // IllegalArgumentException, and the finally block still closes the cursor and releases
            // the query.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int teamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "team_id");
            int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "org_id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
            int spaceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "space_id");
            int userCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_count");
            int recycledFileCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recursive_recycled_file_count");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int isRootIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_root");
            int totalNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_num");
            int nextPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_page");
            int markerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marker");
            int truncatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "truncated");
            int orderTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_type");
            int orderDirectionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_direction");
            int eTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "e_tag");
            // The list is presized to the row count. With no rows the loop never runs and an empty
            // list is returned.
            list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long teamId = cursor.getLong(teamIdIndex);
                long orgId = cursor.getLong(orgIdIndex);
                // Nullable columns are checked with isNull first, so SQL NULL becomes Java null.
                // The long and int columns read without this check are treated as always present.
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                long parentId = cursor.getLong(parentIdIndex);
                String spaceId = cursor.isNull(spaceIdIndex) ? null : cursor.getString(spaceIdIndex);
                int userCount = cursor.getInt(userCountIndex);
                // The count stays boxed so that NULL stays distinct from zero: a NULL column gives
                // null, while a stored 0 gives Integer 0.
                Integer recycledFileCount = cursor.isNull(recycledFileCountIndex) ? null : Integer.valueOf(cursor.getInt(recycledFileCountIndex));
                String path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                // Booleans are stored as integers, so any nonzero value such as 1 or 2 reads as
                // true and 0 reads as false.
                boolean isRoot = cursor.getInt(isRootIndex) != 0;
                // The constructor takes the identity fields, and the paging state is set
                // afterwards through the setters.
                ListPage mediaContext = new TeamMediaContext(id, teamId, orgId, name, parentId, spaceId, userCount, recycledFileCount, path, isRoot);
                mediaContext.setTotalNum(cursor.isNull(totalNumIndex) ? null : Integer.valueOf(cursor.getInt(totalNumIndex)));
                mediaContext.setNextPage(cursor.getInt(nextPageIndex));
                mediaContext.setMarker(cursor.isNull(markerIndex) ? null : cursor.getString(markerIndex));
                mediaContext.setTruncated(cursor.getInt(truncatedIndex) != 0);
                // Order type and direction are stored as ints and mapped back by the DAO's
                // converters.
                mediaContext.setOrderType(teamMediaDaoImpl.getConverters().intToOrderType(cursor.getInt(orderTypeIndex)));
                mediaContext.setOrderDirection(teamMediaDaoImpl.getConverters().intToOrderDirection(cursor.getInt(orderDirectionIndex)));
                mediaContext.setETag(cursor.isNull(eTagIndex) ? null : cursor.getString(eTagIndex));
                list.add(mediaContext);
            }
        } finally {
            // This runs even when a lookup or a read throws. The cursor is closed before the query
            // returns to Room's pool.
            cursor.close();
            roomSQLiteQuery.release();
        }
        return list;
    }

}
