package com.tencent.qcloud.smh.drive.browse.file.list

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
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
import org.robolectric.Shadows.shadowOf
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
        val group = GroupMedia(groupRole = GroupRole.OWNER, hasCrossOrgUser = false, id = 3001, isExternal = false, name = "产品协作组",
            orgId = 1001, orgName = "星河科技有限公司", ownerId = 1, ownerName = "张伟", spaceId = "space-group-3001")
        val args = CooperationSpaceListFragment.buildArguments(group.spaceId, group.name, false, null, "", groupMedia = group, spaceOrgId = "1001")
        val activity = Robolectric.buildActivity(FileListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FileListActivity::class.java)
            .putExtras(args).putExtra("className", CooperationSpaceListFragment::class.java)).setup().get()
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { all(it.childFragmentManager.fragments) }
        val page = all(activity.supportFragmentManager.fragments).filterIsInstance<CooperationSpaceListFragment>().single()
        assertEquals("space-group-3001", page.mViewModel.getSpaceId2())
        assertEquals("smh-lib-1001", page.mViewModel.spaceRef.getCurrentSpace().libraryId)
    }
}
