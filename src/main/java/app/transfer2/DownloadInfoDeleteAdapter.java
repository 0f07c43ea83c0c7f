/*
 * Supplies Room with the DELETE that removes a download_info row by its id; bind fills the single
 * placeholder from the entity's id and ignores every other field.
 */
package app.transfer2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo;

public final class DownloadInfoDeleteAdapter extends EntityDeletionOrUpdateAdapter<DownloadFileInfo> {
  public DownloadInfoDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `download_info` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, DownloadFileInfo entity) {
    statement.bindLong(1, entity.getId());
  }
}
