package com.tencent.qcloud.smh.drive.common.biz

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cofile.R
import com.tencent.qcloud.router.core.QRouter
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingCreateActivity
import com.tencent.cloud.smh.drive.openNext
import com.tencent.cloud.smh.drive.startSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer
import start.AppStart

// Job 48: the "+" menu's route opens the new-share page with its two entries; its close button leaves it,
// its cloud-file entry brings back the open main screen at the Space tab.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SharingCreateTest {
    @Test
    fun theSharingCreateRouteOpensThePageWithItsEntriesAndCloseLeavesIt() {
        BitmapThreshold.enabled = false
        QRouter.getInstance().build("/biz_common_impl/sharing_create").navigation(RuntimeEnvironment.getApplication())
        val page = openNext<SharingCreateActivity>()
        assertEquals(listOf("本地文件", "云端文件"), listOf(R.id.tv_local_file, R.id.tv_cloud_file).map { page.findViewById<TextView>(it).text.toString() })
        page.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theCloudFileEntryOpensTheSpaceTabOfTheMainScreen() {
        startSignedIn()
        AppStart.tap(R.id.tvSkip)
        val main = AppStart.currentActivity()
        // As the "+" menu's share entry opens it (the menu's tab is hidden).
        QRouter.getInstance().build("/biz_common_impl/sharing_create").navigation()
        AppStart.settle()
        AppStart.tap(R.id.tv_cloud_file)
        assertSame(main, AppStart.currentActivity())
        assertEquals(2, (main as MainActivity).findViewById<ViewPager2>(R.id.viewPager).currentItem)
        StandInServer.stop()
    }
}
