/*
 * Answers organization 7's feed list path from a counter. The first request gets a page with id 1
 * and hasMore true, and later ones get id n with hasMore false. Every request body is kept in
 * feedBodies. getFeedList is called twice and then once with reset, and the stored bodies show
 * which call sent the marker from the page before.
 */
package app.feed

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.dcloud.common.protocol.iblock.IBFeed
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 120: the IBFeed block as AppComponent registers it: a space's activity feed in the entered
// organization, paged on from the last marker until a refresh starts over.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedBlockTest {
    /**
     * Answers the feed path and leaves other paths to answerByPath's defaults.
     */
    private val server = MockWebServer()
    /**
     * Appended to from the server's thread and read by the test.
     */
    private val feedBodies = mutableListOf<String>()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each page gives m followed by its id as its next marker; the same id is used for its single
     * entry.
     */
    private fun page(id: Int, more: Boolean) = """{"searchId":"x","hasMore":$more,"searchFinished":false,"total":{"value":2},
        "newNextMarker":"m$id","contents":[{"id":$id,"logType":"user","operationTime":"t","action":"a","actionType":"Login","orgId":7,"spaceId":"s1"}]}"""

    @Test
    fun aSpaceFeedPagesOnFromTheLastMarkerAndARefreshStartsOver() = runBlocking {
        server.answerByPath {
            // The lock keeps the body list and its size in step if requests overlap.
            if (it.path!!.startsWith("/user/v1/dynamic/7/list")) synchronized(feedBodies) {
                feedBodies += it.body.readUtf8()
                MockResponse().setBody(page(feedBodies.size, feedBodies.size == 1))
            } else null
        }
        registerBlocksAsAppComponent()
        smsLoginAndEnter()
        val feed = findBlock<IBFeed>()

        val first = feed.getFeedList("s1")
        // On the first call both flags are true and the entries hold id 1.
        assertEquals(Triple(true, true, listOf(1L)), Triple(first.first, first.second, first.third.map { it.id }))
        val second = feed.getFeedList("s1")
        // On the second call both flags are false and the entries hold id 2.
        assertEquals(Triple(false, false, listOf(2L)), Triple(second.first, second.second, second.third.map { it.id }))
        // The first request carries no marker, and the second carries m1, the marker from page 1.
        assertEquals(listOf(false, true), feedBodies.map { it.contains("m1") })

        // A reset call reports true in its first flag again, as the first page did.
        assertEquals(true, feed.getFeedList("s1", reset = true).first)
    }
}
