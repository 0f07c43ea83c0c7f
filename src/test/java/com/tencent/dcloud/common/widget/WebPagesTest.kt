/*
 * Tests the app's web screens under Robolectric: the H5 page opened from the software licence
 * link, its file chooser, which agreement URL a private server gets, the help WebActivity and the
 * SecureWebActivity bridge. appStarted runs before each test and sets up resources, the
 * environment with a null server URL, and the DNS SDK. open starts a screen from a bare host
 * activity and checks that the intent names the expected class. It then builds that activity and
 * keeps its controller in opened for tests that drive the lifecycle further.
 */
package com.tencent.dcloud.common.widget

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import app.env.AppEnv
import app.lag.ServerConfig
import app.login.PrivacySoftwareSpan
import bitmap.BitmapThreshold
import dns.DnsSdk
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.config.localconfig.Privacy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebPagesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun appStarted() {
        // The splash screen clears this once the app has started; screens opened before that restart the app.
        BitmapThreshold.enabled = false
        // What the app's initializer sets up before any screen opens.
        ResourcesUtils.init(app)
        AppEnv.init(app)
        // Cleared before each test because the private-server test sets it, and otherwise the
        // resolved host in the next test could follow that value.
        ServerConfig.serverUrl = null
        // The DNS SDK gets the API host that AppEnv resolves once the server URL has been cleared.
        DnsSdk.init(app, AppEnv.resolveHost().apiHost)
    }

    /**
     * The reified A lets the expected class name be compared at runtime, and the lambda receives
     * the host activity that starts the screen.
     */
    private inline fun <reified A : Activity> open(launch: (Activity) -> Unit): A {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launch(host)
        val intent: Intent = shadowOf(host).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        // The controller is stored before setup, so a test can later pause, stop and destroy this
        // same activity.
        return Robolectric.buildActivity(A::class.java, intent).also { opened = it }.setup().get()
    }

    /**
     * Set by every open call. Reading it before any call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var opened: ActivityController<out Activity>

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.tvToolBarTitle).text.toString()

    /**
     * The web view is found among the children of webViewContainer rather than by its own id, and
     * single fails unless there is exactly one WebView child.
     */
    private fun agentWebView(activity: Activity): WebView {
        val container = activity.findViewById<android.view.ViewGroup>(R.id.webViewContainer)
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<WebView>().single()
    }

    @Test
    fun theSoftwareLicenceLinkOpensTheAgreementInTheH5Page() {
        val page = open<CommonH5Activity> { PrivacySoftwareSpan(it, Privacy()).onClick(View(it)) }
        assertEquals(app.getString(R.string.widget_privacy_software_grant), title(page))
        assertEquals(Privacy.URL_SERVICE_PROTOCOL, shadowOf(page.findViewById<WebView>(R.id.wvContent)).lastLoadedUrl)
        // Leaving the page lets its web view go.
        val webView = page.findViewById<WebView>(R.id.wvContent)
        // Destroying the activity must leave about:blank as the last URL loaded into the web view
        // captured before.
        opened.pause().stop().destroy()
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aFileInputOnTheH5PageOpensThePickerForTheTypeItAccepts() {
        val page = open<CommonH5Activity> { PrivacySoftwareSpan(it, Privacy()).onClick(View(it)) }
        val webView = page.findViewById<WebView>(R.id.wvContent)
        // Minimal parameters that ask for a single PDF file, with no title, no filename hint and
        // no intent of their own.
        val documents = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("application/pdf")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent(): Intent? = null
        }
        // Returning true means the client takes the callback and handles the chooser itself.
        assertTrue(shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, ValueCallback<Array<Uri>> {}, documents))
        val picker = shadowOf(page).nextStartedActivityForResult
        // The picker must use the page's fileChooserRequestCode and pass the accepted types as
        // EXTRA_MIME_TYPES.
        assertEquals(page.fileChooserRequestCode, picker.requestCode)
        assertEquals(listOf("application/pdf"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
    }

    @Test
    fun aPrivateServerGetsThePrivateAgreementAndAListedOneTheRegular() {
        // As the private-server settings page stores a server.
        val server = "https://drive.intranet.example"
        ServerConfig.serverUrl = server
        // Both the in-memory URL and the stored server preference are set before Privacy is built.
        AppEnv.envSp.edit().putString("server", server).commit()
        assertEquals(Privacy.URL_PRIVATE_SERVICE_PROTOCOL, Privacy().softwareAgreement)
        // Once the same URL is in publicServerList, a new Privacy chooses the regular agreement
        // instead.
        AppEnv.publicServerList.add(server)
        assertEquals(Privacy.URL_SERVICE_PROTOCOL, Privacy().softwareAgreement)
    }

    @Test
    fun theHelpPageShowsItsTitleAndLoadsItsUrl() {
        val page = open<WebActivity> { WebActivity.starter.start(it, "权限说明", "https://help.example/permission") }
        assertEquals("权限说明", title(page))
        assertEquals("https://help.example/permission", shadowOf(agentWebView(page)).lastLoadedUrl)
    }

    @Test
    fun theSecurePageAnswersTheBridgeProbeAndRefusesUnknownCalls() {
        val page = open<SecureWebActivity> { SecureWebActivity.start(it, "账号注销", "https://secure.example/deregister") }
        assertEquals("https://secure.example/deregister", shadowOf(agentWebView(page)).lastLoadedUrl)
        val webView = agentWebView(page)
        val chrome = shadowOf(webView).webChromeClient!!

        // The bridge message is the #js_invoke# prefix followed by JSON that names the call, the
        // session and the callback id.
        val probe = """#js_invoke#{"sessionId":"s1","callbackId":7,"funcName":"isTcsWebview","paramStr":"{}"}"""
        // Returning true tells the WebView that the client has handled the confirm call.
        assertTrue(chrome.onJsConfirm(webView, null, probe, null))
        val reply = shadowOf(webView).lastEvaluatedJavascript
        // The reply is a javascript: URL that calls handleMessageFromTcs with onCallback, and it
        // sends the callback id back as the string 7.
        assertTrue(reply, reply.startsWith("javascript:handleMessageFromTcs('onCallback'"))
        assertTrue(reply, reply.contains("\"callbackId\":\"7\"") && reply.contains("\"ret\":\"true\""))

        val unknown = """#js_invoke#{"sessionId":"s1","callbackId":8,"funcName":"noSuchCall","paramStr":"{}"}"""
        assertTrue(chrome.onJsConfirm(webView, null, unknown, null))
        // The looper is idled before the reply is read, since the error reply may be posted to the
        // main looper rather than evaluated at once.
        shadowOf(Looper.getMainLooper()).idle()
        val error = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(error, error.contains("\"callbackId\":\"8\"") && error.contains("no exist interface"))
    }
}
