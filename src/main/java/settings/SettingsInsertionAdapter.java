/*
 * Supplies Room with the SQL for inserting a settings row and binds an entity's four fields to its
 * placeholders in column order.
 */
package settings;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.block.setting.db.Settings;

/**
 * settings 表的插入适配器。
 *
 * 冲突时覆盖已有记录。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsInsertionAdapter extends EntityInsertionAdapter<Settings> {
    public SettingsInsertionAdapter(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 in id, so an entity with id 0 inserts NULL while
        // id 5 inserts 5; REPLACE deletes any conflicting row before inserting.
        return "INSERT OR REPLACE INTO `settings` (`id`,`user_id`,`download_directory`,`transfer_constrain_wifi`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public void bind(@NonNull final SupportSQLiteStatement statement, final Settings entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getUserId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getUserId());
        }
        if (entity.getDownloadDirectory() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getDownloadDirectory());
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false.
        _tmp = entity.getTransferConstrainWifi() ? 1 : 0;
        statement.bindLong(4, _tmp);
    }
}
