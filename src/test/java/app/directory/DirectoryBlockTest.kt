/*
 * Logs in with user stores open, lets the mock server hand out space sp1 of library lib for any
 * path under /user/v1/space/7/, and loads the personal space before any directory work. The first
 * test builds two DirectoryViewModel screens in separate ViewModelStores, destroys one, changes
 * the directory order through IBFileOpt, and reads each screen's listing context. The second asks
 * IDirectory for folder refs and checks the stored context and the refusal of an unknown space.
 */
package app.directory

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.browse.fragment.DirectoryViewModel
import app.db.session.FileDbHolder
import app.service.findBlock
import app.share2.SpaceManager
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.delay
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 110: the IBFileOpt.IDirectory block as AppComponent registers it: a folder handle of a known
// space keeps its listing context in the user's database; an unknown space is refused.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DirectoryBlockTest {
    /**
     * Answers the space lookup and the login's calls.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    private fun answerTheSpace() = server.answerByPath {
        if (it.path!!.startsWith("/user/v1/space/7/"))
            // startTime is taken when the answer is built, so each token served starts at the
            // current time.
            MockResponse().setBody("""{"libraryId":"lib","spaceId":"sp1","accessToken":"at","startTime":${System.currentTimeMillis()},"expiresIn":3600}""") else null
    }

    /**
     * Reads the order held by the screen's listing context; the cast fails if the ref is of
     * another kind.
     */
    private fun orderOf(screen: DirectoryViewModel) = (screen.getDirectoryRef() as DirectoryMediaRefImpl).repository.listContext.orderType

    // An open folder screen follows a new order; one that was destroyed no longer does.
    @Test
    fun aDestroyedFolderScreenNoLongerFollowsANewOrder() = runBlocking {
        answerTheSpace()
        registerBlocksAsAppComponent()
        smsLoginAndEnter(openUserStores = true)
        // The personal space has to be loaded before the screens ask for sp1.
        findBlock<IBFileOpt.ISpace>().getPersonalSpace()
        ResourcesUtils.init(RuntimeEnvironment.getApplication())
        // Each screen gets its own store, so one can be cleared without touching the other.
        val stores = List(2) { ViewModelStore() }
        // Index 0 (docs) becomes closed and index 1 (work) becomes shown, both in space sp1.
        val (closed, shown) = listOf("docs", "work").mapIndexed { i, path ->
            ViewModelProvider(stores[i], ViewModelProvider.AndroidViewModelFactory(RuntimeEnvironment.getApplication()))[DirectoryViewModel::class.java]
                .apply { parseArguments(Bundle().apply { putString("spaceId", "sp1"); putString("directoryPath", path) }) }
        }
        // Both screens load their space before the order changes, so both start from the same
        // earlier order.
        assertTrue(closed.loadSpace() && shown.loadSpace())
        // Clearing store 0 destroys the closed screen before the new order is sent.
        stores[0].clear()

        findBlock<IBFileOpt>().refreshDirectoryMediaOrder(OrderType.MODIFICATION_TIME, OrderDirection.DESC)
        // Polls up to 100 times at 50 ms each, about 5 s, until the open screen picks up the new
        // order.
        repeat(100) { if (orderOf(shown) != OrderType.MODIFICATION_TIME) delay(50) }
        // An extra wait, so that a late update could still reach the destroyed screen before it is
        // checked.
        delay(300)
        // The shown screen is cleared only after the waits, once it has taken the new order.
        stores[1].clear()
        // The open screen has the new order, while the destroyed one keeps NAME.
        assertEquals(OrderType.MODIFICATION_TIME to OrderType.NAME, orderOf(shown) to orderOf(closed))
    }

    @Test
    fun aFolderOfTheSpaceGetsAStoredContextAndAnUnknownSpaceIsRefused() = runBlocking {
        answerTheSpace()
        registerBlocksAsAppComponent()
        smsLoginAndEnter(openUserStores = true)
        assertEquals("sp1", findBlock<IBFileOpt.ISpace>().getPersonalSpace()?.spaceId)
        // The personal space id is remembered under the key 7/personalSpaceId in the space store.
        assertEquals("sp1", SpaceManager.spaceCache.spaceStore.getString("7/personalSpaceId"))

        val directory = findBlock<IBFileOpt.IDirectory>()
        // Asks for folder docs in space sp1, with the null arguments left unset.
        val ref = directory.getDirectoryMediaRef("sp1", null, "docs", null)
        assertTrue("$ref", ref is SMHResult.Success)
        // The folder's context is stored in the user database and found by space, path and a null
        // third key.
        assertEquals("docs", FileDbHolder.userDb!!.directoryMediaDao().findContext("sp1", "docs", null)?.path)
        // An unknown space id fails with the SMH_SPACE_NOT_FOUND instance itself.
        assertSame(ErrorCodes.SMH_SPACE_NOT_FOUND, (directory.getDirectoryMediaRef("none", null, "docs", null) as SMHResult.Failure).exception)
    }
}
