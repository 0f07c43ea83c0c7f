/*
 * Opens AddMemberActivity under Robolectric after signing in through a shared helper. It checks
 * the rows of the first TeamMemberFragment, then the results of the search page. Tapping the
 * search hint text brings up SearchMemberFragment, and the test fills its etSearch field and
 * submits it with the IME search action. idleUntil polls until each expected state appears.
 */
package com.tencent.dcloud.block.organization.addmember

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cloud.smh.drive.withText
import com.tencent.cofile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer

// Job 61: the add-member page (/organization/addmember) opens on the organization's root team:
// its teams first, then its users, as the server holds them; 搜索成员或部门 finds 王芳 for 王.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AddMemberActivityTest {

    /**
     * Stops StandInServer after the test.
     */
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theRootTeamListsItsTeamsThenItsUsersAndTheSearchFindsAMember() {
        BitmapThreshold.enabled = false
        // The user's team and search databases open as the login tells its observers.
        signedInToStandIn(tellObservers = true)
        val activity = Robolectric.buildActivity(AddMemberActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AddMemberActivity::class.java)).setup().get()
        // Looks the fragment up on every call. firstOrNull and orEmpty give an empty list while
        // the fragment or its adapter does not exist yet, so idleUntil can poll before the page is
        // built.
        fun rows() = fragmentsOf(activity).filterIsInstance<TeamMemberFragment>().firstOrNull()?.adapter?.contentItems.orEmpty()
        idleUntil { rows().any { it is MemberViewData } }
        // Teams and users are filtered out of the same row list, so each assertion checks the
        // order within one kind only, not how the two kinds are interleaved.
        assertEquals(listOf("研发部", "市场部"), rows().filterIsInstance<TeamPermissionsViewData>().map { it.name })
        assertEquals(listOf("张伟", "李娜", "王芳"), rows().filterIsInstance<MemberViewData>().map { it.name })

        tapText(activity.window.decorView, "搜索成员或部门")
        idleUntil { fragmentsOf(activity).any { it is SearchMemberFragment } }
        val search = fragmentsOf(activity).filterIsInstance<SearchMemberFragment>().single()
        search.requireView().findViewById<EditText>(R.id.etSearch).run { setText("王"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Scans the visible child views for one showing the name, and asserts the value that
        // idleUntil returns.
        assertTrue(idleUntil { (0 until search.recyclerView.childCount).any { withText(search.recyclerView.getChildAt(it), "王芳") != null } })
    }
}
