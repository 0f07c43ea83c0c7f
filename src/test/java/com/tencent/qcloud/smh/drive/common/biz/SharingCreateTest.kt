package com.tencent.qcloud.smh.drive.common.biz

import android.view.View
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.qcloud.router.core.QRouter
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingCreateActivity
import com.tencent.cloud.smh.drive.openNext
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Job 48: the "+" menu's route opens the new-share page; its close button leaves it.
@RunWith(RobolectricTestRunner::class)
class SharingCreateTest {
    @Test
    fun theSharingCreateRouteOpensThePageAndCloseLeavesIt() {
        BitmapThreshold.enabled = false
        QRouter.getInstance().build("/biz_common_impl/sharing_create").navigation(RuntimeEnvironment.getApplication())
        val page = openNext<SharingCreateActivity>()
        page.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(page.isFinishing)
    }
}
