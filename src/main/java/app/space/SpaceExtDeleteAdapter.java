/*
 * Room deletion adapter that removes one space_ext row chosen only by its primary key id.
 */
package app.space;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt;

public final class SpaceExtDeleteAdapter extends EntityDeletionOrUpdateAdapter<SpaceExt> {
    public SpaceExtDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `space_ext` WHERE `id` = ?";
    }

    /**
     * Only the id is bound; the other fields of the SpaceExt have no effect on which row is
     * deleted.
     */
    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, SpaceExt spaceExt) {
        supportSQLiteStatement.bindLong(1, spaceExt.getId());
    }
}
