/*
 * Runs the share calls against a MockWebServer whose answers are chosen by request path in
 * @Before, and stores rows in an in-memory Room database that is closed after each test. The
 * creating test checks the POST sent for organization 7 and the row kept under the server's id.
 * The listing test seeds a context for organization 7, refreshes a SharedMediaRepository built
 * from a local and a remote source, and reads its items back.
 */
package app.share

import androidx.room.Room
import app.sharedmedia.LocalSharedMediaSource
import app.sharedmedia.RemoteSharedMediaSource
import app.sharedmedia.SharedMediaRepository
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.db.SharedMediaDB
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Jobs 47 (create a share link) and 49 (my share links): the share calls of app.share and the
// list of app.sharedmedia against a local MockWebServer, with the shared_media tables in memory.
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * JUnit builds a new instance for each test, so each test starts with its own empty in-memory
     * database.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, SharedMediaDB::class.java).build()
    private val dao = db.sharedMediaDao()
    /**
     * Always hands out token "ut", and a refresh returns the same token, so every expected request
     * carries user_token=ut.
     */
    private val tokens = object : UserTokenProvider {
        override suspend fun provideUserToken() = UserToken("u1", "ut", System.currentTimeMillis(), 3600)
        override suspend fun refreshUserToken(invalidUserToken: UserToken, reason: RefreshTokenReason) = invalidUserToken
    }
    /**
     * A getter, so each use builds a fresh SMHUserCollection over the same provider.
     */
    private val collection get() = SMHUserCollection(app, tokens)

    @Before
    fun start() {
        server.answerByPath {
            // The query string is cut off before matching, so the user_token parameter does not
            // change which answer is picked.
            when (it.path!!.substringBefore("?")) {
                "/user/v1/share/7" -> MockResponse().setBody("""{"id":"41","expireTime":"2030-01-01T00:00:00Z","creationTime":"2025-01-01T00:00:00Z","code":"c41"}""")
                "/user/v1/share/7/list" -> MockResponse().setBody("""{"totalNum":2,"contents":[${share(9, "a.txt")},${share(10, "b.txt")}]}""")
                else -> null
            }
        }
    }

    @After
    fun stop() {
        server.shutdown()
        db.close()
    }

    /**
     * Builds the JSON of one share item; for example, share(9, "a.txt") gives an item with id 9,
     * which the list test expects back as shareId "9".
     */
    private fun share(id: Long, name: String) = """{"id":$id,"name":"$name","expireTime":"2030-01-01T00:00:00Z",
        "creationTime":"2025-01-01T00:00:00Z","disabled":false,"type":"file","fileType":"text","previewByDoc":false,
        "previewByCI":false,"previewAsIcon":false,"canPreview":true,"canDownload":true,"canSaveToNetDisc":false,"canModify":false}"""

    @Test
    fun aNewShareLinkIsCreatedAndKeptAmongMyShares() = runBlocking {
        val request = ShareMediaRequest("report.txt", emptyList(), "2030-01-01T00:00:00Z", "ab12", false, true, true, false, false)

        // Organization 7 sends the request to /user/v1/share/7, whose answer carries id 41 and
        // code c41.
        val result = ShareMediaTask(7, request, dao).load(app, collection)

        assertEquals("c41", result.code)
        val sent = server.takeRequest("/user/v1/share/")
        assertEquals("POST", sent.method)
        assertEquals("/user/v1/share/7?user_token=ut", sent.path)
        // The task stores the new share locally under the server's id "41", with the name taken
        // from the request.
        db.query("SELECT name FROM shared_media WHERE share_id = ?", arrayOf<Any?>("41")).use {
            it.moveToFirst()
            assertEquals("report.txt", it.getString(0))
        }
    }

    @Test
    fun myShareLinksAreFetchedStoredAndListed() = runBlocking {
        dao.addContext(SharedMediaContext(0, 7))
        // The context is read back rather than reusing the constructed one, so the repository gets
        // the row as the database stored it.
        val context = dao.findContextByOrganization(7)!!
        val repository = SharedMediaRepository(LocalSharedMediaSource(dao, context), RemoteSharedMediaSource(7, collection))

        assertEquals(true, repository.refresh().isSuccess)

        // Parsing requestUrl lets the encoded path and the user_token parameter be checked
        // separately.
        val sent = server.takeRequest("/user/v1/share/").requestUrl!!
        assertEquals("/user/v1/share/7/list", sent.encodedPath)
        assertEquals("ut", sent.queryParameter("user_token"))
        // Items come back in the server's order, 9 then 10.
        assertEquals(listOf("9", "10"), repository.observeItems().first()!!.items.map { it.shareId })
    }
}
