/*
 * Serves a space token, a two-entry version list and a restore endpoint for space s1 in library
 * "lib", then logs in to organization 7 with the user's databases open. HistoryActivity is opened
 * with the spaceId, key and authority extras, and its list titles must follow the server's order.
 * Restoring version 1 through the fragment's view model must send a POST to the restore path.
 * Separately, a PreviewViewModel holding both versions must, after restoreLatestVersion, emit a
 * list in which the latest flags have swapped.
 */
package com.tencent.dcloud.block.fileopt.history

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.SMHMediaIdentifierViewData
import app.lag.ServerConfig
import app.preview.PreviewViewModel
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 36: the version history (/fileopt/history, opened from the file menu with its bundle) lists
// the file's versions from the server, and one is restored as the latest.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * The id is also used as the version number, and who goes into createdUserNickname, which the
     * assertion below expects as each row's title.
     */
    private fun version(id: Int, who: String, latest: Boolean) =
        """{"id":$id,"name":"r.docx","size":10,"createdBy":1,"creationWay":1,"createdUserId":"42","createdUserNickname":"$who","version":$id,"isLatestVersion":$latest}"""

    /**
     * Collects every tvTitle text depth-first in child order, hidden views included, so the result
     * follows layout order.
     */
    private fun titles(view: View): List<String> = when {
        view.id == R.id.tvTitle -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { titles(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun theVersionsAreListedAndOneIsRestored() {
        val app = RuntimeEnvironment.getApplication()
        // Requests that match none of the paths get 404 rather than "{}". The returned base URL
        // also becomes ServerConfig.serverUrl.
        ServerConfig.serverUrl = server.answerByPath({ MockResponse().setResponseCode(404) }) {
            val path = it.path!!
            when {
                path.startsWith("/user/v1/space/7/token/s1") -> MockResponse().setBody("""{"libraryId":"lib","spaceId":"s1","accessToken":"acc","startTime":${System.currentTimeMillis()},"expiresIn":3600}""")
                // Newest first: version 2 is the latest and version 1 is older, and totalNum
                // matches the two entries.
                path.startsWith("/user/v1/history/7/s1/history-list/") -> MockResponse().setBody("""{"totalNum":2,"contents":[${version(2, "李四", true)},${version(1, "张三", false)}]}""")
                path.startsWith("/api/v1/file-history/lib/s1/latest/1") -> MockResponse().setBody("""{"path":["d","r.docx"],"name":"r.docx","type":"file"}""")
                else -> null
            }
        }
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        // With openUserStores the user's databases open through setUserId("42") before
        // organization 7 is entered.
        smsLoginAndEnter(Organization(7, "企业", libraryId = "lib"), openUserStores = true)
        val intent = Intent(app, HistoryActivity::class.java).putExtra("spaceId", "s1").putExtra("key", "d/r.docx")
            .putExtra("authority", MediaAuthority(canPreview = true, canModify = true))

        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        // Runs the main looper for about 0.6 s (30 rounds of 20 ms) so the list can load and lay
        // out.
        idleMain()
        assertEquals(listOf("李四", "张三"), titles(history.window.decorView))

        val fragment = history.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        // This call is checked only through the request it sends: a POST to the path that makes
        // version 1 the latest.
        runBlocking { fragment.mViewModel.deleteHistoryVersion(1) }
        // Skips any other requests the app makes in the meantime.
        assertEquals("POST", server.takeRequest("/api/v1/file-history/lib/s1/latest/1").method)

        // Restored from its viewer, the older version is shown as the latest one.
        val viewer = PreviewViewModel(app)
        // Version 2 is given as latest and version 1 as not, in that order; the assertion below
        // expects these flags reversed.
        viewer.updateMedias(listOf(2L to true, 1L to false).map { (id, latest) ->
            SMHMediaIdentifierViewData(SMHMediaIdentifier("s1", "d/r.docx", 10L, historyId = id, isLatestVersion = latest), SpaceType.COMPANY)
        }, 1, true, false)
        val shown = mutableListOf<List<Boolean>>()
        // The Unconfined dispatcher starts the collector on this thread at once, so lists emitted
        // during restoreLatestVersion are recorded without running a looper.
        val watching = CoroutineScope(Dispatchers.Unconfined).launch {
            viewer.medias.collect { list -> shown += list.map { it.mediaIdentifier.isLatestVersion } }
        }
        runBlocking { viewer.restoreLatestVersion() }
        // Stops the collector so it does not keep running past the test.
        watching.cancel()
        // Only the last emitted list is checked: version 2 is no longer latest and version 1 is.
        assertEquals(listOf(false, true), shown.last())
    }
}
