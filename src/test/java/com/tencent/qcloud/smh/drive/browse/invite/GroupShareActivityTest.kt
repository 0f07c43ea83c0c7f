/*
 * Opens GroupShareActivity for group 5 against a MockWebServer that answers the group's details
 * with two roles, the group's invite code and the code's edit. The test checks that the permission
 * label shows the editor role, then lays out the share targets and clicks the last one. It then
 * checks the edit request's role id and the invitation text copied to the clipboard.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import android.content.ClipboardManager
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cofile.R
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

// Job 57: inviting outsiders by link, as the group's invite page opens GroupShareActivity with the
// group id: the editor role is preset from the group's roles, and "copy link" copies the invitation.
@RunWith(RobolectricTestRunner::class)
class GroupShareActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theEditorRoleIsPresetAndCopyLinkCopiesTheGroupsInvitation() {
        BitmapThreshold.enabled = false
        loginForTest()
        server.answerByPath({ MockResponse().setResponseCode(404) }) {
            when {
                // The trailing ? means only requests carrying a query string match.
                it.path!!.startsWith("/user/v1/group/7/5?") -> MockResponse().setBody(
                    """{"id":5,"orgId":7,"name":"设计组","spaceId":"sp5","userId":1,"isExternal":false,"hasCrossOrgUser":false,
                    "roleList":[{"id":1,"name":"查看者"},{"id":2,"name":"编辑者"}]}""")
                // The code c5 is what both the later edit path and the copied link end up holding.
                it.path!!.startsWith("/user/v1/invite/7/invite-to-group/5?") -> MockResponse().setBody("""{"code":"c5"}""")
                it.path!!.startsWith("/user/v1/invite/7/edit/c5?") -> MockResponse().setResponseCode(204)
                else -> null
            }
        }
        val app = RuntimeEnvironment.getApplication()

        val activity = Robolectric.buildActivity(GroupShareActivity::class.java,
            Intent(app, GroupShareActivity::class.java).putExtra("group_id", 5L)).setup().get()
        idleMain()
        // 编辑者 has id 2 in roleList, the authRoleId that the edit request must carry.
        assertEquals("编辑者", activity.findViewById<TextView>(R.id.setting_permission).text.toString())

        val targets = activity.findViewById<RecyclerView>(R.id.rvSysShare)
        // Laid out by hand so its children exist; the last one is clicked.
        targets.measure(0, 0); targets.layout(0, 0, 1080, 400)
        targets.getChildAt(targets.childCount - 1).performClick()
        idleMain()
        val edit = server.takeRequest("/user/v1/invite/7/edit/c5?")
        assertTrue(edit.body.readUtf8().contains("\"authRoleId\":2"))
        val copied = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // The copied text is passed as the message so a failure shows it; the part between the
        // group prefix and the code suffix is not checked.
        assertTrue(copied, copied.startsWith("邀请你加入群组“设计组”：") && copied.endsWith("/invite?code=c5"))
    }
}
