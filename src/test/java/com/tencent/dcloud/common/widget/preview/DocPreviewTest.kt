/*
 * Checks that opening a Word file's preview starts DocPreviewActivity and that its WebView loads
 * the page address the server returns for the file. A MockWebServer answers three request paths:
 * the space token, the file info and the office preview in preview mode. ServerConfig.serverUrl
 * points the app at that server. The test logs in, calls openPreview from a plain host activity
 * and builds the viewer from the Intent that call started. It then idles the main thread so the
 * requests finish before lastLoadedUrl is read.
 */
package com.tencent.dcloud.common.widget.preview

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.lag.ServerConfig
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 44: tapping a Word file opens the document viewer, which shows the preview page that the
// server gives for that file.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocPreviewTest {
    /**
     * One server per test instance; tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aWordFileOpensInTheViewerOnItsPreviewPage() {
        val app = RuntimeEnvironment.getApplication()
        // The matcher returns null for any path it does not know; the first argument supplies the
        // 404 response used for those paths.
        ServerConfig.serverUrl = server.answerByPath({ MockResponse().setResponseCode(404) }) {
            val path = it.path!!
            when {
                // startTime is the current time, so the token reads as freshly issued when the app
                // checks it.
                path.startsWith("/user/v1/space/7/token/s1") -> MockResponse().setBody("""{"libraryId":"lib","spaceId":"s1","accessToken":"acc","startTime":${System.currentTimeMillis()},"expiresIn":3600}""")
                path.startsWith("/api/v1/file/lib/s1/d/r.docx?info") -> MockResponse().setBody("""{"cosUrl":"http://cos.example/r"}""")
                // The path alone is not enough: the request must also ask for mode=preview, or it
                // gets a 404 and the viewer has no page to load.
                path.startsWith("/api/v1/office/lib/s1/d/r.docx") && path.contains("mode=preview") -> MockResponse().setBody("""{"url":"http://office.example/r"}""")
                else -> null
            }
        }
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        smsLoginAndEnter(openUserStores = true) // the user's databases open on login, as on a device
        // The space "s1" and key "d/r.docx" must match the paths answered above; canPreview and
        // previewByCI are both set on the Word file.
        val doc = SMHMediaIdentifierViewData(SMHMediaIdentifier("s1", "d/r.docx", 10L, type = MediaType.file, fileType = FileType.word,
            authority = MediaAuthority(canPreview = true), previewByCI = true), SpaceType.COMPANY)
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()

        doc.openPreview(list)
        // nextStartedActivity takes the Intent off the shadow's queue; the viewer is built from
        // that same Intent so it receives the extras openPreview put in.
        val started = shadowOf(list).nextStartedActivity
        assertEquals(DocPreviewActivity::class.java.name, started.component!!.className)
        val viewer = Robolectric.buildActivity(DocPreviewActivity::class.java, started).setup().get()
        idleMain()

        assertEquals("http://office.example/r", shadowOf(viewer.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
