/*
 * Holds a reusable update that stores a new downloadPath on directory_media rows matching space id
 * and path; bind the new value first, then both keys.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDownloadPathStatement extends SharedSQLiteStatement {
  public UpdateDownloadPathStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE directory_media SET downloadPath = ? WHERE space_id = ? AND path = ?";
    return _query;
  }
}
