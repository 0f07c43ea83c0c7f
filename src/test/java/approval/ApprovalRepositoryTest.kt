/*
 * Exercises ApprovalRepository with the user API pointed at a MockWebServer, and with organization
 * and account blocks registered that answer only the calls it needs: organization 7 and a token
 * provider that gives out "tk". MockWebServer serves queued responses in order and hands requests
 * back in order, so each test queues its responses in the order of its calls. The tests cover
 * paging state for each list type, retrying after a failure, agree and reject, the apply PUT, and
 * the role-name cache.
 */
package approval

import android.app.Application
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.drive.putBlock
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.ApprovalListType
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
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

// Approvals (job 63) and applying for permission (job 64) through the IBApproval block against a local server: paging, refresh, agree.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApprovalRepositoryTest {

    private val server = MockWebServer()

    private val tokens = object : UserTokenProvider {
        override suspend fun provideUserToken() = UserToken("u1", "tk", System.currentTimeMillis(), 3600)
        override suspend fun refreshUserToken(invalidUserToken: UserToken, reason: RefreshTokenReason) = invalidUserToken
    }

    @Before
    fun start() {
        // Started explicitly so hostName and port exist before the base URL is built from them.
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        // The block answers by method name: getCurrentOrganization gives organization 7, and any
        // other call gets null.
        putBlock(IBOrganization::class.java) { name, _ -> if (name == "getCurrentOrganization") Organization(7, "org") else null }
        putBlock(IBAccount::class.java) { name, _ -> if (name == "getUserTokenProvider") tokens else null }
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Builds a page with the given total and one item for each applyNo; page(3, "a3") is a second
     * page that completes a total of 3.
     */
    private fun page(total: Int, vararg applyNo: String) = MockResponse().setBody(
        """{"totalNum":$total,"contents":[${applyNo.joinToString(",") { """{"applyNo":"$it","canAuditUsers":[],"auditStatus":1,"creationTime":"t","roleId":1}""" }}]}"""
    )

    @Test
    fun pendingApprovalsPageOnUntilAllAreLoadedAndRefreshStartsAgain() = runBlocking {
        val repository = ApprovalRepository()
        server.enqueue(page(3, "a1", "a2"))
        server.enqueue(page(3, "a3"))
        server.enqueue(page(3, "a1"))

        // A refresh fetches page 1 and gets 2 of 3 items, so more remain.
        assertEquals(listOf("a1", "a2"), repository.getApprovalList(ApprovalListType.PENDING_LIST, true, OrderDirection.ASC).map { it.applyNo })
        assertTrue(repository.hasMore(ApprovalListType.PENDING_LIST))
        // A non-refresh call fetches page 2 and adds a3 to the first two, giving 3 of 3 and no
        // more pages.
        assertEquals(3, repository.getApprovalList(ApprovalListType.PENDING_LIST, false, OrderDirection.ASC).size)
        assertFalse(repository.hasMore(ApprovalListType.PENDING_LIST))
        // A refresh starts again at page 1 and replaces the list instead of adding to it.
        assertEquals(listOf("a1"), repository.getApprovalList(ApprovalListType.PENDING_LIST, true, OrderDirection.ASC).map { it.applyNo })
        // MY_LIST was never fetched, so it reports no more pages; paging is tracked for each list
        // type.
        assertFalse(repository.hasMore(ApprovalListType.MY_LIST))

        val first = server.takeRequest().path!!
        assertTrue(first, first.startsWith("/user/v1/authority/7/apply/list?"))
        assertTrue(first, first.contains("page=1") && first.contains("page_size=20") && first.contains("status="))
        assertTrue(server.takeRequest().path!!.contains("page=2"))
        assertTrue(server.takeRequest().path!!.contains("page=1"))
    }

    @Test
    fun aFailedFetchLeavesTheListFreeToFetchAgain() = runBlocking {
        val repository = ApprovalRepository()
        // The first fetch gets a 500 and the second a valid page.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(page(1, "a1"))

        assertTrue(runCatching { repository.getApprovalList(ApprovalListType.MY_LIST, false, OrderDirection.ASC) }.isFailure)
        // The retry after the failure goes through and returns a1.
        assertEquals(listOf("a1"), repository.getApprovalList(ApprovalListType.MY_LIST, false, OrderDirection.ASC).map { it.applyNo })
    }

    @Test
    fun agreeAndRejectPostTheDecisionForTheApplication() = runBlocking {
        val repository = ApprovalRepository()
        // Both decisions are answered with 204 and no body.
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setResponseCode(204))

        repository.agreeApproval("n1")
        repository.rejectApproval("n2")

        // The decision is sent as a bare query key, agree or disagree, before the token.
        assertEquals("/user/v1/authority/7/apply/n1?agree&user_token=tk", server.takeRequest().path)
        assertEquals("/user/v1/authority/7/apply/n2?disagree&user_token=tk", server.takeRequest().path)
    }

    @Test
    fun applyingSubmitsTheRequestAndRoleNamesComeFromACacheFilledOnlyBySuccess() = runBlocking {
        var roleCalls = 0
        // Counts getRoleList calls: the first call fails, and every later call succeeds with two
        // roles.
        putBlock(IBFileOpt::class.java) { name, _ ->
            if (name != "getRoleList") null
            else if (++roleCalls == 1) SMHResult.Failure(RuntimeException("offline"))
            else SMHResult.Success(listOf(Role(1, "编辑者"), Role(2, "可预览可上传者")))
        }
        val repository = ApprovalRepository()
        server.enqueue(MockResponse().setBody("""{"applyNo":"n9","failedItems":[],"successItems":[]}"""))

        // createApply returns the applyNo from the response body.
        assertEquals("n9", repository.createApply("space1", listOf("a/b"), "need it", 2))
        val put = server.takeRequest()
        assertEquals("PUT /user/v1/authority/7/apply-directory-authority?user_token=tk", "${put.method} ${put.path}")
        assertTrue(put.body.readUtf8().contains("\"reason\":\"need it\""))

        // The first lookup fetches roles, the fetch fails, and the result is "-", with nothing
        // kept.
        assertEquals("-", repository.getPermissionName(1))
        // Nothing was cached, so this lookup fetches again, succeeds, and finds role 1.
        assertEquals("编辑者", repository.getPermissionName(1))
        // The seven-character role name comes back as its first six characters followed by "..".
        assertEquals("可预览可上传..", repository.getPermissionName(2))
        assertEquals("-", repository.getPermissionName(9))
        // Ids 2 and 9 were answered from the cached list without a third fetch; the unknown id 9
        // gives "-".
        assertEquals(2, roleCalls)
    }
}
