/*
 * Room DAO for space_ext rows, each holding the extra details of one space within an organization;
 * all three methods suspend through a Continuation.
 */
package app.space;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt;

import java.util.List;

import kotlin.coroutines.Continuation;

@Dao
public interface SpaceExtDao {
    /**
     * Rows that conflict are replaced; the returned row ids follow the order of the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertAll(List<SpaceExt> spaceExtList, Continuation<? super List<Long>> continuation);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object addSpaceExt(SpaceExt spaceExt, Continuation<? super Long> continuation);

    /**
     * Gives null when no row matches.
     */
    @Query("SELECT * FROM space_ext WHERE org_id = :organizationId AND space_id = :spaceId")
    Object findByOrgAndSpace(long organizationId, String spaceId, Continuation<? super SpaceExt> continuation);
}
