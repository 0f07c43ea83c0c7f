/*
 * Checks that the file-operation block looks roles up by id from the entered organization's role
 * list and keeps the folder order that was set. The stub answers the role list only under
 * organization 7. smsLoginAndEnter with openUserStores = true must therefore enter that
 * organization for the lookups to succeed. The order is read back from directoryMediaOrder right
 * after it is set.
 */
package app.account

import android.app.Application
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.bean.DirectoryOrder
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 106: the IBFileOpt block as AppComponent registers it: the entered organization's roles by
// id, and the folder order the user picks.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileOptBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun rolesAreFoundByIdAndThePickedFolderOrderIsKept() = runBlocking {
        // Only the organization-7 role list is answered here; every other path is left to
        // answerByPath.
        server.answerByPath {
            if (it.path!!.startsWith("/user/v1/organization/7/role-list")) MockResponse().setBody("""[{"id":1,"name":"viewer"},{"id":2,"name":"editor"}]""") else null
        }
        registerBlocksAsAppComponent()
        smsLoginAndEnter(openUserStores = true)
        val fileOpt = findBlock<IBFileOpt>()

        // Id 2 is the second entry of the stub list, "editor".
        assertEquals("editor", (fileOpt.fromRoleId(2) as SMHResult.Success).value.name)
        // Id 9 is not in the list, so the failure carries ErrorCodes.ROLE_ID_NOT_FOUND itself;
        // assertSame checks identity, not equality.
        assertSame(ErrorCodes.ROLE_ID_NOT_FOUND, (fileOpt.fromRoleId(9) as SMHResult.Failure).exception)

        fileOpt.refreshDirectoryMediaOrder(OrderType.CREATION_TIME, OrderDirection.DESC)
        // The type and direction set just above come back as an equal DirectoryOrder.
        assertEquals(DirectoryOrder(OrderType.CREATION_TIME, OrderDirection.DESC), fileOpt.directoryMediaOrder)
    }
}
