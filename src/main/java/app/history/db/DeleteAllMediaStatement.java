/*
 * Reusable shared statement that deletes every row of history_media while leaving
 * history_media_context rows in place.
 */
package app.history.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllMediaStatement extends SharedSQLiteStatement {
  public DeleteAllMediaStatement(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM history_media";
    return _query;
  }
}
