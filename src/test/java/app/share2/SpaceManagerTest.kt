/*
 * Logs a user in so the ISpace block has a database, then offers three spaces that differ only in
 * their spaceOrgId relative to org 0. It checks which ones addSpaceExt keeps and which getSpaceExt
 * can find by spaceId.
 */
package app.share2

import app.service.findBlock
import app.transfer.TransferManager
import app.transfer.UserLoginObserver
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 108: the ISpace block that the start registers keeps the rows of spaces shared from other
// organizations on the user's database that a login opens.
@RunWith(RobolectricTestRunner::class)
class SpaceManagerTest {
    /**
     * Taken from the blocks the app registers at start, not constructed here.
     */
    private val space = findBlock(IBFileOpt.ISpace::class.java)

    @Test
    fun onlySpacesOfAnotherOrganizationAreKeptAndFoundByKey() = runBlocking {
        // The login goes through the transfer block's observer, which opens the user database the
        // space rows are written to.
        UserLoginObserver(findBlock(IBFileOpt.ITransfer::class.java) as TransferManager)
            .onUserLogin(UserToken("u1", "token", System.currentTimeMillis(), 3600))
        // Only this space has a spaceOrgId (9) that differs from its org (0). own matches its org,
        // and unknown has none.
        val shared = SpaceExt(org = 0, spaceId = "shared", spaceType = 1, spaceOrgId = 9, libraryId = "lib")
        val own = SpaceExt(org = 0, spaceId = "own", spaceType = 1, spaceOrgId = 0)
        val unknown = SpaceExt(org = 0, spaceId = "unknown", spaceType = 1)

        assertEquals(1, space.addSpaceExt(listOf(shared, own, unknown)).size)
        // Adding own on its own is refused with -1 rather than a row id.
        assertEquals(-1L, space.addSpaceExt(own))
        // The database assigns an id, so copying with id 0 compares every other field with the
        // input.
        assertEquals(shared, space.getSpaceExt("shared")!!.copy(id = 0))
        assertNull(space.getSpaceExt("own"))
        assertNull(space.getSpaceExt("unknown"))
    }
}
