/*
 * Robolectric tests drive BatchTaskScheduler over tasks that the file-operation block has stored.
 * In the first test, deletes are queued through IBFileOpt after login and entering organization 7,
 * and one task is pushed into QUERY through the batch task DAO block. processBatches is then run
 * once on the IO dispatcher, and nextTask yields the first request it built. The task table is
 * read back afterwards to see which task was failed. The second test writes QUERY rows straight
 * into the temporary database and checks the order of the status query built from them.
 */
package app.batch

import android.app.Application
import app.db.session.FileDbHolder
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.MockWebServer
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
    /**
     * Started on first use by answerByPath and shut down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun deletesAreSentByHundredAndAQueryWithoutIdFails() = runBlocking {
        server.answerByPath()
        registerBlocksAsAppComponent()
        smsLoginAndEnter(Organization(7, "org", libraryId = "lib"), openUserStores = true)
        val fileOpt = findBlock<IBFileOpt>()

        // Queues 250 waiting deletes in space s1, so the first request built from them has to stop
        // at 100.
        fileOpt.delete(List(250) { SMHMediaLocator("s1", "/f$it.txt", mediaType = MediaType.file) }, false)
        // A separate delete, whose stored row is picked out by its key below.
        fileOpt.delete(listOf(SMHMediaLocator("s1", "/stuck.txt", mediaType = MediaType.file)), false)
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        // single fails unless exactly one DELETE_MEDIA row has this key, so the 250 other rows
        // must keep their own keys.
        val stuck = dao.getTasksByTypes(arrayOf(BatchTaskType.DELETE_MEDIA)).single { it.smhKey == "/stuck.txt" }
        // The task is moved to QUERY without ever getting a query task id, which is the case the
        // scheduler has to fail.
        findBlock<IBFileOpt.IBatchTaskDao>().updateBatchTaskItemState(listOf(stuck.id), BatchTaskState.QUERY)

        // The scheduler gets an IO scope for any work it launches, while the test calls
        // processBatches itself.
        val scheduler = BatchTaskScheduler(CoroutineScope(Dispatchers.IO))
        // Waits for one full pass over the stored tasks, so that nextTask and the DAO read below
        // see its results.
        withContext(Dispatchers.IO) { scheduler.processBatches() }

        val first = scheduler.nextTask() as SMHBatchRequest
        // Type and item count are compared as a pair, so a failure reports both together.
        assertEquals(SMHBatchRequestType.DELETE_MEDIAS to 100, first.type to first.items.size)
        // single also proves that no other task failed in the same pass.
        val failed = withContext(Dispatchers.IO) { dao.getTasksByState(BatchTaskState.FAILURE) }.single()
        // The stuck task is failed with the code for a missing query task id.
        assertEquals("/stuck.txt" to ErrorCodes.LACK_QUERY_TASK_ID.code, failed.smhKey to failed.errorCode)
    }

    // A server task's items, stored in another order than their places in it, are polled together, in their places.
    @Test
    fun aQueryBatchStoredOutOfOrderIsPolledInItsOrder() = runBlocking {
        // Opens a fresh set of user databases under their own name without a login, because only
        // stored rows are needed here.
        FileDbHolder.openUserDatabases(RuntimeEnvironment.getApplication(), "query-order")
        // Index 1 is inserted before index 0, so table order and place order disagree, and both
        // rows share query task 9.
        FileDbHolder.tmpDb!!.batchTaskDao().insertBatchTasks(listOf(1, 0).map {
            BatchTask(libraryId = "lib", spaceId = "s1", taskType = BatchTaskType.DELETE_MEDIA, smhKey = "/f$it.txt",
                state = BatchTaskState.QUERY, queryTaskId = 9, queryTaskIndex = it, signature = "query-$it")
        })

        // The same scheduler setup as the first test, over these two rows alone.
        val scheduler = BatchTaskScheduler(CoroutineScope(Dispatchers.IO))
        // One pass turns the two QUERY rows into a request.
        withContext(Dispatchers.IO) { scheduler.processBatches() }

        // The cast fails if the first task is not a batch request.
        val query = scheduler.nextTask() as SMHBatchRequest
        // Both items come out in one QUERY_STATUS request, ordered by queryTaskIndex rather than
        // by insertion.
        assertEquals(SMHBatchRequestType.QUERY_STATUS to listOf("/f0.txt", "/f1.txt"), query.type to query.items.map { it.smhKey })
    }
}
