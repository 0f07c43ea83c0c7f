package com.tencent.qcloud.smh.drive.browse.file.list

import android.content.Intent
import bitmap.BitmapThreshold
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import com.tencent.cloud.smh.drive.seededGroup
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.signedInToStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import server.StandInServer

// Job 54: a group's page, opened as the group list opens it, browses the group's own space (met
// first by its id, in the organization's library), not the organization's root team.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CooperationSpaceListFragmentTest {

    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theGroupPageBrowsesTheGroupsSpace() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        val group = seededGroup()
        val args = CooperationSpaceListFragment.buildArguments(group.spaceId, group.name, false, null, "", groupMedia = group, spaceOrgId = "1001")
        val activity = Robolectric.buildActivity(FileListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FileListActivity::class.java)
            .putExtras(args).putExtra("className", CooperationSpaceListFragment::class.java)).setup().get()
        idleMain()
        val page = fragmentsOf(activity).filterIsInstance<CooperationSpaceListFragment>().single()
        assertEquals("space-group-3001", page.mViewModel.getSpaceId2())
        assertEquals("smh-lib-1001", page.mViewModel.spaceRef.getCurrentSpace().libraryId)
    }
}
