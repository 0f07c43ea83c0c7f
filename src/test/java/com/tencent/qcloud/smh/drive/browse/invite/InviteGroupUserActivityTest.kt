/*
 * Covers both ends of inviting people into a group. The first test opens InviteGroupUserActivity
 * for group 5 with a server that lists one internal and one external member, taps the inner
 * invite, and checks that OrgStructureActivity is started with only the internal member's id. It
 * then posts the picked people on EventBus and checks that they come back as the activity's OK
 * result before it finishes. The second test builds OrgStructureActivity alone, seeds its members
 * and checks that the picked-people page enters select mode.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import android.app.Activity
import android.content.Intent
import app.service.EventBus
import bitmap.BitmapThreshold
import app.member.MemberViewData
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cofile.R
import com.tencent.dcloud.block.organization.orgstructure.OrgStructureActivity
import com.tencent.dcloud.block.organization.orgstructure.SelectResultFragment
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 56: inviting organization members into a group: the org structure opens with the group's
// own (not external) members, and the people picked there go back to the group page.
@RunWith(RobolectricTestRunner::class)
class InviteGroupUserActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Only the id and isExternal vary; the nickname is "m" followed by the id.
     */
    private fun member(id: Long, external: Boolean) = """{"id":$id,"countryCode":"86","enabled":true,"groupRole":"user",
        "nickname":"m$id","phoneNumber":"1","isExternal":$external}"""

    @Test
    fun theOrgStructureOpensWithTheMembersAndThePickedPeopleGoBack() {
        BitmapThreshold.enabled = false
        loginForTest()
        server.answerByPath({ MockResponse().setResponseCode(404) }) {
            if (it.path!!.startsWith("/user/v1/group/7/5/user")) MockResponse().setBody("""{"totalNum":2,"contents":[${member(11, false)},${member(12, true)}]}""") else null
        }
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(InviteGroupUserActivity::class.java,
            Intent(app, InviteGroupUserActivity::class.java).putExtra("group_id", 5L).putExtra("is_external", false)).setup().get()
        idleMain()
        // The member list has been requested before the invite tap.
        server.takeRequest("/user/v1/group/7/5/user")

        activity.findViewById<android.view.View>(R.id.inner_invite).performClick()
        idleMain()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OrgStructureActivity::class.java.name, started.component!!.className)
        // Member 12 is external and is left out, leaving only 11.
        assertArrayEquals(longArrayOf(11), started.getLongArrayExtra("user_ids"))

        val picked = TeamUser(21, "新成员", null, "86", "1", null)
        // The picked people reach the invite page through the event bus, not through an activity
        // result from the org structure.
        runBlocking { EventBus.post(TeamUserEvent(0, listOf(picked))) }
        idleMain()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries them as a parcelable list under "users".
        assertEquals(listOf(picked), shadowOf(activity).resultIntent.getParcelableArrayListExtra<TeamUser>("users"))
        assertEquals(true, activity.isFinishing)
    }

    // Job 62: 下一步 in the org structure opens the picked people, where 选择 enters select mode.
    @Test
    fun selectOnThePickedPeopleEntersSelectMode() {
        BitmapThreshold.enabled = false
        loginForTest()
        // Every path answers 404; the test asserts nothing about requests.
        server.answerByPath({ MockResponse().setResponseCode(404) })
        val activity = Robolectric.buildActivity(OrgStructureActivity::class.java).setup().get()
        // The members are set on the view model's flow directly instead of being picked in the
        // tree.
        activity.viewModel.membersFlow.value = listOf(MemberViewData(21, "王芳", null, "86", "13800000003", null))
        activity.findViewById<android.view.View>(R.id.btnSave).performClick()
        idleMain()
        // The picked-people page opens as a fragment in the same activity.
        val picked = fragmentsOf(activity).filterIsInstance<SelectResultFragment>().single()
        picked.requireView().findViewById<android.view.View>(R.id.tvRight).performClick()
        assertEquals(true, picked.selectMode)
    }
}
