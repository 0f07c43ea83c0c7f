/*
 * Checks RecentMediaViewModel against a stub of the IRecent block that records each method name it
 * is asked for and answers by name. The model turns the single recent item into one row, and its
 * confirm, paging and refresh calls are checked for their Boolean answers and for the order in
 * which they reach the block.
 */
package recent

import android.app.Application
import app.base.SMHMediaIdentifierViewData
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.putBlock
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Recently used files (job 19): the recent block's items become rows of the list, keyed by path
// and name; a failed page answers false, a failed refresh is only reported.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecentMediaViewModelTest {

    @Test
    fun recentItemsBecomeRowsAndOnlyAFailedPageAnswersFalse() = runBlocking {
        val application = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(application)
        val content = RecentMediaContent(
            RecentMediaContext.newRecentContext(7),
            listOf(RecentMedia(spaceId = "s1", spaceOrgId = 7, path = "docs", smhkey = "docs/a.txt", name = "a.txt", visible = true))
        )
        val calls = mutableListOf<String>()
        // Any name not listed here, such as an onCreate call, gets null.
        putBlock(IBFileOpt.IRecent::class.java) { name, _ ->
            calls += name
            when (name) {
                "getFlow" -> flowOf(content)
                "hasMore" -> true
                "loadMore", "refresh" -> SMHResult.Failure(RuntimeException("offline"))
                else -> null
            }
        }

        val viewModel = RecentMediaViewModel(application)
        assertTrue(viewModel.confirmLoad())
        // first() takes the flow's first emission, and single() fails unless that emission holds
        // exactly one row.
        val row = viewModel.loadListFlow().first().single() as SMHMediaIdentifierViewData
        assertEquals("docs/a.txt", row.mediaIdentifier.key)
        // The item's Int spaceOrgId 7 arrives as the string "7".
        assertEquals("7", row.mediaIdentifier.spaceOrgId)
        assertTrue(row.disabled)

        assertTrue(viewModel.canLoadMore())
        assertFalse(viewModel.loadMore())
        // refresh fails in the stub, yet refreshList still answers true.
        assertTrue(viewModel.refreshList(true))
        // List minus drops only the first "onCreate", so the other four names must each arrive
        // once, in this order.
        assertEquals(listOf("getFlow", "hasMore", "loadMore", "refresh"), calls - "onCreate")
    }
}
