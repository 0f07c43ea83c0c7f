package com.tencent.qcloud.smh.drive.browse.cooperation

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import app.account.AccountImpl
import app.cooperation.CreateCooperationEvent
import app.service.EventBus
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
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

// Job 53: creating a cooperation group from its page: the typed name goes to user/v1, the new
// group's id is posted for the lists, and the page closes.
@RunWith(RobolectricTestRunner::class)
class CooperationGroupActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    private fun idle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    @Test
    fun theNamedGroupIsCreatedAnnouncedAndThePageCloses() {
        BitmapThreshold.enabled = false
        server.dispatcher = object : Dispatcher() { // entering the organization may also load its recent list (job 113)
            override fun dispatch(request: RecordedRequest) = if (request.path!!.contains("recently-used"))
                MockResponse().setResponseCode(404) else MockResponse().setBody("""{"id":9}""")
        }
        server.start()
        runBlocking {
            (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("u1", "tk", System.currentTimeMillis(), 3600))
            findBlock(IBOrganization::class.java).loginOrganization(Organization(7, "org"), false)
        }
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CooperationGroupActivity::class.java,
            Intent(app, CooperationGroupActivity::class.java)).setup().get()
        idle()

        val posted = mutableListOf<CreateCooperationEvent>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { EventBus.observe<CreateCooperationEvent>().collect { posted.add(it) } }
        activity.findViewById<EditText>(R.id.etGroupName).setText("设计组")
        activity.findViewById<android.view.View>(R.id.createGroup).performClick()
        repeat(50) { if (posted.isEmpty()) idle() }
        scope.cancel()

        // entering the organization may also load its recently-used list (job 113)
        val sent = generateSequence { server.takeRequest() }.first { !it.path!!.contains("recently-used") }
        assertEquals("PUT /user/v1/group/7?user_token=tk", "${sent.method} ${sent.path}")
        assertTrue(sent.body.readUtf8().contains("设计组"))
        assertEquals(listOf(CreateCooperationEvent(true, 9)), posted)
        assertTrue(activity.isFinishing)
    }
}
