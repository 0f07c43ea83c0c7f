/*
 * Checks how UserSearchViewModel pages the temporary users against a MockWebServer. The setup
 * answers the temporary-user list with three users, two per page. The test sets pageSize to 2 to
 * match the server, passes user 2 in user_ids, and refreshes. It then checks the first request,
 * loads the next page and checks the merged rows.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.app.Application
import android.os.Bundle
import app.item.merge.UserSearchViewModel
import app.member.MemberViewData
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 62: the org-structure picker's "临时成员" tab (StructureFragment with isTemp) pages the
// organization's temporary users; members already in the group come checked and locked.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrgStructureTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds one user's JSON. The id is appended to both the phone number and the nickname, so
     * each user differs in them.
     */
    private fun user(id: Long) =
        """{"id":$id,"orgId":7,"countryCode":"+86","phoneNumber":"1380000000$id","nickname":"临时$id","teams":null}"""

    private fun page(total: Int, vararg ids: Long) =
        MockResponse().setBody("""{"totalNum":$total,"page":0,"pageSize":2,"contents":[${ids.joinToString(",") { user(it) }}]}""")

    @Before
    fun loggedIntoAnOrganization() {
        server.answerByPath {
            when {
                // Paths outside the temporary-user list get null. Within the list, a page=0 query
                // gets users 1 and 2 and any other query gets user 3, and both pages report
                // totalNum 3.
                !it.path!!.startsWith("/user/v1/temporary/7?") -> null
                it.path!!.contains("page=0") -> page(3, 1, 2)
                else -> page(3, 3)
            }
        }
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        smsLoginAndEnter(Organization(7, "企业"))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theTemporaryTabPagesTheUsersAndLocksThoseAlreadyInTheGroup() = runBlocking {
        val model = UserSearchViewModel(app)
        model.pageSize = 2
        model.parseArguments(Bundle().apply { putLongArray("user_ids", longArrayOf(2)) })
        model.refreshList(true)
        // takeRequest with this prefix fetches the list request, whose query must carry an empty
        // keyword, page 0 and page_size 2.
        assertTrue(server.takeRequest("/user/v1/temporary/").path!!.startsWith("/user/v1/temporary/7?keyword=&page=0&page_size=2"))
        // After 2 of the 3 users have loaded, another page must still be offered.
        assertTrue(model.canLoadMore())

        model.loadMore()
        val rows = model.memberList.value.map { it as MemberViewData }
        assertEquals(listOf(1L, 2L, 3L), rows.map { it.id })
        // Only user 2, the one passed in user_ids, may be both disabled and selected.
        assertEquals(listOf(false, true, false), rows.map { it.disabled && it.selected })
        assertTrue(rows.all { it.isTemp })
        // After 3 of the 3 users have loaded, no further page is offered.
        assertTrue(!model.canLoadMore())
    }
}
