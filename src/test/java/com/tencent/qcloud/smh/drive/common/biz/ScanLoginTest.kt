/*
 * Scans a web-login QR code in ScanActivity and confirms it in ScanLoginActivity, with every
 * request going to a local MockWebServer that records the paths. The user service's Retrofit base
 * is pointed at that server before loginForTest. The scan result is handed straight to a
 * TargetListener rather than coming from a camera. The test then checks that the confirm screen
 * was started and that both the connect request and the login request reached the server with the
 * user token in their query.
 */
package com.tencent.qcloud.smh.drive.common.biz

import android.content.Intent
import android.os.Bundle
import android.view.View
import bitmap.BitmapThreshold
import app.dispatch.TargetListener
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.drive.nextStartedActivity
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cofile.R
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cloud.smh.drive.idleUntil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

// Job 13: a web login's QR code, scanned in the app, is checked with the server and confirmed on the next screen.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ScanLoginTest {
    /**
     * The list is synchronized because the dispatcher adds paths on MockWebServer's own threads
     * while the test reads it.
     */
    private val paths = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Answers every request with an empty JSON object and records its path including the
            // query string.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{}").also { paths += request.path!! }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aScannedWebLoginIsVerifiedThenConfirmed() {
        dropBlockRegistry()
        BitmapThreshold.enabled = false
        RuntimeEnvironment.getApplication()
        // The base URL is passed without the trailing slash that server.url("/") ends with.
        SMHUserService.initRetrofit(server.url("/").toString().trimEnd('/'))
        loginForTest()
        val scan = Robolectric.buildActivity(ScanActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScanActivity::class.java).putExtra("business", "login")).setup().get()
        // The scanner's answer, as the scan view hands it to the callback that ScanActivity registers.
        TargetListener(scan, 9).onScanSuccess(Bundle().apply { putString("result_content", "https://cofile.net/web/qr-connect/q1") })

        val confirm = nextStartedActivity()!!
        assertEquals(ScanLoginActivity::class.java.name, confirm.component!!.className)
        // The code q1 from the scanned content appears in the path, and the connect call has
        // already been made by the time the confirm screen is started.
        assertTrue(paths.contains("/user/v1/qr-code/7/connect/q1?user_token=tk"))
        // The confirm screen is built from the intent the scan started, so it gets whatever extras
        // the scan put there.
        val login = Robolectric.buildActivity(ScanLoginActivity::class.java, confirm).setup().get()
        login.findViewById<View>(R.id.btnLogin).performClick()
        // The test waits for the confirm screen to finish, and only then checks for the login
        // request.
        assertTrue(idleUntil { login.isFinishing })
        assertTrue(paths.contains("/user/v1/qr-code/7/login/q1?user_token=tk"))
    }
}
