package com.tencent.qcloud.smh.drive.setting

import android.content.Intent
import com.tencent.cloud.smh.drive.idleUntil
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dialog.ConfirmDialog
import app.lag.ServerConfig
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cloud.smh.drive.MainPageIndicators
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyManageActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

// Jobs 70, 71, 72 and 84 from the Me tab of the main screen.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MeTabTest {
    @Before
    fun setUp() {
        dropBlockRegistry()
        BitmapThreshold.enabled = false
    }

    private var main: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        // Closed, so that the Me tab's periodic profile sync stops with the test.
        main?.pause()?.stop()?.destroy()
        ServerConfig.serverUrl = null
    }

    private fun meTab(): MeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { this.main = it }.get()
        main.findViewById<MainPageIndicators>(R.id.pageIndicators).meTabContainer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
    }

    private fun confirm(me: MeFragment, tag: String) {
        val dialog = me.parentFragmentManager.findFragmentByTag(tag) as ConfirmDialog
        dialog.requireDialog().findViewById<TextView>(R.id.tvConfirm).performClick()
    }

    // Job 71: the confirm names the size, "清除" deletes the cached files, and a second tap finds nothing.
    @Test
    fun clearingTheCacheDeletesTheFilesAndThenThereIsNothingToClear() {
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "thumbs/a.jpg")
        cached.apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2048))
        val me = meTab()
        assertTrue(idleUntil { me.cacheSize >= 2048 })
        me.requireView().findViewById<View>(R.id.tvCleanCache).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm(me, "DeleteConfirmDialog")
        assertTrue(idleUntil { !cached.exists() && me.cacheSize == 0L })

        me.requireView().findViewById<View>(R.id.tvCleanCache).performClick()
        assertEquals(me.getString(R.string.no_clear_cache), ShadowToast.getTextOfLatestToast())
    }

    // Job 72: the web version opens the server's address with the scheme it was given.
    @Test
    fun theWebVersionOpensTheServersAddressAsGiven() {
        ServerConfig.serverUrl = "http://localhost:8080"
        val me = meTab()
        me.requireView().findViewById<View>(R.id.tvComeWeb).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm(me, "Dump2PcWeb")
        val opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.action == Intent.ACTION_VIEW }
        assertEquals("http://localhost:8080", opened.dataString)
    }

    // Job 84: the row that names the privacy centre opens it.
    @Test
    fun thePrivacyRowOpensThePrivacyCentre() {
        tapText(meTab().requireView(), "隐私设置")
        val opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        assertTrue(opened.any { it.component?.className == PrivacyManageActivity::class.java.name })
    }

    // Job 70: 空间详情 under the quota bar opens the space usage page.
    @Test
    fun theSpaceDetailRowOpensTheSpaceUsagePage() {
        tapText(meTab().requireView(), "空间详情")
        val opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        val page = opened.single { it.getSerializableExtra("className") == SpaceUseDescFragment::class.java }
        // The page's words name the space: an enterprise one, as no private server is set.
        assertTrue(Robolectric.buildActivity(CommonFragmentActivity::class.java, page).setup().get().findViewById<TextView>(R.id.desc1).text.contains("企业空间"))
    }

    // Job 70: the name row opens the profile.
    @Test
    fun theNameRowOpensTheProfile() {
        meTab().requireView().findViewById<View>(R.id.tvName).performClick()
        val opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        assertTrue(opened.any { it.component?.className == UserProfileActivity::class.java.name })
    }
}
