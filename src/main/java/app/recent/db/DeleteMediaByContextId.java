/*
 * Room shared statement that deletes every recent_media row whose context_id equals the one bound
 * value. Callers acquire it, bind parameter 1, execute and release it.
 */
package app.recent.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaByContextId extends SharedSQLiteStatement {
  public DeleteMediaByContextId(RoomDatabase __db) {
    super(__db);
  }

  @NonNull
  @Override
  public String createQuery() {
    final String _query = "DELETE FROM recent_media WHERE context_id = ?";
    return _query;
  }
}
