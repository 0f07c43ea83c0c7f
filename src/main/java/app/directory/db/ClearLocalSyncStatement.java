/*
 * Holds a reusable update that clears local_sync to NULL on directory_media rows matching a space
 * id and path, bound in that order.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearLocalSyncStatement extends SharedSQLiteStatement {
  public ClearLocalSyncStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE directory_media SET local_sync = NULL WHERE space_id = ? AND path = ?";
    return _query;
  }
}
