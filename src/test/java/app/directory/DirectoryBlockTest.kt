package app.directory

import android.app.Application
import app.db.session.FileDbHolder
import app.service.findBlock
import app.share2.SpaceManager
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 110: the IBFileOpt.IDirectory block as AppComponent registers it: a folder handle of a known
// space keeps its listing context in the user's database; an unknown space is refused.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DirectoryBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aFolderOfTheSpaceGetsAStoredContextAndAnUnknownSpaceIsRefused() = runBlocking {
        server.answerByPath {
            if (it.path!!.startsWith("/user/v1/space/7/"))
                MockResponse().setBody("""{"libraryId":"lib","spaceId":"sp1","accessToken":"at","startTime":${System.currentTimeMillis()},"expiresIn":3600}""") else null
        }
        registerBlocksAsAppComponent()
        smsLoginAndEnter(openUserStores = true)
        assertEquals("sp1", findBlock<IBFileOpt.ISpace>().getPersonalSpace()?.spaceId)
        assertEquals("sp1", SpaceManager.spaceCache.spaceStore.getString("7/personalSpaceId"))

        val directory = findBlock<IBFileOpt.IDirectory>()
        val ref = directory.getDirectoryMediaRef("sp1", null, "docs", null)
        assertTrue("$ref", ref is SMHResult.Success)
        assertEquals("docs", FileDbHolder.userDb!!.directoryMediaDao().findContext("sp1", "docs", null)?.path)
        assertSame(ErrorCodes.SMH_SPACE_NOT_FOUND, (directory.getDirectoryMediaRef("none", null, "docs", null) as SMHResult.Failure).exception)
    }
}
