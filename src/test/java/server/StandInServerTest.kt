/*
 * Drives LoginActivity under Robolectric against a local server and checks both what the screen
 * does and what the server records. setUp hands the URL from StandInServer.start() to
 * SMHUserService before any activity is built. The test then enters a phone number, asks for a
 * code, reads that code back from StandInServer.state, tries a different one and finally the sent
 * one. tearDown destroys the activity before stopping the server.
 */
package server

import android.view.View
import android.widget.EditText
import app.deviceinfo.NetworkStateTracker
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.LoginActivity
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.drive.nextStartedActivity
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cofile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

// Jobs 7 and 11 against the server stand-in: the SMS code that it sends is needed (a wrong one is
// refused), and the seeded enterprise organization is entered.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StandInServerTest {

    @Before
    fun setUp() {
        dropBlockRegistry()
        BitmapThreshold.enabled = false
        SMHUserService.initRetrofit(StandInServer.start())
        // With LazyLoad.ON the application is created on first access, so this call creates it
        // before the network callbacks below are invoked.
        RuntimeEnvironment.getApplication()
        // The host reports its default network, which the organization login waits for.
        shadowOf(NetworkStateTracker.conn).networkCallbacks.forEach { it.onAvailable(NetworkStateTracker.conn.activeNetwork!!) }
    }

    /**
     * Kept so tearDown can destroy the activity; it stays null if the test fails before building
     * it.
     */
    private var login: ActivityController<LoginActivity>? = null

    @After
    fun tearDown() {
        // Ended, so that the countdown that 获取验证码 starts stops with the test.
        login?.destroy()
        StandInServer.stop()
    }

    @Test
    fun aWrongSmsCodeIsRefusedAndTheSentOneEntersTheOrganization() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().also { this.login = it }.get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000002")
        login.findViewById<View>(R.id.btnCaptcha).performClick()
        // Asking for a code keeps the user on the login screen: no activity has been started.
        assertNull(nextStartedActivity())
        // The code is keyed by country prefix and number; getValue throws, failing the test, when
        // none was recorded for that number.
        val sent = StandInServer.state.smsCodes.getValue("+86 13800000002").code

        // A code that cannot match the sent one: 111111 when the sent one is 000000, otherwise
        // 000000.
        login.findViewById<EditText>(R.id.etCaptcha).setText(if (sent == "000000") "111111" else "000000")
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertNull(nextStartedActivity())
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("验证码错误"))

        login.findViewById<EditText>(R.id.etCaptcha).setText(sent)
        login.findViewById<View>(R.id.btnLogin).performClick()
        val main = nextStartedActivity()!!
        assertEquals("com.tencent.cloud.smh.drive.MainActivity", main.component!!.className)
        val user = StandInServer.state.user(2)!!
        // single() fails unless user 2 has exactly one organization, and that one must be marked
        // lastSignedIn; user 2 must also have exactly one session, bound to organization 1001.
        assertTrue(user.orgs.single().lastSignedIn)
        assertEquals(1001L, StandInServer.state.sessions.values.single { it.userId == 2L }.orgId)
    }
}
