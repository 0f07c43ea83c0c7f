package com.tencent.cloud.smh.drive

import android.view.View
import android.widget.EditText
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

// Jobs 6 (choose a login way), 7 (phone SMS-code login) and 11 (enter an organization after login), from the login select screen on.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LoginTest {
    private val server = MockWebServer()

    // The splash turns the restart check off for the process before it opens these screens.
    @Before
    fun setUp() {
        BitmapThreshold.enabled = false
        RuntimeEnvironment.getApplication()
        server.answerByPath()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun phoneLoginWaitsForTheAgreementThenSignsInAndOffersTheOrganizations() {
        val select = Robolectric.buildActivity(LoginSelectActivity::class.java).setup().get()
        select.findViewById<View>(R.id.btnPhoneLogin).performClick()
        assertEquals(View.VISIBLE, select.findViewById<View>(R.id.ivTips).visibility)
        assertNull(nextStartedActivity())

        select.findViewById<View>(R.id.ivReadAgree).performClick()
        select.findViewById<View>(R.id.btnPhoneLogin).performClick()
        val loginIntent = nextStartedActivity()!!
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        login.findViewById<EditText>(R.id.etCaptcha).setText("123456")
        assertTrue(login.findViewById<View>(R.id.btnLogin).isEnabled)
        login.findViewById<View>(R.id.btnLogin).performClick()

        // No organization to enter by itself: the picker opens in login mode.
        val picker = nextStartedActivity()!!
        server.takeRequest("/user/v1/sign-in/verify-sms-code/")
        assertEquals(ManagementEnterpriseActivity::class.java.name, picker.component!!.className)
        assertTrue(picker.getBooleanExtra("key_is_login", false))
    }
}
