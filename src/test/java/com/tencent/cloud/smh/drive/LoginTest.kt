package com.tencent.cloud.smh.drive

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.deviceinfo.NetworkStateTracker
import app.dialog.ConfirmDialog
import app.lag.ServerConfig
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cloud.smh.drive.newuser.CreateOrBindCompanyActivity
import com.tencent.cofile.R
import com.tencent.cofile.wxapi.WXEntryActivity
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Jobs 6 (choose a login way), 7 (phone SMS-code login), 8 (WeChat), 11 (enter an organization after login) and 15 (new
// user's free company), from the login screens on.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LoginTest {
    private val server = MockWebServer()
    // Each test's answers by path prefix: code and body.
    private val answers = mutableMapOf<String, Pair<Int, String>>()

    // The splash turns the restart check off for the process before it opens these screens.
    @Before
    fun setUp() {
        BitmapThreshold.enabled = false
        RuntimeEnvironment.getApplication()
        // The host reports the default network, which the organization login waits for.
        shadowOf(NetworkStateTracker.conn).networkCallbacks.forEach { it.onAvailable(NetworkStateTracker.conn.activeNetwork!!) }
        server.answerByPath(answer = { r -> answers.entries.firstOrNull { r.path!!.startsWith(it.key) }?.let { MockResponse().setResponseCode(it.value.first).setBody(it.value.second) } })
    }

    @After
    fun tearDown() {
        server.shutdown()
        ServerConfig.serverUrl = null
    }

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
        // One tap, one login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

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

    private fun signIn(answer: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        login.findViewById<EditText>(R.id.etCaptcha).setText("123456")
        answers["/user/v1/sign-in/verify-sms-code/"] = 200 to answer
        login.findViewById<View>(R.id.btnLogin).performClick()
        return login
    }

    // Job 11: an account with only a team organization is told, in the dialog's message, that mobile takes enterprise ones.
    @Test
    fun aTeamOnlyAccountIsToldWhyItCannotEnter() {
        val login = signIn("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,""" +
            """"organizations":[{"id":2,"name":"乙团队","extensionData":{"editionConfig":{"editionFlag":"team"}}}]}""")
        assertTrue(idleUntil { login.supportFragmentManager.findFragmentByTag("showNotAllowLogin") != null })
        val dialog = login.supportFragmentManager.findFragmentByTag("showNotAllowLogin") as ConfirmDialog
        val message = dialog.requireDialog().findViewById<TextView>(R.id.tvContent)
        assertEquals(View.VISIBLE, message.visibility)
        assertTrue(message.text.startsWith("移动端目前仅支持企业版账号服务"))
    }

    // Job 15: a new user who may register creates a free company and enters it.
    @Test
    fun aNewUserCreatesAFreeCompanyAndEntersIt() {
        signIn("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[],"allowedRegisterOfficialFree":true}""")
        val choice = Robolectric.buildActivity(CreateOrBindCompanyActivity::class.java, nextStartedActivity()!!).setup().get()
        server.takeRequest("/user/v1/sign-in/verify-sms-code/")
        answers["/user/v1/sign-in/check-official-free"] = 200 to "{}"
        choice.findViewById<View>(R.id.tvCreate).performClick()
        val create = Robolectric.buildActivity(CreateCompanyActivity::class.java, nextStartedActivity()!!).setup().get()
        assertTrue(server.takeRequest("/user/v1/sign-in/check-official-free").path!!.startsWith("/user/v1/sign-in/check-official-free?user_token=tok"))

        // The type picker lists each option on its own row, on screen.
        create.findViewById<View>(R.id.tvBelongType).performClick()
        idleMain()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(listOf("教育", "金融", "零售", "医疗").all { withText(picker, it)!!.getGlobalVisibleRect(Rect()) })
        tapText(picker, "医疗")
        assertEquals("医疗", create.findViewById<TextView>(R.id.tvBelongType).text.toString())
        create.findViewById<View>(R.id.tvCompanyCountDesc).performClick()
        idleMain()
        assertTrue(withText(ShadowDialog.getLatestDialog().window!!.decorView, "企业规模") != null)
        create.findViewById<TextView>(R.id.tvCompanyDesc).text = "新公司"
        answers["/user/v1/sign-in/register-official-free"] = 200 to ("""{"userId":"42","userToken":"tok2","startTime":0,"expiresIn":3600,""" +
            """"organizations":[{"id":5,"name":"新公司","extensionData":{"editionConfig":{"editionFlag":"enterprise"}}}]}""")
        create.findViewById<View>(R.id.tvCreate).performClick()
        assertTrue(idleUntil { create.isFinishing })
        server.takeRequest("/user/v1/sign-in/register-official-free")
        assertEquals("/user/v1/organization/5?user_token=tok2", server.takeRequest("/user/v1/organization/").path)
        assertEquals(MainActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    // Job 8: WeChat sign-in for an account with no phone goes on to phone binding with the WeChat code.
    @Test
    fun weChatSignInWithoutABoundPhoneGoesOnToBindOne() {
        // WeChat is offered on the public servers only: no private server is set.
        ServerConfig.serverUrl = ""
        val select = Robolectric.buildActivity(LoginSelectActivity::class.java).setup().get()
        select.findViewById<View>(R.id.ivReadAgree).performClick()
        select.findViewById<View>(R.id.btnWechatLogin).performClick()
        val weChat = nextStartedActivity()!!
        assertEquals(WXEntryActivity::class.java.name, weChat.component!!.className)
        // An answer that is not the API's (a network's own page) is shown as an error, not a crash.
        answers["/user/v1/sign-in/verify-wechat-code/"] = 200 to "<html>"
        Robolectric.buildActivity(WXEntryActivity::class.java, weChat).create()
        assertNull(nextStartedActivity())
        assertNotNull(ShadowToast.getTextOfLatestToast())
        server.takeRequest("/user/v1/sign-in/verify-wechat-code/")
        answers["/user/v1/sign-in/verify-wechat-code/"] = 403 to """{"code":"UserNotBindPhoneNumber","message":"bind a phone"}"""
        Robolectric.buildActivity(WXEntryActivity::class.java, weChat).create()

        val bind = nextStartedActivity()!!
        assertEquals(LoginActivity::class.java.name, bind.component!!.className)
        val code = server.takeRequest("/user/v1/sign-in/verify-wechat-code/").path!!.substringAfter("/user/v1/sign-in/verify-wechat-code/").substringBefore('?')
        assertEquals(code, bind.getStringExtra("key_code"))
    }
}
