/*
 * Before each test, runs the login and organization-login observers with the ITransfer block, then
 * reads the TransferTaskDao from FileDbHolder.userDb. The test inserts two waiting downloads of
 * organization 7 through the DAO, pauses one in the database and runs each through a
 * TransferManager of this package. The rows are then read back and compared by signature.
 */
package transfer

import app.db.session.FileDbHolder
import app.service.findBlock
import app.transfer.OrganizationObserverImpl
import app.transfer.UserLoginObserver
import app.transfer2.TransferTaskDao
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.FAILURE
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.PAUSED
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.WAITING
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The transfer engine's task handler (job 94), on the per-user database that a login opens: a
// download that fails is stored as failed with its error code, unless its row was paused
// meanwhile.
@RunWith(RobolectricTestRunner::class)
class TransferEngineTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The cast throws ClassCastException if the registered block is not
     * app.transfer.TransferManager; the engine built in the test is a different class, the
     * TransferManager of package transfer.
     */
    private val transfer = findBlock(IBFileOpt.ITransfer::class.java) as app.transfer.TransferManager
    private lateinit var dao: TransferTaskDao

    @Before
    fun login() {
        UserLoginObserver(transfer).onUserLogin(UserToken("u1", "token", System.currentTimeMillis(), 3600))
        OrganizationObserverImpl(transfer).onOrganizationLogin(Organization(7, "org"))
        // userDb!! throws if the two logins above have not opened it.
        dao = FileDbHolder.userDb!!.transferTaskDao()
    }

    /**
     * The two tasks differ only in signature, which stored() uses as the map key.
     */
    private fun task(signature: String) =
        TransferTask(type = TransferTaskType.DOWNLOAD_MEDIA, organizationId = 7, libraryId = "lib", spaceId = "space",
            signature = signature, state = WAITING, name = "a.txt")

    /**
     * Reads the rows from the database each time, so the checks see what is stored rather than the
     * objects the test built.
     */
    private fun stored() = runBlocking { dao.getTasksByOrganization(7).associateBy { it.signature } }

    @Test
    fun aFailedDownloadIsStoredAsFailedUnlessItsRowWasPausedMeanwhile() = runBlocking {
        val engine = TransferManager(app, TransferTaskType.DOWNLOAD_MEDIA)
        dao.insertAll(listOf(task("nokey"), task("paused")))
        // paused is read before the update, so the object later passed to execute still says
        // WAITING while its row says PAUSED. The test thus requires the engine to go by the stored
        // row, not the task it is handed.
        val paused = stored().getValue("paused")
        dao.update(paused.copy(state = PAUSED))

        engine.execute(stored().getValue("nokey"))
        engine.execute(paused)

        val after = stored()
        assertEquals(FAILURE, after.getValue("nokey").state)
        assertEquals("SMHKeyNotFound", after.getValue("nokey").errorCode)
        assertEquals(PAUSED, after.getValue("paused").state)
    }
}
