/*
 * Tests CooperationImpl against queued MockWebServer responses, with the organization block
 * stubbed to return id 7 and the account block to return a token provider with token tk. Responses
 * are used in queue order, so each test must enqueue them in the order CooperationImpl sends its
 * requests. Paths are checked for the organization id and the user_token query.
 */
package cooperation

import android.app.Application
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.putBlock
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Cooperation groups (job 114) through the ICooperation block against a local server: a group
// invite reuses the group's code, a new one is made only when there is none, and server errors
// come back as failures.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CooperationImplTest {

    private val server = MockWebServer()

    /**
     * Token provider that always returns token tk; a refresh gives back the same token.
     */
    private val tokens = object : UserTokenProvider {
        override suspend fun provideUserToken() = UserToken("u1", "tk", System.currentTimeMillis(), 3600)
        override suspend fun refreshUserToken(invalidUserToken: UserToken, reason: RefreshTokenReason) = invalidUserToken
    }

    @Before
    fun start() {
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        // The stubs answer by method name and return null for any other method.
        putBlock(IBOrganization::class.java) { name, _ -> if (name == "ensureCurrentOrganizationId") 7L else null }
        putBlock(IBAccount::class.java) { name, _ -> if (name == "getUserTokenProvider") tokens else null }
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun anInviteReusesTheGroupsCodeAndMakesANewOneOnlyWhenThereIsNone() = runBlocking {
        val cooperation = CooperationImpl()
        // The first invite uses the first two answers: a lookup finding code "old", then a 204 for
        // the edit. The second invite gets a 404 InviteCodeNotFound for its lookup, then "new"
        // from the create call.
        server.enqueue(MockResponse().setBody("""{"code":"old"}"""))
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"code":"InviteCodeNotFound","message":"none"}"""))
        server.enqueue(MockResponse().setBody("""{"code":"new"}"""))

        assertEquals("old", cooperation.inviteToGroup(5, 2, true, "2030-01-01").getData())
        assertEquals("/user/v1/invite/7/invite-to-group/5?user_token=tk", server.takeRequest().path)
        val edit = server.takeRequest()
        assertEquals("POST /user/v1/invite/7/edit/old?user_token=tk", "${edit.method} ${edit.path}")
        val body = edit.body.readUtf8()
        // The edit body must carry role id 2, the expire time and the enabled flag given to
        // inviteToGroup.
        assertTrue(body, body.contains("\"authRoleId\":2") && body.contains("\"expireTime\":\"2030-01-01\"") && body.contains("\"enabled\":true"))

        assertEquals("new", cooperation.inviteToGroup(5, 3, false, "").getData())
        // Skips the second invite's lookup request, so the next request taken is the create call.
        server.takeRequest()
        val create = server.takeRequest()
        assertEquals("PUT /user/v1/invite/7/invite-to-group?user_token=tk", "${create.method} ${create.path}")
    }

    @Test
    fun serverErrorsComeBackAsFailuresAndAFailedGroupListIsAnEmptyPage() = runBlocking {
        val cooperation = CooperationImpl()
        // The 403 answers exitGroup; the bare 500 answers the group-list request.
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"code":"NoPermission","message":"no"}"""))
        server.enqueue(MockResponse().setResponseCode(500))

        assertFalse(cooperation.exitGroup(5).isSuccess)
        val page = cooperation.getCooperationGroup(2, 20)
        // A failed list still returns a page object with the requested page and page size, zero
        // total and no contents.
        assertEquals(listOf(2, 20), listOf(page.page, page.pageSize))
        assertEquals(0L, page.totalNum)
        assertTrue(page.contents.isEmpty())
    }
}
