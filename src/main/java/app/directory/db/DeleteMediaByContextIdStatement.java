/*
 * Holds a reusable delete that removes every directory_media row belonging to one context id,
 * which is bound as the only parameter.
 */
package app.directory.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaByContextIdStatement extends SharedSQLiteStatement {
  public DeleteMediaByContextIdStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM directory_media WHERE context_id = ?";
    return _query;
  }
}
