/*
 * Holds a reusable update that writes thumb_url for directory_media rows matching space id and
 * path; bind the url first, then space id and path.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateThumbUrlStatement extends SharedSQLiteStatement {
  public UpdateThumbUrlStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE directory_media SET thumb_url = ? WHERE space_id = ? AND path = ?";
    return _query;
  }
}
