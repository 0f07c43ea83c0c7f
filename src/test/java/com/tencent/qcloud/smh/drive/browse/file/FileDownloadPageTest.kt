/*
 * Runs FileDownloadActivity two ways. The first test reaches the page through openPreview, then
 * drives its button by writing transfer tasks into the user's transfer-task table and waiting for
 * the label to follow each state. RUNNING shows pause, and a click turns the row PAUSED; COMPLETE
 * shows open-with-another-app, and a click starts ACTION_VIEW. The second test builds the page
 * straight from an intent carrying the media and checks the toolbar's favourite request against a
 * MockWebServer, then the share toast.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.service.findBlock
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import app.db.session.FileDbHolder
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cloud.smh.drive.nextStartedActivity
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.qcloud.router.core.QRouter
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

// Job 32: a file that the server can't preview (an archive) opens the download page
// (/biz_browse_impl/filedownload), which names it; its button pauses the running download, and
// opens the downloaded file with another app.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileDownloadPageTest {
    @Test
    fun anArchiveOpensTheDownloadPageWhoseButtonPausesAndOpens() {
        // The plain Application named in Config sets up nothing, so the test initialises
        // resources, the router and the blocks itself before any of them is looked up.
        ResourcesUtils.init(RuntimeEnvironment.getApplication())
        QRouter.getInstance().init(RuntimeEnvironment.getApplication())
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        runBlocking { findBlock<IBFileOpt>().setUserId("u1") } // the user's databases open on login, as on a device
        loginForTest()
        // canPreview is true, so landing on the download page turns on the archive file type, not
        // on a missing preview permission.
        val zip = SMHMediaIdentifierViewData(SMHMediaIdentifier("s1", "d/a.zip", 2048L, type = MediaType.file, fileType = FileType.archive,
            authority = MediaAuthority(canPreview = true)), SpaceType.COMPANY)
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()

        zip.openPreview(list)
        val started = nextStartedActivity()!!
        assertEquals(FileDownloadActivity::class.java.name, started.component!!.className)
        // Built from the captured intent, so the page reads exactly the extras openPreview put in.
        val page = Robolectric.buildActivity(FileDownloadActivity::class.java, started).setup().get()
        idleMain()

        assertEquals("a.zip", page.findViewById<TextView>(R.id.tvName).text.toString())

        // userDb is set only once the user id and login above have run; the !! fails at once if it
        // is still null.
        val dao = FileDbHolder.userDb!!.transferTaskDao()
        val file = File(page.cacheDir, "a.zip").apply { writeBytes(ByteArray(2048)) }
        val task = TransferTask(type = TransferTaskType.DOWNLOAD_MEDIA, organizationId = 7, libraryId = "lib", spaceId = "s1",
            smhKey = "d/a.zip", signature = "a", state = TransferTaskState.RUNNING, size = 2048, fullPath = file.path)
        // The id is read back as the only task of organization 7, so single() fails if another
        // task for that organization is already in the table.
        task.id = runBlocking { dao.insert(task); dao.getTasksByOrganization(7).single().id }
        val button = page.findViewById<TextView>(R.id.btnOperation)
        // The page watches the task row: the label changes to pause only after the page sees the
        // RUNNING task, and assertTrue fails if idleUntil gives up first.
        assertTrue(idleUntil { button.text.toString() == page.getString(R.string.ps_pause_audio) })
        button.performClick()
        // The pause is checked in the stored row, not in the label.
        assertTrue(idleUntil { runBlocking { dao.getTaskById(task.id) }!!.state == TransferTaskState.PAUSED })

        // No download runs; writing COMPLETE into the row is what moves the button to
        // open-with-another-app.
        runBlocking { dao.update(task.apply { state = TransferTaskState.COMPLETE }) }
        assertTrue(idleUntil { button.text.toString() == page.getString(R.string.open_with_another_app) })
        button.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)
    }

    // The star in the toolbar favourites the file; the share icon beside it shares (here refused:
    // the file grants no sharing).
    @Test
    fun theStarFavouritesTheFileAndTheShareIconShares() {
        val app = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        val server = MockWebServer()
        server.answerByPath()
        loginForTest()
        val zip = SMHMediaIdentifierViewData(SMHMediaIdentifier("s1", "d/a.zip", 2048L, type = MediaType.file, fileType = FileType.archive,
            authority = MediaAuthority(canPreview = true)), SpaceType.COMPANY)
        // Unlike the first test, no router or user id is set up: the page is built directly with
        // the view data under "media".
        val page = Robolectric.buildActivity(FileDownloadActivity::class.java,
            Intent(app, FileDownloadActivity::class.java).putExtra("media", zip)).setup().get()
        idleMain()

        page.findViewById<View>(R.id.ivAction2).performClick()
        // Only the request's method is checked, not its body.
        assertEquals("PUT", server.takeRequest("/user/v1/favorite/7").method)
        idleMain()
        page.findViewById<View>(R.id.ivAction3).performClick()
        idleMain()
        assertEquals(page.getString(R.string.toast_no_share_permission), ShadowToast.getTextOfLatestToast())
        server.shutdown()
    }
}
