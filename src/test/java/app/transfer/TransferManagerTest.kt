/*
 * Runs the transfer block against the per-user database opened by a login in @Before, with
 * organization 7 made current. Tasks are seeded straight through the DAO, and the states the block
 * writes back are checked. The last two tests go through the UI side: the transfer list view model
 * builds grouped headers, and the indicator views show a capped count. Both are filled
 * asynchronously, so those tests idle the main looper in a bounded poll.
 */
package app.transfer

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.db.session.FileDbHolder
import app.service.findBlock
import app.taskdetails.TransferListViewModel
import app.transfer2.TransferTaskDao
import com.airbnb.lottie.LottieAnimationView
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.PERMISSION_TIME_OUT
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.COMPLETE
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.FAILURE
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.PAUSED
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.RUNNING
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState.WAITING
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import task.view.TransferGroupHeader

// Jobs 109 (IBFileOpt.ITransfer), 73 (its Wi-Fi-only flag) 65 (the transfer list) and 66 (the transfer indicator): the block
// that the app's start registers, on the per-user database that a login opens.
@RunWith(RobolectricTestRunner::class)
class TransferManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val transfer = findBlock(IBFileOpt.ITransfer::class.java) as TransferManager
    private lateinit var dao: TransferTaskDao

    @Before
    fun login() {
        UserLoginObserver(transfer).onUserLogin(UserToken("u1", "token", System.currentTimeMillis(), 3600))
        // Makes organization 7 current, and bulk operations such as pauseAllTasks act on that
        // organization.
        OrganizationObserverImpl(transfer).onOrganizationLogin(Organization(7, "org"))
        dao = FileDbHolder.userDb!!.transferTaskDao()
    }

    /**
     * Builds an upload task in organization 7 by default, with no error code unless one is given.
     */
    private fun task(signature: String, state: TransferTaskState, organizationId: Long = 7, errorCode: String? = null) =
        TransferTask(type = TransferTaskType.UPLOAD_MEDIA, organizationId = organizationId, libraryId = "lib",
            spaceId = "space", signature = signature, state = state, errorCode = errorCode)

    /**
     * Keyed by signature, so each test gives its tasks distinct signatures; if two matched,
     * associate would keep only the last.
     */
    private fun stored(organizationId: Long = 7) =
        runBlocking { dao.getTasksByOrganization(organizationId).associate { it.signature to it } }

    @Test
    fun pauseAllPausesOnlyTheActiveTasksOfTheCurrentOrganization() = runBlocking {
        // The task "other" sits in organization 8, outside the current organization.
        dao.insertAll(listOf(task("w", WAITING), task("r", RUNNING), task("c", COMPLETE), task("other", WAITING, 8)))
        transfer.pauseAllTasks()
        val tasks = stored()
        assertEquals(PAUSED, tasks["w"]!!.state)
        assertEquals(PAUSED, tasks["r"]!!.state)
        assertEquals(COMPLETE, tasks["c"]!!.state)
        assertEquals(WAITING, stored(8)["other"]!!.state)
    }

    @Test
    fun resumeWaitsAgainButLeavesTasksWhoseFileGrantExpired() = runBlocking {
        // Of the two failures, only the one whose error code is PERMISSION_TIME_OUT must stay
        // failed; the one with code 500 is resumed like the paused task.
        dao.insertAll(listOf(task("p", PAUSED), task("f", FAILURE, errorCode = "500"),
            task("expired", FAILURE, errorCode = PERMISSION_TIME_OUT), task("c", COMPLETE)))
        transfer.resumeTasks(dao.getTasksByOrganization(7))
        val tasks = stored()
        assertEquals(WAITING, tasks["p"]!!.state)
        assertEquals(WAITING, tasks["f"]!!.state)
        assertEquals(FAILURE, tasks["expired"]!!.state)
        assertEquals(COMPLETE, tasks["c"]!!.state)
    }

    @Test
    fun theWifiOnlyFlagChangesUnfinishedTasksOnly() = runBlocking {
        dao.insertAll(listOf(task("w", WAITING), task("p", PAUSED), task("c", COMPLETE)))
        // Only WAITING and PAUSED tasks get the flag; the complete task keeps its null.
        transfer.updateNotCompleteTasksIgnoreWifiConstrain(true)
        val tasks = stored()
        assertEquals(true, tasks["w"]!!.ignoreWifiConstrain)
        assertEquals(true, tasks["p"]!!.ignoreWifiConstrain)
        assertNull(tasks["c"]!!.ignoreWifiConstrain)
    }

    @Test
    fun aStoredTaskReadsBackUnchanged() = runBlocking {
        val uri = Uri.parse("content://media/external/images/1")
        // Sets a Uri, nullable columns left null, and nonzero numbers, so each kind of column
        // makes the round trip through the database.
        val task = task("u", RUNNING).copy(uri = uri, fileType = null, teamId = 3, historyId = null, speed = 12)
        dao.insert(task)
        val read = dao.getTasksByOrganization(7).single()
        // IntermediateState has no equals of its own: its two numbers are compared apart.
        assertEquals(task.copy(id = read.id), read.copy(intermediateState = task.intermediateState))
        assertEquals(task.intermediateState.endState, read.intermediateState.endState)
    }

    @Test
    fun theTransferListGroupsUnfinishedAndCompletedTasks() {
        runBlocking { dao.insertAll(listOf(task("w", WAITING), task("f", FAILURE), task("c", COMPLETE))) }
        val viewModel = TransferListViewModel(app)
        // The list reads its type from this argument; with type 1, the headers that come back are
        // the upload groups.
        viewModel.parseArguments(Bundle().apply { putInt("type", 1) })
        runBlocking { viewModel.confirmLoad() }
        var headers = emptyList<String>()
        // Polls up to 100 times with 20 ms sleeps, idling the main looper each round so the
        // asynchronously built list can reach items.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            headers = viewModel.items.value.filterIsInstance<TransferGroupHeader>().map { it.typeAndCount }
            if (headers.isNotEmpty()) break
            Thread.sleep(20)
        }
        // The waiting and failed tasks count as unfinished (2), and the complete task counts as
        // done (1).
        assertEquals(listOf("上传中(2)", "已完成(1)"), headers)
    }

    @Test
    fun theIndicatorCountsPendingTasksAndCapsTheBadge() {
        // Tasks 1 to 150 alternate between waiting and paused, so all 150 are pending, plus one
        // complete task that must not be counted.
        runBlocking { dao.insertAll((1..150).map { task("t$it", if (it % 2 == 0) PAUSED else WAITING) } + task("c", COMPLETE)) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dump = View(activity)
        val lottie = LottieAnimationView(activity)
        val count = TextView(activity)
        // The views are handed to the block before they are attached to the activity's content.
        transfer.setTransmissionView(dump, lottie, count)
        activity.setContentView(FrameLayout(activity).apply { addView(dump); addView(lottie); addView(count) })
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (count.text.isNotEmpty()) break
            Thread.sleep(20)
        }
        // 150 pending tasks exceed 99, so the badge shows "99+" instead of the number.
        assertEquals("99+", count.text.toString())
        assertEquals(View.VISIBLE, lottie.visibility)
    }
}
