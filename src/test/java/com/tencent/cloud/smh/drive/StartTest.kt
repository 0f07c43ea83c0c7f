/*
 * Covers the application class and SplashActivity at start: the privacy gate on first run,
 * agreeing or declining it, and a stored account whose organization check fails. The privacy tests
 * pass results back to the splash with receiveResult. The server tests first store a user token,
 * the last organization, the privacy flag and the network state, then start the splash against a
 * MockWebServer that matches exact paths including the query. A splash outcome that arrives
 * asynchronously is awaited with idleUntil.
 */
package com.tencent.cloud.smh.drive

import android.app.Activity
import android.view.View
import android.net.NetworkCapabilities
import android.widget.TextView
import app.account.AccountImpl
import app.deviceinfo.NetworkStateTracker
import app.dialog.ConfirmDialog
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import space.LastOrganizationCache
import app.privacy.PrivacyManager
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The host's part: its default network is up and checked, as a device tells the app. */
internal fun networkUp() {
    // The state is built from capabilities carrying NET_CAPABILITY_VALIDATED and pushed into the
    // tracker's flow, so code collecting that flow sees a checked network.
    NetworkStateTracker.stateFlow.value = NetworkStateTracker.buildState(ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }, true)
}


// Jobs 1 and 2: the manifest's Application (CoFileApp, which creates DriveApplicationLike) and the
// launcher SplashActivity, with its privacy gate; no organization or account is stored. Job 4: a stored
// account that the server finds under deregistration.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StartTest {

    @Test
    fun firstStartOpensThePrivacyTerms() {
        // The manifest's Application is expected to be CoFileApp.
        assertTrue(RuntimeEnvironment.getApplication() is CoFileApp)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(UserPrivacyActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun agreeingStoresTheConsentAndGoesOnToLoginSelect() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The privacy request is kept so its result can be delivered to the same splash.
        val request = nextStartedActivity()!!
        val privacy = Robolectric.buildActivity(UserPrivacyActivity::class.java, request).setup().get()
        privacy.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(privacy.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).resultCode)

        // Replaying RESULT_OK with no data into the splash is what makes it store the consent and
        // move on.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null)
        // Stored, not only remembered: a fresh reader of the store sees it.
        assertTrue(PrivacyManager(RuntimeEnvironment.getApplication()).privacyDialogShown)
        assertEquals(LoginSelectActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun decliningClosesTheAppAndAsksAgainNextTime() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // A canceled privacy result finishes the splash.
        shadowOf(splash).receiveResult(nextStartedActivity()!!, Activity.RESULT_CANCELED, null)
        assertTrue(splash.isFinishing)
        // After declining, the setting still asks for the privacy dialog.
        assertTrue(findBlock(IBSetting::class.java).shouldShowPrivacyDialog())
    }

    // Job 4: at a start with an account under deregistration, the splash's organization check tells the user so.
    @Test
    fun aDeregisteringAccountIsToldAtTheStart() {
        // The `when` compares whole paths, query included, so token "tk" and organization 7 must
        // match exactly; anything else gets a 404.
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                    "/user/v1/organization/7?user_token=tk" ->
                        MockResponse().setResponseCode(403).setBody("""{"code":"OrganizationUserUnderDeregister","message":"under deregister"}""")
                    "/user/v1/organization?user_token=tk" ->
                        MockResponse().setBody("""[{"id":7,"name":"甲公司","extensionData":{"editionConfig":{"editionFlag":"enterprise"}}}]""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // What the last run left: the user's token and organization.
        RuntimeEnvironment.getApplication()
        (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("u1", "tk", System.currentTimeMillis(), 3600))
        // The cache's userId "u1" matches the stored token's user, so the splash finds
        // organization 7 for this account.
        LastOrganizationCache().apply { userId = "u1" }.setLastOrganization(Organization(7, "甲公司"))
        // The privacy flag is set so the splash goes past the terms to the organization check.
        findBlock(IBSetting::class.java).setHasShowPrivacyDialog(true)
        // trimEnd('/') drops the slash that url("/") ends with, since the request paths already
        // begin with one.
        SMHUserService.initRetrofit(server.url("/").toString().trimEnd('/'))
        // The network is reported up before the splash is built.
        networkUp()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The "exit" dialog appears once the organization request's 403 has been handled, so the
        // test idles until it exists.
        assertTrue(idleUntil { splash.supportFragmentManager.findFragmentByTag("exit") != null })
        val message = (splash.supportFragmentManager.findFragmentByTag("exit") as ConfirmDialog).requireDialog().findViewById<TextView>(R.id.tvContent)
        assertEquals("当前账号已提交注销申请,待管理员审批", message.text.toString())
        server.shutdown()
    }

    // When the organizations can't be listed after such an answer, the splash goes on to the
    // organization page rather than staying.
    @Test
    fun aFailedOrganizationListAtTheStartOpensTheOrganizationPage() {
        // Only the request for organization 7 is answered with the deregistration 403; every other
        // path, the organization list included, gets a 500.
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                    "/user/v1/organization/7?user_token=tk" ->
                        MockResponse().setResponseCode(403).setBody("""{"code":"OrganizationUserUnderDeregister","message":"under deregister"}""")
                    else -> MockResponse().setResponseCode(500)
                }
            }
        }
        RuntimeEnvironment.getApplication()
        (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("u1", "tk", System.currentTimeMillis(), 3600))
        LastOrganizationCache().apply { userId = "u1" }.setLastOrganization(Organization(7, "甲公司"))
        findBlock(IBSetting::class.java).setHasShowPrivacyDialog(true)
        SMHUserService.initRetrofit(server.url("/").toString().trimEnd('/'))
        networkUp()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Here the splash finishes after the failed list and starts ManagementEnterpriseActivity,
        // with no dialog shown.
        assertTrue(idleUntil { splash.isFinishing })
        assertEquals(ManagementEnterpriseActivity::class.java.name, nextStartedActivity()!!.component!!.className)
        server.shutdown()
    }
}
