/*
 * Checks that the search-history block and the search-results block each work only while a user is
 * logged in. Each test starts logged in, because setUp looks up IBSearch and then logs in.
 * tearDown logs out again. The first test writes history through SearchService.searchDatabase and
 * sees it set to null by logout. The second stores one result in SearchMediaService's database and
 * moves its file path through IBSearch.IMedia. After logout, a further move throws
 * ErrorCodes.DATABASE_NOT_FOUND.
 */
package app.account

import android.app.Application
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.model.InitSearchMedia
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext
import kotlinx.coroutines.flow.first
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

// Job 115, job 116: IBSearch (search history) and IBSearch.IMedia (results kept in step with file
// changes) as AppComponent registers them, opened by the account's login and closed by its logout.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchBlocksTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.answerByPath()
        registerBlocksAsAppComponent()
        // The result is not used. The call comes before smsLoginAndEnter, so the search block
        // already exists when the login happens.
        findBlock<IBSearch>()
        smsLoginAndEnter(organization = null)
    }

    @After
    fun tearDown() {
        // tearDown is not a suspend function, hence runBlocking. Logging out here leaves each test
        // finished logged out, even after a failed check.
        runBlocking { findBlock<IBAccount>().logout() }
        server.shutdown()
    }

    @Test
    fun historyIsTheLoggedInUsersUntilLogout() = runBlocking {
        // The database is set after the login in setUp, so the !! holds.
        SearchService.searchDatabase!!.insertHistory(SearchMediaHistory(keyword = "a", scope = null, types = listOf(SearchType.All)))
        // The first emission holds just the keyword inserted above.
        assertEquals(listOf("a"), SearchService.searchDatabase!!.observeSearch(6).first().map { it.keyword })

        findBlock<IBAccount>().logout()
        // Logout sets the history database back to null.
        assertNull(SearchService.searchDatabase)
    }

    @Test
    fun resultsFollowAMovedFileAndAreRefusedAfterLogout() = runBlocking {
        // Id 5 is the contextId that the stored result and observeSearchMediaContent(5) use.
        val context = SearchMediaContext.newBrokenSearchContext("lib", "s1", InitSearchMedia(listOf(SearchType.All), "a")).copy(id = 5)
        SearchMediaService.database.insertSearchMediaContent(SearchMediaContent(context, listOf(SearchMedia(
            spaceId = "s1", name = "x.txt", type = MediaType.file, creationTime = "", modificationTime = "",
            path = "a/x.txt", highLight = emptyList(), contextId = 5))))
        val media = findBlock<IBSearch.IMedia>()

        // The locator names space s1 and the stored path a/x.txt, so that one stored result is
        // rewritten to b/x.txt.
        media.updateSearchMediaPath(SMHMediaLocator("s1", "a/x.txt"), "b/x.txt")
        assertEquals("b/x.txt", SearchMediaService.database.observeSearchMediaContent(5).first()!!.items.single().path)

        findBlock<IBAccount>().logout()
        // runCatching captures the throw, and assertSame checks it is the
        // ErrorCodes.DATABASE_NOT_FOUND instance itself.
        assertSame(ErrorCodes.DATABASE_NOT_FOUND, runCatching { media.updateSearchMediaPath(SMHMediaLocator("s1", "b/x.txt"), "c") }.exceptionOrNull())
    }
}
