package app.settings

import android.content.Intent
import android.widget.TextView
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.qcloud.core.logger.FileLogAdapter
import com.tencent.qcloud.core.logger.QCloudLogger
import com.tencent.qcloud.smh.drive.setting.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 74 from the settings page: "share log" opens the newest local log file as plain text.
@RunWith(RobolectricTestRunner::class)
class ShareLogTest {
    @Test
    fun shareLogOpensTheNewestLogFileAsText() {
        // As AppInitializer at the start.
        QCloudLogger.addAdapter(FileLogAdapter.getInstance(RuntimeEnvironment.getApplication(), "QLog"))
        QCloudLogger.i("test", "a line")
        val newest = QCloudLogger.getAdapter(FileLogAdapter::class.java)!!.getLogFilesDesc(1)[0]
        BitmapThreshold.enabled = false // the splash has run, as at each start
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        activity.findViewById<TextView>(R.id.tvShareLog).performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("text/plain", opened.type)
        assertTrue(opened.data.toString().endsWith(newest.name))
    }
}
