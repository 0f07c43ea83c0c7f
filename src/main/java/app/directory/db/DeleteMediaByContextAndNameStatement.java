/*
 * Holds a reusable delete of directory_media rows whose context_id and name both match; callers
 * bind the context id at index 1 and the name at index 2.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaByContextAndNameStatement extends SharedSQLiteStatement {
  public DeleteMediaByContextAndNameStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM directory_media WHERE context_id = ? AND name = ?";
    return _query;
  }
}
