/*
 * Holds a reusable rename that sets name and path on one directory_media row chosen by id;
 * parameters bind as name, path, then id.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateMediaNameAndPathStatement extends SharedSQLiteStatement {
  public UpdateMediaNameAndPathStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE directory_media SET name = ?, path = ? WHERE id = ?";
    return _query;
  }
}
