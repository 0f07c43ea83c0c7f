/*
 * Drives the company-code SSO and the enterprise-login rows of MoreLoginActivity through to the
 * screen that follows sign-in. A MockWebServer answers by path prefix, and setUp points
 * SMHUserService at it before any screen opens. signInPageAnswers stands in for the user on
 * SecureWebActivity by feeding its WebViewClient a redirect to a callback address that carries the
 * code. For the result-based Yufu flow, the tests hand the page's result back to YufuLoginActivity
 * themselves. The domain test reroutes SMHUserService to StandInServer instead.
 */
package com.tencent.cloud.smh.drive

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.SecureWebActivity
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

// Jobs 9 (SSO by company code) and 10 (Yufu by enterprise e-mail): more login ways, each signing in on the secure web
// page, which hands the sign-in code back to the login screen.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MoreLoginTest {
    /**
     * Any path that matches none of the prefixes gets a 404, so a request the app builds
     * differently from these prefixes makes that test fail.
     */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    // The trailing '?' makes the company code "acme" match only as a whole path
                    // segment followed by a query.
                    path.startsWith("/user/v1/sign-in/sso-login-redirect/acme?") ->
                        MockResponse().setBody("""{"url":"http://idp.example/sso?corp=acme"}""")
                    // The credential c1 is the code that the SSO test's callback address carries,
                    // so this answer arrives only if the app forwards that code with its sso_way.
                    path.startsWith("/user/v1/sign-in/verify-account-login/acme?credential=c1&sso_way=idp_code") ->
                        MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}""")
                    // The 302's Location is the address the sign-in page is expected to open.
                    path.startsWith("/user/v1/sign-in/yufu-endpoint/my-corp?type=tenantName") ->
                        MockResponse().setResponseCode(302).setHeader("Location", "http://idp.example/yufu")
                    // The 403 with UserNotBindPhoneNumber is what sends the Yufu test on to phone
                    // binding instead of the organization picker.
                    path.startsWith("/user/v1/sign-in/verify-yufu-code/my-corp/y1?type=tenantName") ->
                        MockResponse().setResponseCode(403).setBody("""{"code":"UserNotBindPhoneNumber","message":"bind a phone"}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }

    @Before
    fun setUp() {
        dropBlockRegistry()
        BitmapThreshold.enabled = false
        RuntimeEnvironment.getApplication()
        // The server is started before its hostName and port are read, so the base URL passed
        // below points at a live socket.
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
    }

    @After
    fun tearDown() {
        server.shutdown()
        // StandInServer is stopped after every test because the domain test starts it.
        StandInServer.stop()
    }

    /**
     * Opens MoreLoginActivity, taps the given row, and builds whatever activity that tap started,
     * checked against the expected type.
     */
    private fun <A : Activity> open(row: Int, type: Class<A>): A {
        val more = Robolectric.buildActivity(MoreLoginActivity::class.java).setup().get()
        more.findViewById<View>(row).performClick()
        return Robolectric.buildActivity(type, nextStartedActivity()!!).setup().get()
    }

    /** The sign-in page, as the login screen opened it, goes to the address that carries its answer (given the page's address). */
    private fun signInPageAnswers(answer: (String) -> String): SecureWebActivity {
        val started = nextStartedActivity()!!
        assertEquals(SecureWebActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(SecureWebActivity::class.java, started).setup().get()
        // The WebView is the container's first child; the cast fails the test if the page puts
        // anything else there.
        val webView = page.findViewById<ViewGroup>(R.id.webViewContainer).getChildAt(0) as WebView
        // Confirms that the page loaded exactly the address the login screen passed in its "url"
        // extra.
        assertEquals(started.getStringExtra("url"), shadowOf(webView).lastLoadedUrl)
        // Calling shouldOverrideUrlLoading directly imitates the identity provider redirecting the
        // main frame to the callback address, which the page is expected to intercept before
        // finishing.
        webView.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(answer(started.getStringExtra("url")!!))
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertTrue(page.isFinishing)
        return page
    }

    @Test
    fun ssoSignsInOnTheWebPageAndOffersTheOrganizations() {
        val sso = open(R.id.clSso, SSOLoginActivity::class.java)
        sso.findViewById<EditText>(R.id.editSSOInfo).setText("acme")
        sso.findViewById<View>(R.id.btnLogin).performClick()
        // The code c1 and sso_way idp_code in this address must reach the verify-account-login
        // request that the mock answers with an empty organization list.
        signInPageAnswers { "https://app.example/sso/callback?code=c1&sso_way=idp_code" }

        val picker = nextStartedActivity()!!
        assertEquals(ManagementEnterpriseActivity::class.java.name, picker.component!!.className)
        assertTrue(picker.getBooleanExtra("key_is_login", false))
    }

    @Test
    fun yufuHandsItsCodeToPhoneBindingWhenTheUserHasNoPhone() {
        val yufu = open(R.id.clYufu, YufuLoginActivity::class.java)
        yufu.findViewById<EditText>(R.id.editSSOInfo).setText("my-corp")
        yufu.findViewById<View>(R.id.btnLogin).performClick()
        val page = signInPageAnswers { "https://app.example/yufu/callback?code=y1&state=s1" }
        // The page's result is not delivered back on its own here, so the test takes the intent
        // the Yufu screen started for a result and replays the page's result code and data into
        // it.
        val request = shadowOf(yufu).nextStartedActivityForResult.intent
        shadowOf(yufu).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)

        val bind = nextStartedActivity()!!
        assertEquals(LoginActivity::class.java.name, bind.component!!.className)
        // The code y1 comes from the callback's code parameter and is passed on after the server's
        // UserNotBindPhoneNumber answer.
        assertEquals("y1", bind.getStringExtra("key_code"))
        assertEquals("my-corp", bind.getStringExtra("key_tenantName"))
        // One tap, one login screen.
        assertNull(nextStartedActivity())
    }

    // Job 10 by domain, against the server stand-in: the short domain typed finds the organisation's sign-in page on the stand-in, whose
    // redirect hands its code back; the code goes on to phone binding for that domain.
    @Test
    fun yufuByDomainOpensTheOrganizationsPageAndGoesOnToPhoneBinding() {
        // The base address that StandInServer.start returns replaces the MockWebServer for this
        // test only.
        SMHUserService.initRetrofit(StandInServer.start())
        val yufu = open(R.id.clYufu, YufuLoginActivity::class.java)
        // This tap switches the login way; key_type "domain" asserted below checks that the switch
        // took effect.
        yufu.findViewById<View>(R.id.tvLoginWay).performClick()
        yufu.findViewById<EditText>(R.id.editSSOInfo).setText("xinghe")
        yufu.findViewById<View>(R.id.btnLogin).performClick()
        val page = signInPageAnswers { url -> (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location") }
        val request = shadowOf(yufu).nextStartedActivityForResult.intent
        shadowOf(yufu).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)

        val bind = nextStartedActivity()!!
        assertEquals(LoginActivity::class.java.name, bind.component!!.className)
        assertEquals("domain", bind.getStringExtra("key_type"))
        assertEquals("xinghe", bind.getStringExtra("key_tenantName"))
    }
}
