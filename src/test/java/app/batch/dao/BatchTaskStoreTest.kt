/*
 * Checks the batch task store through the blocks registered as the app does. Two save calls queue
 * SAVE_MEDIA tasks, and the DAO block's flow shows what is listed. State changes, deletion of
 * failed tasks and clear are then checked in that order against the same list. listed reduces the
 * flow's first emission to sorted key:state strings, so order and duplicates show up in one
 * comparison.
 */
package app.batch.dao

import android.app.Application
import app.db.session.FileDbHolder
import app.service.findBlock
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 111: the stored batch tasks as AppComponent registers the blocks: IBFileOpt queues them,
// IBatchTaskDao lists each file once, retries, deletes the failed ones and clears.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatchTaskStoreTest {

    @Test
    fun queuedTasksAreListedOnceAndFailedOnesCanBeRetriedOrDeleted() = runBlocking {
        // The Robolectric application, which the databases are opened with.
        val app = RuntimeEnvironment.getApplication()
        registerBlocksAsAppComponent()
        // The user databases are opened before any block call reads or writes tasks.
        FileDbHolder.openUserDatabases(app, "111")
        val fileOpt = findBlock<IBFileOpt>()
        val store = findBlock<IBFileOpt.IBatchTaskDao>()
        val src = SMHSpace("lib", "shared")
        val dst = SMHSpace("lib", "mine")
        // Only the flow's first value is taken, so each call sees the store as it stands at that
        // moment.
        suspend fun listed() = store.flow.first().map { "${it.smhKey}:${it.state}" }.sorted()

        fileOpt.save(src, listOf("/x.txt", "/y.txt"), "token", dst, "/in", ConflictStrategy.RENAME, false)
        // The same file saved again to another folder is a second task, listed once.
        fileOpt.save(src, listOf("/x.txt"), "token", dst, "/other", ConflictStrategy.RENAME, false)
        // /x.txt has two stored tasks but is listed once.
        assertEquals(listOf("/x.txt:WAITING", "/y.txt:WAITING"), listed())

        // This read goes to the DAO directly, unlike listed, so it returns every SAVE_MEDIA row,
        // including both /x.txt tasks.
        val all = FileDbHolder.tmpDb!!.batchTaskDao().getTasksByTypes(arrayOf(BatchTaskType.SAVE_MEDIA))
        store.updateBatchTaskItemState(all.map { it.id }, BatchTaskState.FAILURE)
        // Only /y.txt is put back to WAITING, as a retry would.
        store.updateBatchTaskItemState(all.filter { it.smhKey == "/y.txt" }.map { it.id }, BatchTaskState.WAITING)
        // Deletion is by state, so both /x.txt tasks go and /y.txt stays.
        store.deleteBatchTaskItems(arrayOf(BatchTaskState.FAILURE))
        assertEquals(listOf("/y.txt:WAITING"), listed())
        // clear removes the remaining WAITING task, which leaves an empty list.
        store.clear()
        assertEquals(emptyList<String>(), listed())
    }
}
