/*
 * Shared statement that renames recent_media rows. Parameters 1 and 2 set name and smhkey, and
 * parameters 3 and 4 select rows by space_id and the old smhkey.
 */
package app.recent.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNameAndKey extends SharedSQLiteStatement {
  public UpdateNameAndKey(RoomDatabase __db) {
    super(__db);
  }

  @NonNull
  @Override
  public String createQuery() {
    final String _query = "UPDATE recent_media SET name = ?, smhkey = ? WHERE space_id = ? AND smhkey = ?";
    return _query;
  }
}
