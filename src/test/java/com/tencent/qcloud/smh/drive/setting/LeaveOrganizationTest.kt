/*
 * Tests account deregistration and the enterprise detail page while signed in to an enterprise
 * organization built from JSON. A MockWebServer answers every user-service request and records its
 * path. Each test first clears the block registry and points the user service's Retrofit at that
 * server, then signIn saves a token and logs into organization 7 with the role under test. The
 * role decides what happens: a member is sent to a web page, and a superAdmin gets a hand-over
 * notice. Leaving another enterprise sends a deregister request carrying that enterprise's id.
 */
package com.tencent.qcloud.smh.drive.setting

import android.app.Activity
import com.tencent.cloud.smh.drive.idleUntil
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.account.AccountImpl
import app.dialog.ConfirmDialog
import app.service.findBlock
import bitmap.BitmapThreshold
import com.google.gson.Gson
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.drive.nextStartedActivity
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SecureWebActivity
import com.tencent.qcloud.smh.drive.setting.privacy.AccountInfoActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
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

// Jobs 14 (deregister the account) and 17 (the enterprise detail page: switch into it or leave it), signed in to
// enterprise organization 7.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LeaveOrganizationTest {
    /**
     * The list is synchronized because paths are added on MockWebServer's threads while the test
     * reads the list.
     */
    private val paths = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.path!!
                // Deregister requests get an empty body; every other request gets the same user
                // JSON, whatever it asked for.
                return MockResponse().setBody(if (request.path!!.startsWith("/user/v1/deregister/")) "" else """{"id":"u1","countryCode":"86","role":"member"}""")
            }
        }
    }

    /**
     * Builds the Organization through Gson so that nested fields such as editionFlag and
     * orgUser.role are filled in. With id 8 the name is "公司8", which the detail test checks.
     */
    private fun enterprise(id: Long, role: String) = Gson().fromJson("""{"id":$id,"name":"公司$id",""" +
        """"extensionData":{"editionConfig":{"editionFlag":"enterprise"}},"orgUser":{"role":"$role"}}""", Organization::class.java)

    /**
     * The token is saved before the organization login, and runBlocking returns only once
     * loginOrganization has finished.
     */
    private fun signIn(role: String) = runBlocking {
        (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("u1", "tk", System.currentTimeMillis(), 3600))
        findBlock(IBOrganization::class.java).loginOrganization(enterprise(7, role), false)
    }

    @Before
    fun setUp() {
        // The block registry is cleared before the Retrofit setup, for each test.
        dropBlockRegistry()
        BitmapThreshold.enabled = false
        // With LazyLoad.ON the application is created on first use, so this call makes it exist
        // before the service setup.
        RuntimeEnvironment.getApplication()
        SMHUserService.initRetrofit(server.url("/").toString().trimEnd('/'))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aMemberDeregistersOnTheWebPageAndASuperAdminIsToldToHandOverFirst() {
        signIn("member")
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.tvRemoveAccount).performClick()
        val page = nextStartedActivity()!!
        assertEquals(SecureWebActivity::class.java.name, page.component!!.className)
        assertEquals("账号注销", page.getStringExtra("title"))

        // Signs in again as superAdmin to the same organization, then taps again on the info page
        // that was built for the member.
        signIn("superAdmin")
        info.findViewById<View>(R.id.tvRemoveAccount).performClick()
        // The notice is a ConfirmDialog tagged "exitTeam" that appears asynchronously, so the test
        // polls for it.
        assertTrue(idleUntil { info.supportFragmentManager.findFragmentByTag("exitTeam") != null })
        val notice = (info.supportFragmentManager.findFragmentByTag("exitTeam") as ConfirmDialog).requireDialog()
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.tvContent).visibility)
        assertTrue(notice.findViewById<TextView>(R.id.tvContent).text.startsWith("退出企业需转交超级管理员账号"))
    }

    @Test
    fun anotherEnterpriseCanBeSwitchedToOrLeft() {
        signIn("member")
        val detail = Robolectric.buildActivity(EnterpriseActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            EnterpriseActivity::class.java).putExtra("organization", enterprise(8, "member"))).setup().get()
        assertEquals("公司8", detail.findViewById<TextView>(R.id.tvEnterpriseName).text.toString())
        // The switch button is shown for enterprise 8 while the session is in enterprise 7.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btnSwitch).visibility)

        detail.findViewById<View>(R.id.btnSignOut).performClick()
        // Idles so the confirm dialog fragment is committed before it is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (detail.supportFragmentManager.findFragmentByTag("ConfirmSignOutDialog") as ConfirmDialog)
            .requireDialog().findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(idleUntil { detail.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // The deregister path carries the id of the enterprise being left, 8, followed by a query
        // string.
        assertTrue(paths.any { it.startsWith("/user/v1/deregister/8?") })
    }
}
