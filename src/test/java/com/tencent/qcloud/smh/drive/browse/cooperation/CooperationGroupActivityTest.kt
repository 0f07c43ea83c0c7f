/*
 * Tests CooperationGroupActivity: creating a group sends the typed name to a MockWebServer, posts
 * a CreateCooperationEvent and closes the page, and the import-folder label shows a folder name
 * with a percent sign as it is. The first test answers only the group-creation path, with id 9,
 * and collects events on an unconfined scope. It clicks create and idles until an event arrives or
 * 50 rounds pass. Then it takes the recorded request to check its method, path and body.
 */
package com.tencent.qcloud.smh.drive.browse.cooperation

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.cooperation.CreateCooperationEvent
import app.service.EventBus
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cofile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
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

// Job 53: creating a cooperation group from its page: the typed name goes to user/v1, the new
// group's id is posted for the lists, and the page closes.
@RunWith(RobolectricTestRunner::class)
class CooperationGroupActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theNamedGroupIsCreatedAnnouncedAndThePageCloses() {
        BitmapThreshold.enabled = false
        loginForTest()
        server.answerByPath({ MockResponse().setResponseCode(404) }) {
            // Id 9 in this response is the id the posted event must carry.
            if (it.path!!.startsWith("/user/v1/group/7?")) MockResponse().setBody("""{"id":9}""") else null
        }
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CooperationGroupActivity::class.java,
            Intent(app, CooperationGroupActivity::class.java)).setup().get()
        idleMain()

        val posted = mutableListOf<CreateCooperationEvent>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // Subscribed before the click so the event is not missed.
        scope.launch { EventBus.observe<CreateCooperationEvent>().collect { posted.add(it) } }
        activity.findViewById<EditText>(R.id.etGroupName).setText("设计组")
        activity.findViewById<android.view.View>(R.id.createGroup).performClick()
        // Idles at most 50 rounds and stops idling once an event is in, so a missing event fails
        // at the assert instead of hanging.
        repeat(50) { if (posted.isEmpty()) idleMain() }
        scope.cancel()

        val sent = server.takeRequest("/user/v1/group/7?")
        assertEquals("PUT /user/v1/group/7?user_token=tk", "${sent.method} ${sent.path}")
        // The typed name must appear in the request body.
        assertTrue(sent.body.readUtf8().contains("设计组"))
        assertEquals(listOf(CreateCooperationEvent(true, 9)), posted)
        assertTrue(activity.isFinishing)
    }

    // The folder offered for import is shown under its space as named, a percent sign included.
    @Test
    fun aFolderNamedWithAPercentSignIsOfferedForImport() {
        BitmapThreshold.enabled = false
        loginForTest()
        // The space name, space id and folder path reach the page as extras.
        val activity = Robolectric.buildActivity(CooperationGroupActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CooperationGroupActivity::class.java)
            .putExtra("arguments_space_name_key", "个人空间").putExtra("arguments_space_id_key", "space-personal-1")
            .putExtra("arguments_space_path_key", "进度50%")).setup().get()
        idleMain()
        // The label joins the space name, "/../" and the path; 进度50% must come through with its
        // percent sign unchanged.
        assertEquals("个人空间/../进度50%", activity.findViewById<TextView>(R.id.groupImportDir).text.toString())
    }
}
