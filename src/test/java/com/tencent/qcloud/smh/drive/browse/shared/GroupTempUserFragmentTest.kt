/*
 * Drives GroupTempUserFragment inside CommonFragmentActivity against StandInServer, with the page
 * class and a seeded group passed as intent extras. The test waits for the fragment's adapter to
 * fill, checks the single temporary user listed and the subtitle text, then calls the view model's
 * deleteGroupUsers directly and reads the group's users back through IBFileOpt.ICooperation.
 * Sign-in must come before seededGroup and the activity build.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.content.Intent
import android.widget.TextView
import app.member.MemberViewData
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.seededGroup
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.signedInToStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import server.StandInServer

// Job 58: the temporary users page of a group lists the organization's temporary users, and one
// removed from the group is no longer among the group's members.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class GroupTempUserFragmentTest {

    /**
     * JUnit runs this after each test even when an assertion fails, so the server does not stay up
     * into the next test.
     */
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theTemporaryUsersAreListedAndOneIsRemovedFromTheGroup() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        val group = seededGroup()
        val activity = Robolectric.buildActivity(CommonFragmentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity::class.java)
                .putExtra("className", GroupTempUserFragment::class.java).putExtra("arg_group_media_key", group)).setup().get()
        idleMain()
        // single() fails the test if the activity holds no GroupTempUserFragment or more than one.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<GroupTempUserFragment>().single()
        // The list loads asynchronously, so the test waits for a member row to appear before it
        // reads the items.
        idleUntil { page.adapter.contentItems.any { it is MemberViewData } }
        val listed = page.adapter.contentItems.filterIsInstance<MemberViewData>()
        assertEquals(listOf("外部顾问赵六"), listed.map { it.name })
        // A temporary user has no role: its row shows no "null" in place of a role name.
        idleMain()
        assertFalse(activity.findViewById<TextView>(R.id.tvSubTitle).text.contains("null"))

        // runBlocking holds the test until the delete returns, so the read below sees the group
        // after the removal.
        runBlocking { page.mViewModel.deleteGroupUsers(listOf(DeleteGroupUsers.DeleteGroupUser(listed[0].id, 1001)), listed[0]) }
        val members = runBlocking { findBlock(IBFileOpt.ICooperation::class.java).getGroupUser(3001).data.contents }
        // The ids are sorted so the check does not depend on the order in which the server returns
        // the remaining members.
        assertEquals(listOf(1L, 2L), members.map { it.id }.sorted())
    }
}
