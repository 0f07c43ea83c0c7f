package com.tencent.dcloud.common.widget

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Job 87: a permission-description help page opened through WebActivity's starter loads its
// address in the page's web view under its title.
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Test
    fun theStarterOpensTheHelpPageUnderItsTitle() {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WebActivity.starter.start(from, "Permissions", "https://help.example/permissions")
        val intent = shadowOf(from).nextStartedActivity
        BitmapThreshold.enabled = false // the splash has run, as at each start
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

        val web = activity.findViewById<ConstraintLayout>(R.id.webViewContainer).getChildAt(0) as WebView
        assertEquals("https://help.example/permissions", shadowOf(web).lastLoadedUrl)
        assertEquals("Permissions", activity.findViewById<CosToolbar>(R.id.cosToolbar).titleText)
    }
}
