/*
 * Shared statement that sets downloadPath on recent_media rows matched by space_id and smhkey. The
 * bind order is the new path, then the space id, then the key.
 */
package app.recent.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDownloadPath extends SharedSQLiteStatement {
  public UpdateDownloadPath(RoomDatabase __db) {
    super(__db);
  }

  @NonNull
  @Override
  public String createQuery() {
    final String _query = "UPDATE recent_media SET downloadPath = ? WHERE space_id = ? AND smhkey = ?";
    return _query;
  }
}
