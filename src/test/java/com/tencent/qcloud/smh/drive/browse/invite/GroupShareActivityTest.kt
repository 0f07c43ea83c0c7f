package com.tencent.qcloud.smh.drive.browse.invite

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountImpl
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 57: inviting outsiders by link, as the group's invite page opens GroupShareActivity with the
// group id: the editor role is preset from the group's roles, and "copy link" copies the invitation.
@RunWith(RobolectricTestRunner::class)
class GroupShareActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    private fun idle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    @Test
    fun theEditorRoleIsPresetAndCopyLinkCopiesTheGroupsInvitation() {
        BitmapThreshold.enabled = false
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                request.path!!.startsWith("/user/v1/group/7/5?") -> MockResponse().setBody(
                    """{"id":5,"orgId":7,"name":"设计组","spaceId":"sp5","userId":1,"isExternal":false,"hasCrossOrgUser":false,
                    "roleList":[{"id":1,"name":"查看者"},{"id":2,"name":"编辑者"}]}""")
                request.path!!.startsWith("/user/v1/invite/7/invite-to-group/5?") -> MockResponse().setBody("""{"code":"c5"}""")
                request.path!!.startsWith("/user/v1/invite/7/edit/c5?") -> MockResponse().setResponseCode(204)
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        runBlocking {
            (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("u1", "tk", System.currentTimeMillis(), 3600))
            findBlock(IBOrganization::class.java).loginOrganization(Organization(7, "org"), false)
        }
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        val app = RuntimeEnvironment.getApplication()

        val activity = Robolectric.buildActivity(GroupShareActivity::class.java,
            Intent(app, GroupShareActivity::class.java).putExtra("group_id", 5L)).setup().get()
        idle()
        assertEquals("编辑者", activity.findViewById<TextView>(R.id.setting_permission).text.toString())

        val targets = activity.findViewById<RecyclerView>(R.id.rvSysShare)
        targets.measure(0, 0); targets.layout(0, 0, 1080, 400)
        targets.getChildAt(targets.childCount - 1).performClick()
        idle()
        val edit = generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }.last()
        assertTrue(edit.body.readUtf8().contains("\"authRoleId\":2"))
        val copied = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(copied, copied.startsWith("邀请你加入群组“设计组”：") && copied.endsWith("/invite?code=c5"))
    }
}
