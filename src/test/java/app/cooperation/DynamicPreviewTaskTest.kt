/*
 * Runs DynamicPreviewTask for one feed entry and checks both sides of its work: the POST to the
 * user/v1 directory detail endpoint and the activity it starts. The entry's orgId is 8, while the
 * request path carries organization 7. The mock server answers that detail path with one image
 * item and leaves every other path to answerByPath's defaults. The main looper is drained after
 * run, so the preview start is recorded before it is asserted.
 */
package app.cooperation

import android.app.Activity
import android.os.Looper
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.DynamicActionType
import com.tencent.cloud.smh.user.model.DynamicContent
import com.tencent.cloud.smh.user.model.DynamicLogType
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 59: opening the file behind a feed entry: its details come from user/v1 (the entry's
// organization is sent only when it is another one) and the image opens in the media preview.
@RunWith(RobolectricTestRunner::class)
class DynamicPreviewTaskTest {

    /**
     * Receives the detail request, which is read back after the task has run.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theEntrysFileDetailsAreFetchedAndItsImageOpensInThePreview() {
        BitmapThreshold.enabled = false
        loginForTest()
        server.answerByPath {
            // The answer is a one-element list, and the item's canView and canPreview rights are
            // both true.
            if (it.path!!.startsWith("/user/v1/directory/7/sp3/detail")) MockResponse().setBody("""[{"name":"a.png","type":"file","fileType":"image","size":12,"crc64":"c1",
                "authorityList":{"canView":true,"canPreview":true}}]""") else null
        }
        val app = RuntimeEnvironment.getApplication()
        // values()[0] takes the first constant of each enum, and nothing below depends on which
        // constant that is. orgId 8 differs from the logged-in organization.
        val entry = DynamicContent(id = 1, logType = DynamicLogType.values()[0], operationTime = "2025-01-01T00:00:00Z",
            action = "upload", actionType = DynamicActionType.values()[0], actionTypeDetail = null, orgId = 8,
            spaceId = "sp3", toObjectPath = "docs/a.png", fileType = FileType.image)

        // A plain activity stands in for the feed screen, so the activity it starts can be read
        // from its shadow.
        val feed = Robolectric.buildActivity(Activity::class.java).setup().get()
        // run is awaited here, but the activity start it posts can still be waiting on the main
        // looper.
        runBlocking { DynamicPreviewTask(CooperationNewsViewModel(app), entry, feed, SpaceType.COOPERATION).run() }
        shadowOf(Looper.getMainLooper()).idle()

        val sent = server.takeRequest("/user/v1/directory/")
        // The detail call is a POST for organization 7 and space sp3, with the user token as a
        // query parameter.
        assertEquals("POST /user/v1/directory/7/sp3/detail?user_token=tk", "${sent.method} ${sent.path}")
        val body = sent.body.readUtf8()
        // The body carries the entry's path and its organization 8. contains("8") only shows that
        // the digit appears somewhere in the body.
        assertTrue(body, body.contains("docs/a.png") && body.contains("8"))
        // The next activity started from the feed is the media preview.
        assertEquals(MultiMediaActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
    }
}
