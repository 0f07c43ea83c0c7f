/*
 * Writes batch tasks into a user database, marks one as failed, and opens the fail list through
 * its router path. It checks that only the failed task is listed and that retrying all of them
 * resets it to waiting. Order matters here: blocks, resources and the router are initialized, and
 * the user databases opened, before IBFileOpt.save writes tasks that FileDbHolder.tmpDb then reads
 * back. Background loading is waited out with looper idles and short sleeps.
 */
package com.tencent.qcloud.smh.drive.common.biz.faillist

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.batchtask.ui.BatchTaskViewData
import app.collapse.CollapseViewData
import app.db.session.FileDbHolder
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.router.core.QRouter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 41: /biz_common_impl/faillist lists the failed batch tasks only; 全部重试 sends them again.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FailListActivityTest {

    @Test
    fun onlyTheFailedTasksAreListedAndRetriedAll() {
        val app = RuntimeEnvironment.getApplication()
        // This must run before the findBlock calls below resolve IBFileOpt and its batch-task DAO.
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        ResourcesUtils.init(app)
        QRouter.getInstance().init(app)
        // Opens the databases for user "41"; tmpDb is read below with !!, so it has to be open by
        // then.
        FileDbHolder.openUserDatabases(app, "41")
        runBlocking {
            // Saves two paths, /x.txt and /y.txt, as SAVE_MEDIA batch tasks, which the next line
            // reads back by type.
            findBlock<IBFileOpt>().save(SMHSpace("lib", "shared"), listOf("/x.txt", "/y.txt"), "token", SMHSpace("lib", "mine"), "/in", ConflictStrategy.RENAME, false)
            val all = FileDbHolder.tmpDb!!.batchTaskDao().getTasksByTypes(arrayOf(BatchTaskType.SAVE_MEDIA))
            // Only the /x.txt task is set to FAILURE, so a list that shows failures alone must
            // hold one of the two tasks.
            findBlock<IBFileOpt.IBatchTaskDao>().updateBatchTaskItemState(all.filter { it.smhKey == "/x.txt" }.map { it.id }, BatchTaskState.FAILURE)
        }

        Postcard("/biz_common_impl/faillist", Bundle()).navigation(app)
        shadowOf(Looper.getMainLooper()).idle()
        // navigation only records the start; the test takes the intent from the shadow application
        // and builds the activity from it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FailListActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(FailListActivity::class.java, intent).setup().get()
        // Each round runs pending main-thread work and then gives background loading 300 ms; the
        // idle after the loop delivers what the last sleep produced.
        repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(300) }
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BatchTaskListFragment>().single()
        assertEquals(listOf("/x.txt"), fragment.adapter.items.filterIsInstance<BatchTaskViewData>().map { it.bachTask.smhKey })
        // Besides the one failed task row, exactly one CollapseViewData item is expected.
        assertEquals(1, fragment.adapter.items.filterIsInstance<CollapseViewData>().size)

        activity.findViewById<View>(R.id.tvRight).performClick()
        repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(300) }
        val retried = runBlocking { FileDbHolder.tmpDb!!.batchTaskDao().getTasksByTypes(arrayOf(BatchTaskType.SAVE_MEDIA)) }.single { it.smhKey == "/x.txt" }
        // After 全部重试, the task that was failed reads WAITING in the database.
        assertEquals(BatchTaskState.WAITING, retried.state)
    }
}
