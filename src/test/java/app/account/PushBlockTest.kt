/*
 * Checks when the push block asks for the notification guide, switching notifications off and on
 * through Robolectric's NotificationManager shadow. Guides for categories 1 and 2 are marked shown
 * right after being needed. Category 3 is never marked and is asked about while notifications are
 * on.
 */
package app.account

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import app.service.findBlock
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.dcloud.common.protocol.iblock.IBPush
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 119: the IBPush block as AppComponent registers it: the push guide shows only while
// notifications are off, once for category 1, again after 30 days for the others.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushBlockTest {
    @Before
    fun setUp() = registerBlocksAsAppComponent()

    @Test
    fun pushGuideIsShownWhileNotificationsAreOffAndNotRightAfterItWasShown() {
        val push = findBlock<IBPush>()
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The shadow makes the app see notifications as turned off.
        shadowOf(notifications).setNotificationsEnabled(false)
        // With notifications off and nothing marked yet, both categories need the guide.
        assertEquals(listOf(true, true), listOf(push.pushGuideNeedShow(1), push.pushGuideNeedShow(2)))

        push.setPushGuidShow(1)
        push.setPushGuidShow(2)
        // Right after being marked, neither category needs the guide.
        assertEquals(listOf(false, false), listOf(push.pushGuideNeedShow(1), push.pushGuideNeedShow(2)))

        shadowOf(notifications).setNotificationsEnabled(true)
        // Category 3 was never marked shown, so the false here comes from notifications being on.
        assertEquals(false, push.pushGuideNeedShow(3))
    }
}
