/*
 * Holds a reusable statement that deletes every row of directory_media_context; it has no
 * parameters, so callers bind nothing before running it.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllContextsStatement extends SharedSQLiteStatement {
  public DeleteAllContextsStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM directory_media_context";
    return _query;
  }
}
