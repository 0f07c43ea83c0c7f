package app.bootstrap

import app.db.session.FileDbHolder
import app.service.findBlock
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import transfer.TransferDispatchers

// Job 96: the session observers that the app's start (AppComponent) registers: a login opens the
// user's databases, entering an organization hands its id to the transfer engine, logout closes them.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SessionObserversTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun loginOpensTheUserDatabasesTheOrganizationReachesTransfersAndLogoutCloses() = runBlocking {
        RuntimeEnvironment.getApplication()
        server.answerByPath()

        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        assertNotNull(FileDbHolder.userDb)
        findBlock<IBOrganization>().loginOrganization(Organization(7, "org"), false)
        assertEquals(7L, TransferDispatchers.lastId)
        // The sign-in's first opens finish here, as they do before a person can reach 退出登录.
        with(FileDbHolder) { listOf(downloadDb, userDb, tmpDb) }.forEach { it!!.openHelper.writableDatabase }

        findBlock<IBAccount>().logout()
        repeat(100) { if (FileDbHolder.userDb != null) Thread.sleep(20) }
        assertNull(FileDbHolder.userDb)
    }
}
