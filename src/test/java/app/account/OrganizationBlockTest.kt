/*
 * Checks that the organization block lists the user's organizations with the user token, enters
 * the one picked, tells its observer, and hands out that organization's library id. A new
 * OrganizationManagerImpl then plays the next start and must find organization 8 from what the
 * first one stored. The observer only collects ids, so the test can check exactly one entry and
 * which one it was.
 */
package app.account

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 100: the IBOrganization block as AppComponent registers it: list the user's organizations,
// enter one, find it again at the next start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrganizationBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theChosenOrganizationIsEnteredAndRestoredAtTheNextStart() = runBlocking {
        server.answerByPath {
            // Cutting at "?" matches only the list path itself. /user/v1/organization/8 therefore
            // falls to answerByPath's own answers.
            when (it.path!!.substringBefore("?")) {
                "/user/v1/organization" -> MockResponse().setBody("""[{"id":7,"name":"A","libraryId":"lib7"},{"id":8,"name":"B","libraryId":"lib8"}]""")
                else -> null
            }
        }
        registerBlocksAsAppComponent()
        // Logs in without entering an organization, so the observer later hears only the entry
        // made by this test.
        smsLoginAndEnter(organization = null)
        val organizations = findBlock<IBOrganization>()
        val entered = mutableListOf<Long>()
        organizations.registerOrganizationObserver(object : OrganizationObserver {
            override fun onOrganizationLogin(organization: Organization) { entered += organization.id }
            override fun onOrganizationLogout() {}
        })

        // The list comes back in the stub's order: 7 "A", then 8 "B".
        val listed = (organizations.listAllOrganizations(true) as SMHResult.Success).value
        // takeRequest matches by prefix; the user token "tok" is sent as the user_token query
        // parameter.
        assertEquals("/user/v1/organization?user_token=tok", server.takeRequest("/user/v1/organization?").path)
        // listed[1] is organization 8, with library id "lib8".
        assertTrue(organizations.loginOrganization(listed[1], true) is SMHResult.Success)
        assertEquals("/user/v1/organization/8?user_token=tok", server.takeRequest("/user/v1/organization/8").path)
        // One callback, for organization 8 only.
        assertEquals(listOf(8L), entered)
        // The library id comes from the entered organization's libraryId.
        assertEquals("lib8", organizations.ensureCurrentLibraryId())

        // The next start enters the same organization without asking the server.
        val restarted = OrganizationManagerImpl()
        // This instance was never given an organization, so a Success means the entry made above
        // was stored.
        assertTrue(restarted.loginOrganizationWithLocalStore(false) is SMHResult.Success)
        assertEquals(8L, restarted.currentOrganization?.id)
    }
}
