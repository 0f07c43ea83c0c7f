/*
 * Reusable shared statement deleting the history_media rows of one context; the caller binds the
 * context id at parameter 1 before executing.
 */
package app.history.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaByContextStatement extends SharedSQLiteStatement {
  public DeleteMediaByContextStatement(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM history_media WHERE context_id = ?";
    return _query;
  }
}
