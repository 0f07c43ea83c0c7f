/*
 * Holds a reusable delete of directory_media rows matched by both space id and path, bound in that
 * order, so one path can differ across spaces.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaByPathStatement extends SharedSQLiteStatement {
  public DeleteMediaByPathStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM directory_media WHERE space_id = ? AND path = ?";
    return _query;
  }
}
