/*
 * Room insertion adapter that writes every SpaceExt field into space_ext, replacing any
 * conflicting row.
 */
package app.space;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt;

public final class SpaceExtInsertAdapter extends EntityInsertionAdapter<SpaceExt> {
    public SpaceExtInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL, so a SpaceExt with id 0 is inserted without a key of
        // its own, while a nonzero id such as 7 overwrites row 7 through OR REPLACE.
        return "INSERT OR REPLACE INTO `space_ext` (`id`,`org_id`,`space_id`,`space_type`,`space_org_id`,`library_id`,`team_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    /**
     * Positions 1 to 7 follow the column list above; the nullable space id, space org id and
     * library id are bound as NULL when absent.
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
    }
}
