package server

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.share3.SpaceType
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContext
import com.tencent.qcloud.smh.drive.browse.file.FileActivity
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingCreateActivity
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonParser
import com.tencent.cloud.smh.drive.startSignedIn
import android.os.Bundle
import android.os.Looper
import app.search3.SearchViewModel
import app.db.session.FileDbHolder
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import start.AppStart
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import androidx.fragment.app.FragmentActivity
import app.base.SMHMediaIdentifierViewData
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity
import com.tencent.qcloud.smh.drive.transport.TransmissionActivity
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

// Jobs 29 (move and copy as batch tasks, 95), 33 (upload, 94), 31/32 (download), 46, 3, 34, 22, 44 and 65: the app's
// file block and its transfer and batch loopers against the server stand-in.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FileJobsTest {
    private lateinit var state: ServerState
    private val space get() = state.files.space("space-personal-1")!!

    @Before
    fun setUp() {
        BitmapThreshold.enabled = false
        state = startSignedIn()
    }

    @After
    fun tearDown() = StandInServer.stop()

    private fun <T> waitFor(what: () -> T?): T {
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            synchronized(state) { what() }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    // One test: the start runner brings the app up once a JVM.
    @Test
    fun uploadDownloadMoveAndCopyReachTheServersState() = runBlocking {
        theSortIconReordersAFolderAndAWordFileOpensInTheViewer()
        anUploadedFileDownloadsToTheSameBytes()
        moveAndCopyRunAsBatchTasksOnTheServer()
        aSaveAsLandsInTheChosenFolderAndOpensIt()
        // Job 46 from the Home search bar: a global search (empty space id) still finds its library.
        val search = SearchViewModel(RuntimeEnvironment.getApplication())
        search.parseArguments(Bundle().apply { putString("spaceId", "") })
        assertTrue(search.confirmLoad())
        aFileSharedFromAnotherAppIsSavedIntoTheChosenSpace()
        aShareLinksSelectedItemsAreSavedIntoMySpace()
        aGroupIsCreatedWithTheFolderChosenForImport()
        theTransferListPausesResumesAndDeletesItsTasks()
    }

    // Jobs 22 and 44, in a folder of the Space tab: the toolbar's sort icon opens the sort dialog,
    // whose choice reorders the folder; a Word file opens in the document viewer.
    private fun theSortIconReordersAFolderAndAWordFileOpensInTheViewer() {
        synchronized(state) {
            state.files.put(space, "工作文档/要点.txt", false, "三点。".toByteArray(), 1)
            state.files.put(space, "工作文档/方案.docx", false, ByteArray(4096), 1)
        }
        AppStart.tap(R.id.tvSkip)
        AppStart.tapText("空间")
        AppStart.tapText("工作文档")
        fun shown() = fragmentsOf(AppStart.currentActivity() as FragmentActivity).filterIsInstance<ListFragment>().single()
            .adapter.contentItems.filterIsInstance<SMHMediaIdentifierViewData>().map { it.mediaIdentifier.key.substringAfter('/') }
        assertEquals(listOf("周报.txt", "方案.docx", "要点.txt"), shown())
        AppStart.tap(R.id.ivAction2)
        AppStart.tapText("文件大小")
        assertEquals(listOf("要点.txt", "周报.txt", "方案.docx"), shown())
        AppStart.tapText("方案.docx")
        assertEquals(DocPreviewActivity::class.java, AppStart.currentActivity().javaClass)
        AppStart.currentActivity().finish()
        AppStart.settle()
    }

    // Job 65: the app's own link opens the transfer list; while the server is slow its two downloads
    // wait there, are paused and resumed (a row's button, then the group's), and once done the
    // group's 清空 deletes them.
    private fun theTransferListPausesResumesAndDeletesItsTasks() {
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        val slowServer = thread { synchronized(state) { held.countDown(); release.await() } }
        held.await()
        runBlocking {
            fileOpt().downloadFile(SMHMediaLocator("space-personal-1", "照片/蓝色.png", mediaType = MediaType.file))
            fileOpt().downloadFile(SMHMediaLocator("space-personal-1", "工作文档/周报.txt", mediaType = MediaType.file))
        }
        AppStart.receive(Intent(Intent.ACTION_VIEW, Uri.parse("cofile://app/main?path=/biz_transport_impl/transmission")))
        val dao = FileDbHolder.userDb!!.transferTaskDao()
        fun states() = runBlocking { dao.getTasksByOrganization(1001) }.filter { it.smhKey in setOf("照片/蓝色.png", "工作文档/周报.txt") }.map { it.state }
        assertEquals(TransmissionActivity::class.java, AppStart.currentActivity().javaClass)
        assertEquals(listOf(TransferTaskState.WAITING, TransferTaskState.WAITING), states()) // held by the slow server
        AppStart.tap(R.id.ivOperator)
        assertEquals(1, states().count { it == TransferTaskState.WAITING })
        AppStart.tapText("全部暂停")
        assertEquals(listOf(TransferTaskState.PAUSED, TransferTaskState.PAUSED), states())
        AppStart.tapText("全部开始")
        release.countDown()
        slowServer.join()
        waitFor { states().takeIf { s -> s.all { it == TransferTaskState.COMPLETE } } }
        AppStart.settle()
        AppStart.tapText("清空")
        AppStart.tapText(RuntimeEnvironment.getApplication().getString(R.string.delete))
        assertEquals(emptyList<TransferTaskState>(), states())
    }

    // Jobs 48 and 53 from a folder's upload sheet: 分享链接 opens the share page, 新建协作组 the group
    // page offering the folder; the folder (picked again in the space picker) is imported into the new
    // group's space, and a failed import reaches the page's toast.
    private fun aGroupIsCreatedWithTheFolderChosenForImport() {
        // The save-as above left the personal space open.
        AppStart.tapText("工作文档")
        AppStart.tap(R.id.btnUpload)
        AppStart.tapText("分享链接")
        assertEquals(SharingCreateActivity::class.java, AppStart.currentActivity().javaClass)
        AppStart.currentActivity().finish()
        AppStart.settle()
        AppStart.tap(R.id.btnUpload)
        AppStart.tapText("新建协作组")
        val importDir = { AppStart.currentActivity().findViewById<android.widget.TextView>(R.id.groupImportDir).text.toString() }
        assertEquals("个人空间/../工作文档", importDir())
        AppStart.tap(R.id.groupImportDir)
        AppStart.tapText("个人空间")
        AppStart.tapText("工作文档")
        AppStart.tap(R.id.btnOK)
        assertEquals("个人空间/../工作文档", importDir())
        AppStart.typeInto(R.id.etGroupName, "市场协作组")
        AppStart.tap(R.id.createAndInvite)
        val group = state.shares.groups.single { it.name == "市场协作组" }
        assertArrayEquals(space.nodes["工作文档/周报.txt"]!!.bytes, waitFor { state.files.space(group.spaceId)!!.nodes["工作文档/周报.txt"] }.bytes)
        val gone = synchronized(state) { state.files.recycle(space, "工作文档", 1) }
        AppStart.typeInto(R.id.etGroupName, "空协作组")
        AppStart.tap(R.id.createAndInvite)
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("文件导入失败！") } }
        synchronized(state) { state.files.restore(gone) }
        AppStart.currentActivity().finish()
        AppStart.settle()
    }

    // Job 3: a file that another app shares goes through the splash to the save-as page, and is
    // uploaded into the space chosen there.
    private fun aFileSharedFromAnotherAppIsSavedIntoTheChosenSpace() {
        val shared = File(RuntimeEnvironment.getTempDirectory().create("other-app").toFile(), "季度报告.txt").apply { writeText("季度报告：收入增长 12%") }
        AppStart.receive(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        assertEquals(FileSaveAsActivity::class.java, AppStart.currentActivity().javaClass)
        AppStart.tapText("个人空间")
        AppStart.tap(R.id.btnOK)
        assertArrayEquals(shared.readBytes(), waitFor { space.nodes["季度报告.txt"] }.bytes)
    }

    // Job 34: the items that a visitor picked on a share link's page (kept by the server under a
    // code) are saved from the link into the visitor's space; a wrong extraction code saves nothing.
    private fun aShareLinksSelectedItemsAreSavedIntoMySpace() {
        val share = ShareStore.Share(state.newId(), 1001, 2, "笔记.txt", listOf(ShareStore.ShareItem("space-personal-2", "笔记.txt", "file")),
            "", "ab12", false, true, true, true, false, null, null, true, null, state.newToken(16), System.currentTimeMillis())
        state.shares.shares.add(share)
        state.shares.stored["picked"] = JsonParser.parseString("""{"items":["笔记.txt"],"paths":[]}""").asJsonObject
        for (code in listOf("zz99", "ab12")) {
            AppStart.receive(Intent(Intent.ACTION_VIEW, Uri.parse("cofile://com.tencent.cofile/main?path=/biz_browse_impl/saveas&sharetoken=${share.code}&extraccode=$code&selectedcode=picked")))
            AppStart.tapText("个人空间")
            AppStart.tap(R.id.btnOK)
            if (code == "zz99") assertNull(space.nodes["笔记.txt"]).also { AppStart.currentActivity().finish(); AppStart.settle() }
        }
        assertArrayEquals(state.files.space("space-personal-2")!!.nodes["笔记.txt"]!!.bytes, waitFor { space.nodes["笔记.txt"] }.bytes)
    }

    private suspend fun moveAndCopyRunAsBatchTasksOnTheServer() {
        val fileOpt = findBlock(IBFileOpt::class.java)
        fileOpt.move("space-personal-1", listOf("说明.txt"), listOf(MediaType.file), "工作文档", ConflictStrategy.RENAME, false)
        waitFor { space.nodes["工作文档/说明.txt"] }
        assertNull(space.nodes["说明.txt"])
        // A copy onto a taken name gets a free one.
        fileOpt.copy("space-personal-1", listOf("工作文档/周报.txt"), listOf(MediaType.file), "工作文档", ConflictStrategy.RENAME, false)
        val copy = waitFor { space.nodes["工作文档/周报(1).txt"] }
        assertArrayEquals(space.nodes["工作文档/周报.txt"]!!.bytes, copy.bytes)
    }

    private suspend fun anUploadedFileDownloadsToTheSameBytes() {
        val bytes = "两份报表：一月、二月。\n".toByteArray()
        val local = File(RuntimeEnvironment.getApplication().cacheDir, "报表.txt").apply { writeBytes(bytes) }
        val personal = findBlock(IBFileOpt.ISpace::class.java).getPersonalSpace()!!
        findBlock(IBFileOpt.ITransfer::class.java).uploadByUris("工作文档", true, personal, uris = listOf(Uri.fromFile(local)))
        val uploaded = waitFor { space.nodes["工作文档/报表.txt"] }
        assertArrayEquals(bytes, uploaded.bytes)

        fileOpt().downloadFile(SMHMediaLocator("space-personal-1", "工作文档/报表.txt", mediaType = MediaType.file), ignoreWifiConstrain = true)
        val done = waitFor {
            runBlocking { FileDbHolder.userDb!!.transferTaskDao().getTasksByOrganization(1001) }
                .firstOrNull { it.smhKey == "工作文档/报表.txt" && it.fullPath != null && it.state == TransferTaskState.COMPLETE && it.type.name.startsWith("DOWNLOAD") }
        }
        assertArrayEquals(bytes, File(done.fullPath!!).readBytes())
        assertEquals("报表.txt", File(done.fullPath!!).name)
    }

    // Job 34: FileSaveAsActivity saves the chosen items as a save-to-disk batch; its BatchTaskObserver
    // waits for the batch, toasts, opens the target folder and closes the page.
    private suspend fun aSaveAsLandsInTheChosenFolderAndOpensIt() {
        val page = Robolectric.buildActivity(FileSaveAsActivity::class.java).setup().get()
        val source = fileOpt().spaceRef("space-personal-1").data
        val folder = AlteTixContext(spaceId = "space-personal-1", path = "工作文档")
        page.lifecycleScope.launch {
            FileSaveAsActivity.saveToSpace(page, folder, SMHResult.Success(listOf("照片/蓝色.png")), source, "space-personal-1", SpaceType.PERSONAL)
        }
        val saved = waitFor { space.nodes["工作文档/蓝色.png"] }
        assertArrayEquals(space.nodes["照片/蓝色.png"]!!.bytes, saved.bytes)
        waitFor { page.isFinishing.takeIf { it } }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_successfully_save), ShadowToast.getTextOfLatestToast())
        assertEquals(FileActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    private fun fileOpt() = findBlock(IBFileOpt::class.java)
}
