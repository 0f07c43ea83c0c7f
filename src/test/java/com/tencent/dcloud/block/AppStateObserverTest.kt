/*
 * Answers the lookup of organization 7 with a renamed organization, then registers the blocks and
 * logs in to organization 7. The process lifecycle is then driven by hand: ON_START must lead to
 * that lookup and leave the organization manager's syncJob active, and ON_STOP must cancel that
 * same job.
 */
package com.tencent.dcloud.block

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.OrganizationManagerImpl
import app.service.findBlock
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 93: once an organization is entered, the app coming to the foreground starts the periodic
// organization refresh and going to the background stops it.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStateObserverTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theForegroundRefreshesTheOrganizationAndTheBackgroundStopsIt() {
        server.answerByPath {
            // The prefix ends in "?", so only the organization request that carries a query string
            // gets this body; all other requests fall through to the sign-in answer or "{}".
            if (it.path!!.startsWith("/user/v1/organization/7?")) MockResponse().setBody("""{"id":7,"name":"新名字"}""") else null
        }
        registerBlocksAsAppComponent()
        smsLoginAndEnter(Organization(7, "企业"))
        val organizations = findBlock<IBOrganization>() as OrganizationManagerImpl
        // Runs the work the login posted to the main thread, so its requests are made before the
        // queue is drained.
        shadowOf(Looper.getMainLooper()).idle()

        // requestCount is the number of requests received so far. Taking that many empties the
        // queue, so the takeRequest below can only match a request made after ON_START.
        repeat(server.requestCount) { server.takeRequest() } // those of the login
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // dropBlockRegistry left the process lifecycle at CREATED, so this moves it to STARTED and
        // notifies its observers.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Waits up to 5 s for each request and skips requests to other paths until one to
        // organization 7 arrives.
        server.takeRequest("/user/v1/organization/7")
        assertTrue(organizations.syncJob!!.isActive)

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // The same job object checked after ON_START must now be cancelled.
        assertTrue(organizations.syncJob!!.isCancelled)
    }
}
