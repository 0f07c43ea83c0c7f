/*
 * Logs in with the user stores opened, lets the recent-files repository load when the organization
 * is entered, and checks what it keeps from a mocked recently-used answer. The answer holds two
 * entries, but only one of them survives into the list, and its folder and key are built from its
 * path array. The repository sets its source on its own schedule, so the test waits for it before
 * reading the flow.
 */
package app.recent

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 113: the recently-used list that IBFileOpt.IRecent loads when an organization is entered.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecentMediaTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun enteringAnOrganizationLoadsItsRecentFilesWithTheirFolders() = runBlocking {
        server.answerByPath({ MockResponse().setBody("[]") }) {
            if (it.path!!.contains("recently-used")) MockResponse().setBody("""{"totalNum":2,"contents":[{"spaceId":"s1","name":"a.txt","path":["docs","a.txt"],"visible":true},
                   {"spaceId":"s1","name":"lost.txt","path":[]}]}""") else null
        }
        registerBlocksAsAppComponent()
        // As AppUserObserver does on login: the user's databases open and the recent list registers.
        smsLoginAndEnter(openUserStores = true)

        val recent = findBlock<IBFileOpt.IRecent>() as RecentMediaRepository
        val content = withTimeout(5000) {
            // The loop waits until the repository has a source; the flow is then read until it
            // emits a non-empty list.
            while (recent.recentSource == null) Thread.sleep(20)
            recent.flow.first { it.items.isNotEmpty() }
        }
        val item = content.items.single()
        // From the path ["docs","a.txt"] the folder becomes "docs", and the key joins it with the
        // name as "docs/a.txt".
        assertEquals(listOf("a.txt", "docs", "docs/a.txt"), listOf(item.name, item.path, item.smhkey))
        // Two entries came back against a totalNum of 2, and no further page is expected.
        assertFalse(recent.hasMore())
    }
}
