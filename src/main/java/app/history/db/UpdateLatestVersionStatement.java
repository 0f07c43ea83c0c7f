/*
 * Reusable UPDATE that sets is_latest_version on history_media rows matching a context id and
 * history id; parameters bind as flag, context, then history.
 */
package app.history.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateLatestVersionStatement extends SharedSQLiteStatement {
  public UpdateLatestVersionStatement(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE history_media SET is_latest_version = ? WHERE context_id = ? AND history_id = ?";
    return _query;
  }
}
