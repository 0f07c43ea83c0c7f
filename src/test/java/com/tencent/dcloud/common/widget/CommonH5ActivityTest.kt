package com.tencent.dcloud.common.widget

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Job 86: an H5 page opened through CommonH5Activity's starter loads its address under its title.
@RunWith(RobolectricTestRunner::class)
class CommonH5ActivityTest {
    @Test
    fun theStarterOpensThePageUnderItsTitle() {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CommonH5Activity.starter.start(from, "Terms", "https://h5.example/terms")
        val intent = shadowOf(from).nextStartedActivity
        BitmapThreshold.enabled = false // the splash has run, as at each start
        val activity = Robolectric.buildActivity(CommonH5Activity::class.java, intent).setup().get()

        assertEquals("https://h5.example/terms", shadowOf(activity.findViewById<WebView>(R.id.wvContent)).lastLoadedUrl)
        assertEquals("Terms", activity.findViewById<CosToolbar>(R.id.cosToolbar).titleText)
    }
}
