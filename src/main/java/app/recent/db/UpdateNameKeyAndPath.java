/*
 * Shared statement like the name-and-key rename that also rewrites path. Parameters 1 to 3 set
 * name, smhkey and path, and parameters 4 and 5 match space_id and the old smhkey.
 */
package app.recent.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNameKeyAndPath extends SharedSQLiteStatement {
  public UpdateNameKeyAndPath(RoomDatabase __db) {
    super(__db);
  }

  @NonNull
  @Override
  public String createQuery() {
    final String _query = "UPDATE recent_media SET name = ?, smhkey = ?, path = ? WHERE space_id = ? AND smhkey = ?";
    return _query;
  }
}
