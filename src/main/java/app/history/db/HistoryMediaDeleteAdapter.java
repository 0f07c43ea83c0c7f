/*
 * Deletion adapter for history_media that removes one row per entity, matching on the id column
 * alone; every other field of the passed entity is ignored when the statement is bound.
 */
package app.history.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia;

public final class HistoryMediaDeleteAdapter extends EntityDeletionOrUpdateAdapter<HistoryMedia> {
  public HistoryMediaDeleteAdapter(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM `history_media` WHERE `id` = ?";
    return _query;
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, HistoryMedia value) {
    stmt.bindLong(1, value.getId());
  }
}
