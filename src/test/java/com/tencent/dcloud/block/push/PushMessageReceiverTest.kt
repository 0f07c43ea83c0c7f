package com.tencent.dcloud.block.push

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.deviceinfo.ActivityStack
import bitmap.BitmapThreshold
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.CommonH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 90: a pass-through push reaches the manifest's receiver; in the background it becomes a local
// notification that opens the message centre at the message's type, in the foreground nothing shows.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushMessageReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun push() {
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.packageName)
            .putExtra("title", "审批通知").putExtra("content", "你有一条新的审批")
            .putExtra("custom_content", """{"message_type":3}"""))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun inTheBackgroundAPushShowsANotificationThatOpensItsMessageType() {
        // As MainActivity marks the app when its UI is hidden.
        ActivityStack.enabled = true
        push()
        val shown = notifications.single()
        assertEquals("审批通知", shown.extras.getString("android.title"))
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals("cofile://${app.packageName}/main?path=/biz_common_impl/message&message_type=3", open.dataString)
    }

    @Test
    fun inTheForegroundAPushShowsNothing() {
        ActivityStack.enabled = true
        BitmapThreshold.enabled = false
        ResourcesUtils.init(app)
        // Any of the app's screens coming to the front clears the mark.
        val page = Intent(app, CommonH5Activity::class.java).putExtra("title", "帮助").putExtra("url", "https://help.example")
        Robolectric.buildActivity(CommonH5Activity::class.java, page).setup()
        push()
        assertTrue(notifications.isEmpty())
    }
}
