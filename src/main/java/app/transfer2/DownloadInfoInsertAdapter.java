/*
 * Supplies Room with the upsert for download_info rows and binds an entity's seven values to its
 * placeholders in column order, binding NULL for each null object field.
 */
package app.transfer2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo;

public final class DownloadInfoInsertAdapter extends EntityInsertionAdapter<DownloadFileInfo> {
  public DownloadInfoInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif turns an id of 0 into NULL, so id 0 is written as NULL while id 7 is written as 7. OR
    // REPLACE then overwrites any existing row it conflicts with, such as one that already holds
    // id 7.
    return "INSERT OR REPLACE INTO `download_info` (`id`,`space_id`,`orgId`,`path`,`full_path`,`spaceType`,`expireTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, DownloadFileInfo entity) {
    statement.bindLong(1, entity.getId());
    if (entity.getSpaceId() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getSpaceId());
    }
    statement.bindLong(3, entity.getOrgId());
    if (entity.getSmhKey() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getSmhKey());
    }
    if (entity.getFullPath() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getFullPath());
    }
    // spaceType is a boxed Integer, so it is bound as a long only when it is present.
    if (entity.getSpaceType() == null) {
      statement.bindNull(6);
    } else {
      statement.bindLong(6, entity.getSpaceType());
    }
    if (entity.getExpireTime() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getExpireTime());
    }
  }
}
