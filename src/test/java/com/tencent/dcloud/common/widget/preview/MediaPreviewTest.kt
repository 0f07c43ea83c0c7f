/*
 * Tests the image and video viewer: which items of a folder it gets, which index it opens on, and
 * which file its download fetches after a swipe. A last test checks AppUtils.formatDuration. The
 * list test needs no server: openPreview starts MultiMediaActivity with an "index" extra and
 * stores the shown media as JSON under the transaction key "GalleryMedias", which the test reads
 * back. The download test holds the audit-status request on a latch until after a swipe, then
 * polls the transfer-task table of the user database. tearDown also clears ActivityStack, because
 * the download test adds its viewer there by hand.
 */
package com.tencent.dcloud.common.widget.preview

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.db.session.FileDbHolder
import app.deviceinfo.ActivityStack
import app.lag.ServerConfig
import app.media.status.getTransactionValue
import app.share3.SpaceType
import app.util3.AppUtils
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Job 43: tapping an image in a folder opens the media viewer on it, among the folder's images and
// videos that may be previewed; documents, virus-flagged and unpreviewable files are left out.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPreviewTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        ActivityStack.activities.clear()
        server.shutdown()
    }

    /**
     * Builds one file in "space1" of size 10 that can be downloaded; virus sets virusAuditStatus,
     * which stays null unless given.
     */
    private fun media(key: String, fileType: FileType, canPreview: Boolean = true, virus: Int? = null) =
        SMHMediaIdentifierViewData(
            SMHMediaIdentifier("space1", key, 10L, type = MediaType.file, fileType = fileType,
                authority = MediaAuthority(canPreview = canPreview, canDownload = true)).apply { virusAuditStatus = virus },
            SpaceType.COMPANY)

    @Test
    fun theViewerOpensOnTheTappedItemAmongThePreviewableImagesAndVideos() {
        val app = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        // Of these six, b.docx is a document, d.jpg carries virus status 3 and e.jpg cannot be
        // previewed, so only a.jpg, c.mp4 and f.png are expected in the viewer.
        val folder = listOf(
            media("a.jpg", FileType.image), media("b.docx", FileType.word), media("c.mp4", FileType.video),
            media("d.jpg", FileType.image, virus = 3), media("e.jpg", FileType.image, canPreview = false),
            media("f.png", FileType.image))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        folder[5].openPreview(activity, folder)
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MultiMediaActivity::class.java.name, started.component!!.className)
        // f.png is index 5 in the folder but index 2 in the filtered list (a, c, f), and the index
        // extra must use the filtered position.
        assertEquals(2, started.getIntExtra("index", -1))
        val shown = JSONArray(app.getTransactionValue("GalleryMedias"))
        assertEquals(listOf("a.jpg", "c.mp4", "f.png"),
            (0 until shown.length()).map { shown.getJSONObject(it).getJSONObject("mediaIdentifier").getString("key") })

        // A tapped item that the list leaves out, here the virus-flagged one, opens on its own.
        folder[3].openPreview(activity, folder)
        // Opened on its own, the virus-flagged item is the viewer's only entry, so its index is 0.
        assertEquals(0, shadowOf(activity).nextStartedActivity.getIntExtra("index", -1))
    }

    // The viewer's download checks the file's audit status first; a swipe meanwhile must not change
    // which file is downloaded.
    @Test
    fun aDownloadFetchesTheItemItWasStartedOnAfterASwipe() {
        val app = RuntimeEnvironment.getApplication()
        // Counted down only after the swipe, so the audit-status answer cannot arrive before the
        // page has changed.
        val checking = CountDownLatch(1)
        server.answerByPath({ MockResponse().setResponseCode(404) }) {
            // The wait is bounded at five seconds so the server thread cannot block forever;
            // returning null then gives the request the 404 fallback.
            if (it.path!!.startsWith("/user/v1/directory/7/list/extra-info")) checking.await(5, TimeUnit.SECONDS)
            null
        }
        ServerConfig.serverUrl = "" // the public server: the audit status is asked of it
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        // Organization 7 matches the organization in the path held on the latch above.
        smsLoginAndEnter(Organization(7, "org", libraryId = "lib"), openUserStores = true)
        val folder = listOf(media("a.jpg", FileType.image), media("b.jpg", FileType.image))
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        folder[0].openPreview(list, folder)
        val viewer = Robolectric.buildActivity(MultiMediaActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Added by hand, and cleared in tearDown so it does not leak into later tests.
        ActivityStack.activities += viewer
        idleMain()

        // The download starts on a.jpg while its audit request is still held on the latch.
        viewer.download(false)
        // Moves the pager to b.jpg before the held request is released.
        viewer.findViewById<ViewPager2>(R.id.media_preview_pager).setCurrentItem(1, false)
        idleMain()
        checking.countDown()

        val dao = FileDbHolder.userDb!!.transferTaskDao()
        // idleUntil polls until the table has a task and returns whether that happened, so a task
        // that never appears fails here rather than at the next line.
        assertTrue(idleUntil { runBlocking { dao.getTasksByOrganization(7) }.isNotEmpty() })
        // Exactly one task, for a.jpg: the file shown when the download began, not b.jpg shown
        // when the check finished.
        assertEquals(listOf("a.jpg"), runBlocking { dao.getTasksByOrganization(7) }.map { it.smhKey })
    }

    // The audio and video players show their times as minutes:seconds, the seconds in two digits.
    @Test
    fun playTimesShowTheSecondsInTwoDigits() {
        // 5_000 ms gives "00:05" and 65_000 ms gives "1:05", so a zero minute field reads as two
        // digits while one minute reads as a single digit.
        assertEquals(listOf("00:05", "1:05"), listOf(5_000L, 65_000L).map { AppUtils.formatDuration(it) })
    }
}
