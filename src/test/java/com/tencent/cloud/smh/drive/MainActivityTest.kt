package com.tencent.cloud.smh.drive

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.dialog.ConfirmDialog
import bitmap.BitmapThreshold
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.cloud.smh.drive.newversion.NewVersionActivity
import com.tencent.cofile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer
import start.AppStart

// Jobs 18 (the main screen and its tabs) and 5 (the first-run guide that it opens), from the app's start;
// 77 and 90 on the one main screen that the guide returns to.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainActivityTest {

    // The splash turns the restart check off for the process before it opens these screens.
    @Before
    fun setUp() {
        BitmapThreshold.enabled = false
    }

    @Test
    fun mainScreenHasFourTabsAndATabTapSwitchesThePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(4, pager.adapter!!.itemCount)
        main.findViewById<MainPageIndicators>(R.id.pageIndicators).meTabContainer.performClick()
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun theGuideShowsOnTheFirstMainStartUntilItIsEntered() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val guideIntent = nextStartedActivity()!!
        assertEquals(NewVersionActivity::class.java.name, guideIntent.component!!.className)

        val guide = Robolectric.buildActivity(NewVersionActivity::class.java, guideIntent).setup().get()
        val enter = guide.findViewById<View>(R.id.tvEnter)
        // Entering is offered on the last of the four pages only.
        assertFalse(enter.isEnabled)
        guide.findViewById<ViewPager>(R.id.vpContent).currentItem = 3
        assertTrue(enter.isEnabled)
        enter.performClick()
        assertTrue(guide.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStartedActivity()!!.component!!.className)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNotEquals(NewVersionActivity::class.java.name, nextStartedActivity()?.component?.className)
    }

    // The guide's skip brings back the main screen that opened it (singleTask): the upgrade offer that
    // it showed at the start is still there, and the app stays in front, so a push posts no notification.
    @Test
    fun skippingTheGuideReturnsToTheOneMainScreenWithItsUpgradeOffer() {
        StandInServer.stop()
        StandInServer.start()
        StandInServer.state.config.getAsJsonObject("release").apply { addProperty("dstVersion", "2.7.0"); addProperty("code", 1020608) }
        AppStart.startApp()
        AppStart.signIn("13800000001")
        AppStart.tap(R.id.tvSkip)
        val main = AppStart.currentActivity() as MainActivity
        assertTrue((main.supportFragmentManager.findFragmentByTag("VersionUpdateDialog") as ConfirmDialog).requireDialog().isShowing)

        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.packageName)
            .putExtra("title", "审批通知").putExtra("content", "你有一条新的审批").putExtra("custom_content", """{"message_type":3}"""))
        AppStart.settle()
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        StandInServer.stop()
    }
}
