/*
 * Opens screens the way their callers do and checks that their content was laid out: the privacy
 * terms reached through the splash, MainActivity's pager and tab labels, and the transfer list's
 * tab bar. Heights and visible text are measured only after the main looper is idled, so work
 * posted during creation has run.
 */
package com.tencent.cloud.smh.drive

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.SimplePageIndicator
import com.tencent.qcloud.smh.drive.transport.TransmissionActivity
import com.tencent.qcloud.smh.drive.transport.TransmissionMainFragment
import org.junit.Assert.assertEquals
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

// Screens opened as their callers open them show their content: the privacy terms with their five
// legal links (job 2), the main screen's pages filling it under its four labelled tabs (job 18),
// the transfer list's tabs (job 65).
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ScreenLayoutTest {

    @Before
    fun dropStaleBlocks() = dropBlockRegistry()

    /**
     * Marks the intent with EXTRA_KEY_IGNORE_RESTART so BaseActivity opens the screen directly,
     * then idles the main looper before returning the activity.
     */
    private fun <T : BaseActivity> open(type: Class<T>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
            .putExtra(BaseActivity.EXTRA_KEY_IGNORE_RESTART, true)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun privacyTermsShowTheirFiveLinksAndBothAnswers() {
        // The splash's first start launches the privacy screen, and that same intent is reused to
        // build it.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val privacy = Robolectric.buildActivity(UserPrivacyActivity::class.java, nextStartedActivity()!!).setup().get()
        val text = privacy.findViewById<TextView>(R.id.tv_privacy).text as Spanned
        // Counts ClickableSpans across the whole text; five links means every legal link became a
        // tappable span.
        assertEquals(5, text.getSpans(0, text.length, ClickableSpan::class.java).size)
        assertEquals("同意并继续", privacy.findViewById<TextView>(R.id.tv_agree).text.toString())
        // A nonzero height shows the decline button was measured and laid out, not just inflated.
        assertTrue(privacy.findViewById<View>(R.id.tv_disagree).height > 0)
    }

    @Test
    fun mainScreenPagesFillItUnderFourLabelledTabs() {
        val main = open(MainActivity::class.java)
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        // The pager must take more than half of the window's decor height; with a 2000-pixel
        // decor, anything of 1000 or less fails.
        assertTrue(pager.height > main.window.decorView.height / 2)
        val labels = listOf(R.id.homeTab, R.id.cooperationTab, R.id.spaceTab, R.id.meTab).map {
            main.findViewById<SimplePageIndicator>(it).findViewById<TextView>(R.id.text).text.toString()
        }
        assertEquals(listOf("首页", "协作", "空间", "我的"), labels)
    }

    @Test
    fun transferListShowsItsDownloadAndUploadTabs() {
        val transfers = open(TransmissionActivity::class.java)
        // single throws unless exactly one TransmissionMainFragment is attached.
        val fragment = transfers.supportFragmentManager.fragments.single { it is TransmissionMainFragment }
        assertTrue(fragment.requireView().findViewById<View>(R.id.cosTabLayout).height > 0)
    }
}
