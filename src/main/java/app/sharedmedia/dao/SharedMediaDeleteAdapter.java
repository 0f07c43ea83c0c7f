/*
 * Deletes a SharedMedia row by matching its id. createQuery supplies the single-parameter DELETE
 * and bind fills it from the entity, so the id is the only field of the passed object that
 * matters.
 */
package app.sharedmedia.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia;

public final class SharedMediaDeleteAdapter extends EntityDeletionOrUpdateAdapter<SharedMedia> {
    public SharedMediaDeleteAdapter(RoomDatabase database)  {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `shared_media` WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, SharedMedia entity) {
        statement.bindLong(1, entity.getId());
    }
}
