/*
 * Shows the captcha dialog in a real fragment activity under Robolectric, checks that its web view
 * loaded the bundled asset page, then calls the bridge object directly, as the page's script
 * would. The result callback must be set before the dialog is shown. The main looper is idled
 * after showing and again after the bridge call, because both the fragment commit and the
 * dismissal run as posted main-thread work.
 */
package app.login

import android.os.Looper
import app.dialog.showDialogSafely
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Job 89: the captcha dialog loads its page and hands the ticket that the page's
// jsBridge.verification gives back to its caller, then closes.
@RunWith(RobolectricTestRunner::class)
class CaptchaDialogTest {
    @Test
    fun thePagesVerificationGivesThePassedTicketAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<Triple<Boolean, String, String>>()
        val dialog = VerificationCodeDialog().apply { onResult = { ok, rand, ticket -> results += Triple(ok, rand, ticket) } }
        dialog.showDialogSafely(activity.supportFragmentManager, "verificationPhoneNumber")
        shadowOf(Looper.getMainLooper()).idle()

        val web = shadowOf(dialog.webView)
        assertEquals("file:///android_asset/verification_code.html", web.lastLoadedUrl)
        (web.getJavascriptInterface("jsBridge") as CaptchaBridge).verification(0, "rand", "ticket")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Triple(true, "rand", "ticket")), results)
        // findFragmentByTag also finds hidden fragments, so null here means the dialog was
        // removed.
        assertNull(activity.supportFragmentManager.findFragmentByTag("verificationPhoneNumber"))
    }
}
