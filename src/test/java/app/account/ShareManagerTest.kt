/*
 * Runs the share block against StandInServer instead of a MockWebServer, so links made, changed
 * and cancelled change what later calls return. One link for 说明.txt in space-personal-1 is made
 * with the code ab12. Its code is changed to cd34, then it is deleted, and refresh is called
 * before each read of getFlow. tearDown stops StandInServer after each test.
 */
package app.account

import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cloud.smh.user.model.SMHMediaInfo
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer

// Job 105: the IBShare block (ShareManager) against the server stand-in: a link made is listed, its
// settings change it (a new extraction code is the one asked for), and a cancelled link is gone
// from the list and its code refused.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ShareManagerTest {

    /**
     * Stops StandInServer after each test, whatever the result.
     */
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun aLinkMadeIsListedItsCodeChangesAndOnceCancelledItIsGoneAndRefused() = runBlocking {
        // Signs in to StandInServer and tells the account observers.
        signedInToStandIn(tellObservers = true)
        val share = findBlock(IBShare::class.java)
        // The result must be a Success; its id names the link in every later call.
        val made = share.shareDirectories(ShareMediaRequest("说明.txt", listOf(SMHMediaInfo("space-personal-1", "说明.txt", type = MediaType.file)),
            "2030-01-01 10:00:00", "ab12", false, true, true, true, false)).let { (it as SMHResult.Success).value }
        // getFlow is read only after refresh, so it holds the server's list as it is now.
        share.refresh()
        assertEquals(listOf("说明.txt"), share.getFlow().first()!!.items.map { it.name })

        // The link is kept with a new code, cd34, in place of ab12.
        assertTrue(share.updateShareInfo(made.id, UpdateShareInfoRequest("2030-01-01 10:00:00", "cd34", false, true, canDownload = true,
            canSaveToNetDisc = true, canModify = false)).isSuccess)
        // The old code ab12 is refused once the change has been made.
        assertTrue(share.verifyShareExtractionCode(made.id, "ab12") is SMHResult.Failure)
        assertTrue(share.verifyShareExtractionCode(made.id, "cd34").isSuccess)

        // After the deletion and a refresh, the list is empty and even the current code cd34 is
        // refused.
        assertTrue(share.deleteShares(listOf(made.id)).isSuccess)
        share.refresh()
        assertEquals(emptyList<String>(), share.getFlow().first()!!.items.map { it.name })
        assertTrue(share.verifyShareExtractionCode(made.id, "cd34") is SMHResult.Failure)
    }
}
