/*
 * Room shared statement that deletes the recent_media rows matching a space_id and smhkey pair.
 * Parameter 1 takes the space id and parameter 2 the key.
 */
package app.recent.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaBySpaceAndKey extends SharedSQLiteStatement {
  public DeleteMediaBySpaceAndKey(RoomDatabase __db) {
    super(__db);
  }

  @NonNull
  @Override
  public String createQuery() {
    final String _query = "DELETE FROM recent_media WHERE space_id = ? AND smhkey = ?";
    return _query;
  }
}
