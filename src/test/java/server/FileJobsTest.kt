package server

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.share3.SpaceType
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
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
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.SMHCollectionFuture
import com.tencent.cloud.smh.Upload
import com.tencent.cloud.smh.transfer.SMHProgressListener
import com.tencent.cloud.smh.transfer.SMHRequest
import com.tencent.cloud.smh.transfer.SMHTransferState
import com.tencent.cloud.smh.transfer.SMHUploadTask
import app.collection.CollectionManager
import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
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
import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.tencent.cloud.smh.drive.withText
import com.tencent.qcloud.smh.drive.common.biz.faillist.FailListActivity
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowDialog
import androidx.fragment.app.FragmentActivity
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import app.base.SMHMediaIdentifierViewData
import app.history.HistoryViewData
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity
import com.tencent.qcloud.smh.drive.transport.TransmissionActivity
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL

// Jobs 29 (move and copy as batch tasks, 95), 33 (upload, 94), 31/32 (download), 46, 3, 34, 22, 44 and 65: the app's
// file block and its transfer and batch loopers against the server stand-in. After jobs 22 and 44, jobs 36, 33
// (pictures and a video from the picker), 40, 37 and 41 run on screen from the start.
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
        // From the start, on screen: the user allows the storage permissions when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        theSortIconReordersAFolderAndAWordFileOpensInTheViewer()
        anEarlierVersionIsRestoredAndAnotherDeleted()
        thePictureViewersBarCollectsAndDownloads()
        anEarlierVersionIsDeletedAndRestoredInTheViewer()
        picturesAndAVideoFromThePickerUploadByteForByte()
        aFileIsUploadedIntoTheFolderChosenWithSelectPath()
        aPictureIsSavedToTheAlbumFromTheFileMenu()
        theBinShowsAnItemsDetailsAndIsEmptied()
        theEnterpriseBinListsAFileDeletedInATeamAndRestoresIt()
        aFailedSaveAsIsShownOnTheBarAndListed()
        anUploadedFileDownloadsToTheSameBytes()
        aStreamUploadPausedPartWayStoresAllItsBytesOnResume()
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
    // whose choice reorders the folder, and its files are multi-selected; a Word file and a text file open in the document viewer, on the stand-in's preview page.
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
        // Multi-select: a long press picks 周报.txt; select all adds the rest, and the key picked first stays first.
        val list = fragmentsOf(AppStart.currentActivity() as FragmentActivity).filterIsInstance<MultiSelectFragment>().single()
        var row = withText(AppStart.currentActivity().window.decorView, "周报.txt")
        while (!row!!.isLongClickable) row = row.parent as View
        row.performLongClick()
        AppStart.tap(R.id.tvSelectAll)
        assertEquals(listOf("周报.txt", "要点.txt", "方案.docx"), list.selectedKeys.map { it.toString().substringAfter('/') })
        AppStart.tap(R.id.tvSelectCancel)
        AppStart.tapText("方案.docx")
        assertEquals(DocPreviewActivity::class.java, AppStart.currentActivity().javaClass)
        assertTrue(previewPage().contains("方案.docx"))
        back()
        // A text file's preview page shows its text.
        AppStart.tapText("周报.txt")
        assertTrue(previewPage().contains("下周计划：文件同步。"))
        back()
        // A Word file just uploaded from the phone (上传 → 文件) opens in the viewer too, from the row that the upload's answer made.
        val plan = File(Environment.getExternalStorageDirectory(), "Download/计划.docx").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        AppStart.tap(R.id.btnUpload)
        AppStart.tapText("文件")
        pick("*/*", plan)
        AppStart.tap(R.id.btnOK)
        waitFor { space.nodes["工作文档/计划.docx"] }
        AppStart.settle()
        AppStart.tapText("计划.docx")
        assertEquals(DocPreviewActivity::class.java, AppStart.currentActivity().javaClass)
        back()
    }

    /** The page that the viewer's WebView was handed, fetched as a browser would (Robolectric's WebView fetches none). */
    private fun previewPage(): String {
        val url = shadowOf(AppStart.currentActivity().findViewById<WebView>(R.id.webview)).lastLoadedUrl
        val connection = URL(url).openConnection() as HttpURLConnection
        assertEquals(200, connection.responseCode)
        return connection.inputStream.reader().readText()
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

    /** Taps the ⋯ of the list row that shows [text]. */
    private fun tapMenuOfRow(text: String) {
        var row = withText(AppStart.currentActivity().window.decorView, text)
        while (row!!.findViewById<View>(R.id.ivOpt) == null) row = row.parent as View
        row.findViewById<View>(R.id.ivOpt).performClick()
        AppStart.settle()
    }

    private fun back() = AppStart.currentActivity().finish().also { AppStart.settle() }

    // Job 36, in 工作文档: the weekly report's history; its earlier version by 李娜 (40 bytes) is made the latest, then on the same page
    // the former latest (71) is made the latest again, and the oldest (25) is deleted. After each, 历史版本 opened again lists the latest first.
    private fun anEarlierVersionIsRestoredAndAnotherDeleted() {
        val report = space.nodes["工作文档/周报.txt"]!!
        val (oldest, earlier) = report.versions.sortedBy { it.version }
        val latest = report.bytes!!
        tapMenuOfRow("周报.txt")
        AppStart.tapText("历史版本")
        // The oldest version's row opens its own text in the document viewer.
        AppStart.tapText("25B")
        assertTrue(previewPage().contains(String(oldest.bytes)))
        back()
        tapMenuOfRow("40B")
        AppStart.tapText("设为最新版本")
        assertTrue(withText(ShadowDialog.getLatestDialog().window!!.decorView, "是否将该文档恢复到当前历史版本？")!!.isShown)
        AppStart.tapText("确认恢复")
        waitFor { report.bytes!!.contentEquals(earlier.bytes).takeIf { it } }
        tapMenuOfRow("71B")
        AppStart.tapText("设为最新版本")
        AppStart.tapText("确认恢复")
        waitFor { report.bytes!!.contentEquals(latest).takeIf { it } }
        back()
        reopenedHistoryLists(71, 40, 25)
        tapMenuOfRow("25B")
        AppStart.tapText("删除")
        AppStart.tapText("删除")
        waitFor { report.versions.none { it.id == oldest.id }.takeIf { it } }
        back()
        reopenedHistoryLists(71, 40)
        back()
    }

    /** 周报.txt's 历史版本 lists versions of these sizes, the first tagged 最新, each with its own number, the highest first. */
    private fun reopenedHistoryLists(vararg sizes: Long) {
        tapMenuOfRow("周报.txt")
        AppStart.tapText("历史版本")
        val shown = fragmentsOf(AppStart.currentActivity() as FragmentActivity).filterIsInstance<ListFragment>().single()
            .adapter.contentItems.filterIsInstance<HistoryViewData>().map { it.historyMedia }
        assertEquals(sizes.toList(), shown.map { it.size })
        assertEquals(sizes.indices.map { it == 0 }, shown.map { it.isLatestVersion })
        assertEquals(shown.map { it.version }.distinct().sortedDescending(), shown.map { it.version })
    }

    // Job 43, in 工作文档: the picture viewer's bar; 收藏 and 取消收藏 reach the server's favourites and its label follows, 下载 fetches the picture.
    private fun thePictureViewersBarCollectsAndDownloads() {
        synchronized(state) { state.files.put(space, "工作文档/草图.png", false, space.nodes["照片/蓝色.png"]!!.bytes, 1) }
        back()
        AppStart.tapText("工作文档")
        AppStart.tapText("草图.png")
        AppStart.tapText("收藏")
        assertEquals(listOf("工作文档/草图.png"), state.files.favorites.map { it.path })
        AppStart.tapText("取消收藏")
        waitFor { state.files.favorites.isEmpty().takeIf { it } }
        assertNotNull(withText(AppStart.currentActivity().window.decorView, "收藏"))
        AppStart.tapText("下载")
        val dao = FileDbHolder.userDb!!.transferTaskDao()
        waitFor { runBlocking { dao.getTasksByOrganization(1001) }.firstOrNull { it.smhKey == "工作文档/草图.png" && it.state == TransferTaskState.COMPLETE } }
        AppStart.tap(R.id.iv_back)
    }

    // Job 36 from the viewer: 草图.png's earlier version by 王芳 is deleted, then 李娜's is made the latest, from the viewer's bar.
    private fun anEarlierVersionIsDeletedAndRestoredInTheViewer() {
        val picture = space.nodes["工作文档/草图.png"]!!
        val orange = state.files.space("space-team-2001")!!.nodes["设计稿/橙色.png"]!!.bytes!!
        val oldest = synchronized(state) {
            picture.version = 3
            listOf(3L, 2L).map { user -> FileStore.Version(state.newId(), orange, user * 1000, user, 4 - user).also { picture.versions.add(it) } }.first()
        }
        tapMenuOfRow("草图.png")
        AppStart.tapText("历史版本")
        AppStart.tapText("王芳")
        AppStart.tapText("删除")
        AppStart.tapText("删除")
        waitFor { picture.versions.none { it.id == oldest.id }.takeIf { it } }
        AppStart.tap(R.id.iv_back)
        AppStart.tapText("李娜")
        AppStart.tapText("设为最新版本")
        waitFor { picture.bytes!!.contentEquals(orange).takeIf { it } }
        back()
        back()
    }

    /** The system picker that the picture selector (or 文件's document picker, for any type) opened answers with [files] (as content URIs). */
    private fun pick(type: String, vararg files: File) {
        val app = RuntimeEnvironment.getApplication()
        val uris = files.map { FileProvider.getUriForFile(app, "${app.packageName}.provider", it) }
        val picked = Intent().apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        val picker = AppStart.currentActivity()
        val request = if (type == "*/*") ActivityResultContracts.OpenMultipleDocuments().createIntent(picker, arrayOf(type))
            else ActivityResultContracts.GetMultipleContents().createIntent(picker, type)
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, picked)
        AppStart.settle()
    }

    // Job 33, in 工作文档: two pictures, then a video, picked from the phone's camera folder through the upload sheet.
    private fun picturesAndAVideoFromThePickerUploadByteForByte() {
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        val sea = File(camera, "海边.jpg").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        val sunset = File(camera, "日落.jpg").apply { writeBytes(ByteArray(5000) { (it * 13).toByte() }) }
        val trip = File(camera, "旅行.mp4").apply { writeBytes(ByteArray(8000) { (it * 31).toByte() }) }
        AppStart.tap(R.id.btnUpload)
        AppStart.tapText("图片")
        pick("image/*", sea, sunset)
        AppStart.tap(R.id.btnUpload)
        AppStart.tapText("视频")
        pick("video/*", trip)
        for (file in listOf(sea, sunset, trip)) assertArrayEquals(file.readBytes(), waitFor { space.nodes["工作文档/${file.name}"] }.bytes)
        AppStart.settle()
    }

    // Job 33, in 工作文档: a phone file (上传 → 文件) goes to 照片, chosen with the folder picker's 选择路径.
    private fun aFileIsUploadedIntoTheFolderChosenWithSelectPath() {
        val notes = File(RuntimeEnvironment.getApplication().cacheDir, "纪要.txt").apply { writeText("周五发布。") }
        AppStart.tap(R.id.btnUpload)
        AppStart.tapText("文件")
        val page = AppStart.currentActivity()
        shadowOf(page).receiveResult(ActivityResultContracts.OpenMultipleDocuments().createIntent(page, arrayOf("*/*")), Activity.RESULT_OK, Intent().setData(Uri.fromFile(notes)))
        AppStart.settle()
        AppStart.tapText("选择路径")
        AppStart.tapText("照片")
        assertNotNull(withText(AppStart.currentActivity().window.decorView, "已选择：个人空间/照片"))
        AppStart.tap(R.id.btnOK)
        assertArrayEquals(notes.readBytes(), waitFor { space.nodes["照片/纪要.txt"] }.bytes)
    }

    // Job 40, in 工作文档: 保存到相册 in a picture's file menu downloads it into the phone's picture collection.
    private fun aPictureIsSavedToTheAlbumFromTheFileMenu() {
        tapMenuOfRow("海边.jpg")
        AppStart.tapText("保存到相册")
        val inserts = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        val row = waitFor { inserts.insertStatements.firstOrNull { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) == "海边.jpg" } }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.authority, row.uri.authority)
        back()
    }

    // Job 37, from the 我的 tab: the bin's 企业空间 tab lists the file I deleted in 研发部, 删除类型 → 全部删除的 adds
    // 李娜's, and the row's 恢复 puts mine back on the server.
    private fun theEnterpriseBinListsAFileDeletedInATeamAndRestoresIt() {
        val team = state.files.space("space-team-2001")!!
        synchronized(state) { state.files.recycle(team, "需求/需求列表.txt", 1); state.files.recycle(team, "设计稿/橙色.png", 2) }
        AppStart.tapText("回收站")
        AppStart.tapText("企业空间")
        AppStart.tapText("删除类型：我删除的")
        AppStart.tapText("全部删除的")
        assertNotNull(withText(AppStart.currentActivity().window.decorView, "橙色.png"))
        tapMenuOfRow("需求列表.txt")
        AppStart.tapText("恢复")
        waitFor { team.nodes["需求/需求列表.txt"] }
        back()
    }

    // Job 37: a deleted picture's details in the bin (path and remover), then 清空 empties the bin.
    private fun theBinShowsAnItemsDetailsAndIsEmptied() {
        synchronized(state) { state.files.recycle(space, "工作文档/日落.jpg", 1) }
        AppStart.tapText("我的")
        AppStart.tapText("回收站")
        AppStart.tap(R.id.ivOpt)
        AppStart.tapText("查看详情")
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("工作文档/", sheet.findViewById<TextView>(R.id.tvPath).text.toString())
        assertEquals("张伟", sheet.findViewById<TextView>(R.id.tvRemovalPerson).text.toString())
        AppStart.tap(R.id.groupClose)
        AppStart.tapText("清空")
        AppStart.tapText("确定")
        waitFor { state.files.recycled.none { it.spaceId == space.spaceId }.takeIf { it } }
        back()
    }

    // Job 41: a share link's item that is gone fails to save; the bar says so, 查看详情 lists it on the failure page, its close clears it.
    private fun aFailedSaveAsIsShownOnTheBarAndListed() {
        val share = ShareStore.Share(state.newId(), 1001, 2, "旧笔记.txt", listOf(ShareStore.ShareItem("space-personal-2", "旧笔记.txt", "file")),
            "", "", false, true, true, true, false, null, null, true, null, state.newToken(16), System.currentTimeMillis())
        state.shares.shares.add(share)
        state.shares.stored["gone"] = JsonParser.parseString("""{"items":["旧笔记.txt"],"paths":[]}""").asJsonObject
        AppStart.receive(Intent(Intent.ACTION_VIEW, Uri.parse("cofile://com.tencent.cofile/main?path=/biz_browse_impl/saveas&sharetoken=${share.code}&extraccode=&selectedcode=gone")))
        AppStart.tapText("个人空间")
        AppStart.tap(R.id.btnOK)
        val page = AppStart.currentActivity()
        waitFor { withText(page.window.decorView, page.getString(R.string.toast_fail_save, 1))?.takeIf { it.isShown } }
        AppStart.tap(R.id.tvStateBarDetails)
        assertEquals(FailListActivity::class.java, AppStart.currentActivity().javaClass)
        assertNotNull(withText(AppStart.currentActivity().window.decorView, "旧笔记.txt"))
        back()
        AppStart.tap(R.id.ivStateBarClose)
        waitFor { page.findViewById<View>(R.id.stateBar).takeIf { !it.isShown } }
        back()
    }

    // Jobs 48 and 53 from a folder's upload sheet: 分享链接 opens the share page, 新建协作组 the group
    // page offering the folder; the folder (picked again in the space picker) is imported into the new
    // group's space, and a failed import reaches the page's toast.
    private fun aGroupIsCreatedWithTheFolderChosenForImport() {
        // The save-as above left the personal space open. From its root (no folder) the group alone is created.
        AppStart.tap(R.id.btnUpload)
        AppStart.tapText("新建协作组")
        assertEquals("", AppStart.currentActivity().findViewById<TextView>(R.id.groupImportDir).text.toString())
        AppStart.typeInto(R.id.etGroupName, "根协作组")
        AppStart.tap(R.id.createAndInvite)
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "创建成功" } }
        back()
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

    // A stream upload, paused once part way through its bytes and then resumed, stores every byte of the stream.
    private suspend fun aStreamUploadPausedPartWayStoresAllItsBytesOnResume() {
        val bytes = ByteArray(300_000) { (it % 251).toByte() }
        val task = AtomicReference<SMHUploadTask>()
        val paused = AtomicBoolean()
        val pauseOnce = object : SMHProgressListener {
            override fun onProgressChange(request: SMHRequest, progress: Long, size: Long) {
                task.get()?.takeIf { paused.compareAndSet(false, true) }?.pause(false)
            }
        }
        val collection = CollectionManager.instance.getCollection("space-personal-1", null).getData()
        task.set(SMHCollectionFuture(collection).Upload("流.bin", Directory("工作文档"), null, ByteArrayInputStream(bytes), null,
            ConflictStrategy.RENAME, null, null, pauseOnce, null, null, async = true))
        waitFor { task.get().taskState.takeIf { it == SMHTransferState.PAUSED } }
        Thread.sleep(500) // the cut transfer ends and waits for resume
        task.get().resume()
        assertArrayEquals(bytes, waitFor { space.nodes["工作文档/流.bin"] }.bytes)
    }

    // Job 34: FileSaveAsActivity saves the chosen items as a save-to-disk batch; its BatchTaskObserver
    // waits for the batch, toasts, opens the target folder and closes the page.
    private suspend fun aSaveAsLandsInTheChosenFolderAndOpensIt() {
        val controller = Robolectric.buildActivity(FileSaveAsActivity::class.java).setup()
        val page = controller.get()
        val source = fileOpt().spaceRef("space-personal-1").data
        val folder = DirectoryMediaContext(spaceId = "space-personal-1", path = "工作文档")
        page.lifecycleScope.launch {
            FileSaveAsActivity.saveToSpace(page, folder, SMHResult.Success(listOf("照片/蓝色.png")), source, "space-personal-1", SpaceType.PERSONAL)
        }
        val saved = waitFor { space.nodes["工作文档/蓝色.png"] }
        assertArrayEquals(space.nodes["照片/蓝色.png"]!!.bytes, saved.bytes)
        waitFor { page.isFinishing.takeIf { it } }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_successfully_save), ShadowToast.getTextOfLatestToast())
        assertEquals(FileActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        controller.destroy() // as a device does after finish(), so its observer leaves the later save-as batches alone
    }

    private fun fileOpt() = findBlock(IBFileOpt::class.java)
}
