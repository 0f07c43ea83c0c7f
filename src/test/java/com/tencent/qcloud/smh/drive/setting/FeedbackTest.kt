package com.tencent.qcloud.smh.drive.setting

import android.view.View
import android.webkit.WebView
import app.env.AppEnv
import app.lag.ServerConfig
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.openNext
import com.tencent.cofile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Job 75: the feedback row of Settings opens the support page (a web page of the outside support
// site); a private server has no such site, so its users see no row.
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Before
    fun started() {
        // The splash turns the restart check off once the app has started.
        BitmapThreshold.enabled = false
        ServerConfig.serverUrl = null
    }

    @Test
    fun feedbackOpensTheSupportPageOnlyOnThePublicServer() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvFeedBack).performClick()
        val feedback = openNext<FeedbackActivity>()
        assertTrue(feedback.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled)

        // As the private-server page saves an address.
        ServerConfig.serverUrl = null
        AppEnv.envSp.edit().putString("server", "https://drive.intranet.example").commit()
        val privateSettings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, privateSettings.findViewById<View>(R.id.tvFeedBack).visibility)
    }
}
