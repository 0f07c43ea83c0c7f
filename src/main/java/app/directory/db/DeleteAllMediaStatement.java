/*
 * Holds a reusable statement that empties the whole directory_media table, with no WHERE clause
 * and no parameters to bind.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllMediaStatement extends SharedSQLiteStatement {
  public DeleteAllMediaStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM directory_media";
    return _query;
  }
}
