/*
 * Room update adapter that rewrites all columns of the space_ext row whose id equals the entity's
 * id.
 */
package app.space;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt;

public final class SpaceExtUpdateAdapter extends EntityDeletionOrUpdateAdapter<SpaceExt> {
    public SpaceExtUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // OR ABORT stops the statement and undoes its change if the new values break a constraint;
        // the eighth placeholder is the WHERE id.
        return "UPDATE OR ABORT `space_ext` SET `id` = ?,`org_id` = ?,`space_id` = ?,`space_type` = ?,`space_org_id` = ?,`library_id` = ?,`team_id` = ? WHERE `id` = ?";
    }

    /**
     * Binding follows the insert adapter for the seven columns, with no nullif, so an entity with
     * id 0 targets row 0.
     */
    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, SpaceExt spaceExt) {
        supportSQLiteStatement.bindLong(1, spaceExt.getId());
        supportSQLiteStatement.bindLong(2, spaceExt.getOrg());
        if (spaceExt.getSpaceId() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, spaceExt.getSpaceId());
        }
        supportSQLiteStatement.bindLong(4, spaceExt.getSpaceType());
        if (spaceExt.getSpaceOrgId() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindLong(5, spaceExt.getSpaceOrgId().longValue());
        }
        if (spaceExt.getLibraryId() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, spaceExt.getLibraryId());
        }
        supportSQLiteStatement.bindLong(7, spaceExt.getTeamId());
        // The id is bound a second time for the WHERE clause; with id 5 the row keeps id 5 and
        // only its other columns change.
        supportSQLiteStatement.bindLong(8, spaceExt.getId());
    }
}
