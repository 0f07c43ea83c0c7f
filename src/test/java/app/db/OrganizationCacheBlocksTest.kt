/*
 * Checks three organization cache blocks across a login. setUp starts the mock server and
 * registers the blocks as the app does. login looks up each block before the SMS login, so all
 * three exist when the session opens. The team tree context has to be created once and then found
 * again. After logout, the team search answers null, while the user search throws
 * DATABASE_NOT_FOUND.
 */
package app.db

import android.app.Application
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 101, job 102, job 103: the org caches as AppComponent registers them (ITeam, ISearchTeam,
// ISearchTeamUser), opened by the account's login and closed by its logout.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrganizationCacheBlocksTest {
    /**
     * Answers the login and the other calls that setUp and login make.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // The server is answering before the blocks are registered.
        server.answerByPath()
        registerBlocksAsAppComponent()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun login() {
        // Each block is fetched before login, so it is already created when the login happens; the
        // results are discarded.
        findBlock<IBOrganization.ITeam>(); findBlock<IBOrganization.ISearchTeam>(); findBlock<IBOrganization.ISearchTeamUser>()
        // null means the login enters no organization, so organization 7 appears only in the later
        // calls' arguments.
        smsLoginAndEnter(organization = null)
    }

    @Test
    fun teamTreeContextIsCreatedOnceAndFoundAgain() = runBlocking {
        login()
        val teams = findBlock<IBOrganization.ITeam>()
        // Team 3, named b, with ancestry a then b in organization 7; the path joins that list with
        // a slash into a/b.
        val created = teams.ensureTeamMediaContext(7, Team(3, "b", listOf("a", "b")))
        assertEquals("a/b" to 3L, created.path to created.teamId)
        // A second ensure with the same team returns the stored row with the same id instead of
        // adding another.
        assertEquals(created.id, teams.ensureTeamMediaContext(7, Team(3, "b", listOf("a", "b"))).id)
        // getTeamMediaContext takes the team id first and the organization id second.
        assertEquals(created, teams.getTeamMediaContext(3, 7))
    }

    @Test
    fun teamSearchIsKeptUntilLogout() = runBlocking {
        login()
        val search = findBlock<IBOrganization.ISearchTeam>()
        // The signature 7/x is the key that is read back below.
        search.insertSearchContext(SearchTeamContext(organizationId = 7, ancestorId = null, signature = "7/x", keyword = "x"))
        assertEquals("x", search.getSearchContextBySignature("7/x")?.keyword)

        findBlock<IBAccount>().logout()
        // After logout the same block answers null instead of the earlier row.
        assertNull(search.getSearchContextBySignature("7/x"))
    }

    @Test
    fun userSearchIsKeptUntilLogoutThenRefused() = runBlocking {
        login()
        val search = findBlock<IBOrganization.ISearchTeamUser>()
        search.insertSearchContext(SearchUserContext(organizationId = 7, teamId = 3, keyword = "y", signature = "7/3/y"))
        assertEquals("y", search.getSearchContextBySignature("7/3/y")?.keyword)

        findBlock<IBAccount>().logout()
        // runCatching captures the thrown error, and assertSame needs the very
        // ErrorCodes.DATABASE_NOT_FOUND instance, so this search throws where the team search
        // returned null.
        assertSame(ErrorCodes.DATABASE_NOT_FOUND, runCatching { search.getSearchContextBySignature("7/3/y") }.exceptionOrNull())
    }
}
