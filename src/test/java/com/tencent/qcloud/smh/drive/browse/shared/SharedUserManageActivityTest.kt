/*
 * Opens SharedUserManageActivity on a group seeded in StandInServer and checks the member rows,
 * and a role change, against what the server holds. The first test reads MemberViewData rows from
 * the first SharedUserManageFragment's adapter. The second test finds a row's role label by its
 * text and taps it, then picks a role in the dialog that opens. It then polls the server's record
 * of that member until the new role id arrives. Each test signs in before seeding and building the
 * activity, and StandInServer is stopped after each test.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.content.Intent
import android.view.View
import app.member.MemberViewData
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.drive.seededGroup
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.nextStarted
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.browse.invite.InviteGroupUserActivity
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cloud.smh.drive.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

// Job 55: the group page's member list (SharedUserManageActivity) shows the group's members as the
// server holds them: their group role, the name of the role each holds, temporary users marked.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SharedUserManageActivityTest {

    /**
     * Runs after each test, passing or not, so the seeded server is not left up for the next test.
     */
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theMembersAreListedWithTheOwnerAndEachRole() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        val group = seededGroup()
        val activity = Robolectric.buildActivity(SharedUserManageActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SharedUserManageActivity::class.java).putExtra("arg_group_media_key", group)).setup().get()
        // This test drains the main looper once and does not poll, so the rows must already be in
        // the adapter after this single idle.
        idleMain()
        val members = fragmentsOf(activity).filterIsInstance<SharedUserManageFragment>().first().adapter.contentItems.filterIsInstance<MemberViewData>()
        // The four lists are compared by position, so the rows must come in this order: the owner
        // first and the temporary user last.
        assertEquals(listOf("张伟", "李娜", "外部顾问赵六"), members.map { it.name })
        assertEquals(listOf(GroupRole.OWNER, GroupRole.USER, GroupRole.USER), members.map { it.groupRole })
        assertEquals(listOf("管理者", "编辑者", "查看者"), members.map { it.role?.name })
        assertEquals(listOf(false, false, true), members.map { it.isTemp })
    }


    // The owner taps a member's role, picks another in the role sheet, and the server holds it; the
    // right button (邀请成员) opens the invite page.
    @Test
    fun theOwnerChangesAMembersRoleAndOpensTheInvitePage() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        val activity = Robolectric.buildActivity(SharedUserManageActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SharedUserManageActivity::class.java).putExtra("arg_group_media_key", seededGroup())).setup().get()
        // The tap below finds its row by this exact label text, so the test waits until a row
        // shows it.
        idleUntil { withText(activity.window.decorView, "编辑者 | 修改权限") != null }
        tapText(activity.window.decorView, "编辑者 | 修改权限")
        idleMain()
        // The role sheet is reached as a Dialog, not as a fragment, so its views are searched
        // through ShadowDialog's latest dialog.
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "查看者")
        val li = StandInServer.state.shares.groups.single().members.first { it.userId == 2L }
        // The role change reaches the server asynchronously, so the member object held in the
        // server state is polled until its role id reads 3L.
        idleUntil { li.authRoleId == 3L }
        assertEquals(3L, li.authRoleId)

        activity.findViewById<View>(R.id.tvRightButton).performClick()
        // Only the started intent's target class is checked, not its extras.
        assertEquals(InviteGroupUserActivity::class.java.name, nextStarted().component!!.className)
    }
}
