/*
 * Opens a seeded group's page the way the group list does: it takes arguments from
 * CooperationSpaceListFragment.buildArguments and starts FileListActivity with that class. After
 * signing in to StandInServer, it checks which space and library the view model points at and
 * waits for the list to fill. It then opens the toolbar menu, checks that the dissolve entry is on
 * screen, taps it and looks for the confirmation dialog's text. StandInServer is stopped after the
 * test even when an assertion fails.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.content.Intent
import android.graphics.Rect
import android.view.View
import app.dialog.MenuSheetDialog
import bitmap.BitmapThreshold
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import com.tencent.cloud.smh.drive.seededGroup
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cloud.smh.drive.withText
import com.tencent.cofile.R
import com.tencent.cloud.smh.drive.signedInToStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

// Job 54: a group's page, opened as the group list opens it, browses the group's own space (met
// first by its id, in the organization's library), not the organization's root team; its owner's
// menu shows 解散群组 inside the window, and tapping it asks to confirm.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CooperationSpaceListFragmentTest {

    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theGroupPageBrowsesTheGroupsSpaceAndItsMenuOffersToDissolveIt() {
        BitmapThreshold.enabled = false
        signedInToStandIn(tellObservers = true)
        val group = seededGroup()
        // spaceOrgId "1001" is the same 1001 that the expected library id below carries.
        val args = CooperationSpaceListFragment.buildArguments(group.spaceId, group.name, false, null, "", groupMedia = group, spaceOrgId = "1001")
        val activity = Robolectric.buildActivity(FileListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FileListActivity::class.java)
            .putExtras(args).putExtra("className", CooperationSpaceListFragment::class.java)).setup().get()
        idleMain()
        val page = fragmentsOf(activity).filterIsInstance<CooperationSpaceListFragment>().single()
        assertEquals("space-group-3001", page.mViewModel.getSpaceId2())
        assertEquals("smh-lib-1001", page.mViewModel.spaceRef.getCurrentSpace().libraryId)

        // The result is not asserted: the test goes on to the menu once the list has items or
        // idleUntil gives up.
        idleUntil { page.adapter.contentItems.isNotEmpty() }
        page.cosToolbar.findViewById<View>(R.id.ivAction1).performClick()
        idleUntil { fragmentsOf(activity).any { it is MenuSheetDialog } }
        // Searching the dialog window's decor view covers everything the sheet shows.
        val menu = fragmentsOf(activity).filterIsInstance<MenuSheetDialog>().single().dialog!!.window!!.decorView
        val dissolve = withText(menu, "解散群组")!!
        // getGlobalVisibleRect returns true only if some of the view lies on screen, which is how
        // "inside the window" is checked.
        assertTrue(dissolve.getGlobalVisibleRect(Rect()))
        tapText(menu, "解散群组")
        idleMain()
        // The latest dialog is the one the tap opened.
        assertTrue(withText(ShadowDialog.getLatestDialog().window!!.decorView, "解散后群组文件将被彻底删除且不可找回") != null)
    }
}
