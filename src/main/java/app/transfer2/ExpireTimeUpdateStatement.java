/*
 * Holds the one reusable UPDATE that sets expireTime on rows matching a space, path and org;
 * callers bind its four placeholders in that order.
 */
package app.transfer2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ExpireTimeUpdateStatement extends SharedSQLiteStatement {
  public ExpireTimeUpdateStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String query = "UPDATE download_info SET expireTime =? WHERE space_id = ? AND path = ? AND orgId = ?";
    return query;
  }
}
