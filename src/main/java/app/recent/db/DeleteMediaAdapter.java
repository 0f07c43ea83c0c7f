/*
 * Deletes one recent_media row by its id through Room's EntityDeletionOrUpdateAdapter. bind fills
 * the single placeholder with the entity's id only, so every other field of the passed RecentMedia
 * is ignored.
 */
package app.recent.db;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia;

public final class DeleteMediaAdapter extends EntityDeletionOrUpdateAdapter<RecentMedia> {
  public DeleteMediaAdapter(RoomDatabase __db) {
    super(__db);
  }

  @NonNull
  @Override
  public String createQuery() {
    return "DELETE FROM `recent_media` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, RecentMedia value) {
    stmt.bindLong(1, value.getId());
  }
}
