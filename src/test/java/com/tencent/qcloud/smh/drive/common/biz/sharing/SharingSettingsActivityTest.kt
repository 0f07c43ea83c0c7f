/*
 * Creates a permanent file share on StandInServer through IBShare and builds the SharingDetail and
 * SharedMedia for it. It opens SharingSettingsActivity with them under the keys the page reads.
 * Tapping the right button shows a ConfirmDialog tagged "stopSharingDialog", and only a tap on its
 * confirm view sends the stop. The test then waits for the toast and checks both the server's
 * share and the toast text. Signing in comes before the share call and before the page is built.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.content.Intent
import android.view.View
import app.dialog.ConfirmDialog
import app.service.findBlock
import app.share4.SharingDetail
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cloud.smh.user.model.SMHMediaInfo
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.util.Date

// Job 50: a link's settings page, opened as SharingDetailLoader opens it (the detail and the media
// under "sharingDetail" and "sharingMedia"): its right button stops the link once confirmed, and the
// server then holds it disabled.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SharingSettingsActivityTest {

    /**
     * Runs after each test, passing or not, so the server and its shares do not carry over into
     * the next test.
     */
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theRightButtonStopsTheLinkOnTheServerOnceConfirmed() {
        BitmapThreshold.enabled = false
        signedInToStandIn(tellObservers = true)
        val made = runBlocking {
            findBlock(IBShare::class.java).shareDirectories(ShareMediaRequest("说明.txt", listOf(SMHMediaInfo("space-personal-1", "说明.txt", type = MediaType.file)),
                "2030-01-01 10:00:00", "", false, true, true, true, false, isPermanent = true))
        }.let { (it as SMHResult.Success).value }
        // Only the id and the url come from the created share; the other fields of the detail are
        // set here.
        val detail = SharingDetail(made.id, made.url, "", false, Date(), true, true, true, false, name = "说明.txt", isPermanent = true)
        val media = SharedMedia(shareId = made.id, name = "说明.txt", expireTime = made.expireTime, creationTime = made.creationTime, type = MediaType.file)
        val page = Robolectric.buildActivity(SharingSettingsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SharingSettingsActivity::class.java)
            .putExtra("sharingDetail", detail).putExtra("sharingMedia", media)).setup().get()

        page.findViewById<View>(R.id.tvRightButton).performClick()
        // The dialog appears asynchronously, so the test polls for the fragment by its tag before
        // casting it.
        idleUntil { page.supportFragmentManager.findFragmentByTag("stopSharingDialog") != null }
        (page.supportFragmentManager.findFragmentByTag("stopSharingDialog") as ConfirmDialog).requireDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // The toast follows the server's answer back on the main thread.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        // single() also checks that the server holds exactly one share, the one made above.
        assertTrue(StandInServer.state.shares.shares.single().disabled)
        assertEquals("分享已停止", ShadowToast.getTextOfLatestToast())
    }
}
