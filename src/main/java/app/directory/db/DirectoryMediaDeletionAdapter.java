/*
 * Deletes DirectoryMedia entities from directory_media by primary key; Room binds each entity's id
 * into the single placeholder before running the statement.
 */
package app.directory.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia;

public final class DirectoryMediaDeletionAdapter extends EntityDeletionOrUpdateAdapter<DirectoryMedia> {
  public DirectoryMediaDeletionAdapter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM `directory_media` WHERE `id` = ?";
    return _query;
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final DirectoryMedia entity) {
    // Only the id is bound, so the entity's other fields never affect which row is removed.
    statement.bindLong(1, entity.getId());
  }
}
