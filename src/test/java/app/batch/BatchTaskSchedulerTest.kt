package app.batch

import android.app.Application
import app.bootstrap.AuthorizedDirectoryDatabase
import app.bootstrap.DownloadFactory
import app.bootstrap.NetworkFactory
import app.bootstrap.PushFactory
import app.db.session.FileDbHolder
import app.bootstrap.TimerFactory
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequestType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 95: the batch worker that FileOptImpl runs: waiting deletes go out in requests of at most 100,
// and a task stuck in QUERY without a query task id is failed.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatchTaskSchedulerTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        FileDbHolder.closeUserDatabases()
        dropBlockRegistry()
    }

    @Test
    fun deletesAreSentByHundredAndAQueryWithoutIdFails() = runBlocking {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                if (request.path!!.contains("sign-in")) """{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}""" else "{}"
            )
        }
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBFileOpt::class.java, async = false, factory = AuthorizedDirectoryDatabase)
        registerBlock(IBFileOpt.IRecent::class.java, async = false, factory = TimerFactory.instance)
        registerBlock(IBFileOpt.IBatchTaskDao::class.java, async = false, factory = NetworkFactory.instance)
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        val fileOpt = findBlock<IBFileOpt>()
        fileOpt.setUserId("42")
        findBlock<IBOrganization>().loginOrganization(Organization(7, "org", libraryId = "lib"), false)

        fileOpt.delete(List(250) { SMHMediaLocator("s1", "/f$it.txt", mediaType = MediaType.file) }, false)
        fileOpt.delete(listOf(SMHMediaLocator("s1", "/stuck.txt", mediaType = MediaType.file)), false)
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        val stuck = dao.getTasksByTypes(arrayOf(BatchTaskType.DELETE_MEDIA)).single { it.smhKey == "/stuck.txt" }
        findBlock<IBFileOpt.IBatchTaskDao>().updateBatchTaskItemState(listOf(stuck.id), BatchTaskState.QUERY)

        val scheduler = BatchTaskScheduler(CoroutineScope(Dispatchers.IO))
        withContext(Dispatchers.IO) { scheduler.processBatches() }

        val first = scheduler.nextTask() as SMHBatchRequest
        assertEquals(SMHBatchRequestType.DELETE_MEDIAS to 100, first.type to first.items.size)
        val failed = withContext(Dispatchers.IO) { dao.getTasksByState(BatchTaskState.FAILURE) }.single()
        assertEquals("/stuck.txt" to ErrorCodes.LACK_QUERY_TASK_ID.code, failed.smhKey to failed.errorCode)
    }
}
