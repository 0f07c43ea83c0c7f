/*
 * setUp registers blocks as the app does, points ServerConfig at a mock server, opens the user
 * databases and logs in to organization 7. The server answers the space token for s1, info for two
 * file paths and the favourite calls. It logs every favourite and /api/v1/ request into requests.
 * Each test calls an IBFileOpt block or FileOptSync, then compares requests, stored rows or shown
 * views. The details tests start CommonFragmentActivity with FileDetailsFragment and drain the
 * looper before reading its views.
 */
package app.filetask

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.account.SearchMediaService
import app.base.SMHMediaIdentifierViewData
import app.db.session.FileDbHolder
import app.db.session.FileOptSync
import app.lag.ServerConfig
import app.service.findBlock
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.InitSearchMedia
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.preview.FileDetailsFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Jobs 28 (rename), 30 (delete to the recycle bin), 35 (favourite), 38 (details) and 39 (turn off a
// folder's local sync), through the IBFileOpt blocks as AppComponent registers them, against a local server.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileOptTasksTest {
    /**
     * Shut down after each test, and also inside the unreachable-server test.
     */
    private val server = MockWebServer()
    /**
     * Written by the handler on the server's thread and read by the tests; each entry is the
     * method and path, plus the body for /api/v1/ calls.
     */
    private val requests = mutableListOf<String>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        registerBlocksAsAppComponent()
        // A 404 answer is passed as the first argument, and the handler returns null for every
        // path it does not answer.
        val url = server.answerByPath({ MockResponse().setResponseCode(404) }) { request ->
            val path = request.path!!
            when {
                // startTime is the current time whenever the answer is served.
                path.startsWith("/user/v1/space/7/token/s1") -> MockResponse().setBody("""{"libraryId":"lib","spaceId":"s1","accessToken":"acc","startTime":${System.currentTimeMillis()},"expiresIn":3600}""")
                // Both the encoded and the raw form of the path are accepted, so the answer holds
                // however the key is written into the URL.
                path.startsWith("/user/v1/directory/7/s1/a%2Fb%2Fx.txt?info") || path.startsWith("/user/v1/directory/7/s1/a/b/x.txt?info") ->
                    MockResponse().setBody("""{"name":"x.txt","type":"file","creationPerson":"张三","size":2048,"path":["a","b","x.txt"],"spaceTag":"group"}""")
                // This file's info reports a virus audit status and no sensitive-word status.
                path.startsWith("/user/v1/directory/7/s1/a%2Fb%2Fv.txt?info") || path.startsWith("/user/v1/directory/7/s1/a/b/v.txt?info") ->
                    MockResponse().setBody("""{"name":"v.txt","type":"file","size":2048,"path":["a","b","v.txt"],"virusAuditStatus":3}""")
                path.startsWith("/user/v1/favorite/7") -> {
                    // Only the method and the path before the query are kept.
                    requests += "${request.method} ${path.substringBefore("?")}"
                    MockResponse().setBody("""{"id":88}""")
                }
                path.startsWith("/api/v1/") -> {
                    // The path is cut before access_token so the token stays out of the log, and
                    // the body follows it.
                    requests += "${request.method} ${path.substringBefore("access_token")} ${request.body.readUtf8()}"
                    // Batch calls get an empty result list, and all other calls get an empty
                    // object.
                    MockResponse().setBody(if (path.contains("batch")) """{"result":[]}""" else "{}")
                }
                else -> null
            }
        }
        // The app's server URL is switched to the mock server before the login.
        ServerConfig.serverUrl = url
        ResourcesUtils.init(app)
        // The databases are open before the login and before any test reads them.
        FileDbHolder.openUserDatabases(app, "42")
        smsLoginAndEnter(Organization(7, "企业"))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun renameKeepsTheParentFolder() = runBlocking {
        val fileOpt = findBlock<IBFileOpt>()
        // A download record for the file, written before its rename.
        val downloads = FileDbHolder.downloadDb!!.downloadFileDao()
        downloads.insert(DownloadFileInfo(spaceId = "s1", orgId = 7, smhKey = "a/b/old.txt", fullPath = "/sdcard/old.txt"))
        // The file is renamed within its own folder a/b.
        assertEquals(SMHResult.Success(Unit), fileOpt.renameFile(SMHMediaLocator("s1", "a/b/old.txt"), "new.txt", ConflictStrategy.RENAME))
        // The download record follows the file into its own folder.
        assertEquals(listOf("/sdcard/old.txt"), downloads.queryDownloadInfos(7, "s1", "a/b/new.txt").map { it.fullPath })
        // The folder is renamed the same way and keeps its parent a/b.
        assertEquals(SMHResult.Success(Unit), fileOpt.renameDirectory(SMHMediaLocator("s1", "a/b/dir"), "dir2", ConflictStrategy.RENAME))
        // The conflict parameter that the RENAME strategy adds is removed; the trailing ? is left
        // over from the cut before access_token.
        assertEquals(listOf(
            """PUT /api/v1/file/lib/s1/a/b/new.txt? {"from":"a/b/old.txt"}""",
            """PUT /api/v1/directory/lib/s1/a/b/dir2? {"from":"a/b/dir"}"""), requests.map { it.replace("conflict_resolution_strategy=rename&", "") })
    }

    @Test
    fun renameToTheSameNameKeepsTheListedFile() = runBlocking {
        // A listed folder a/b, with context id 3, holds x.txt.
        val dao = FileDbHolder.userDb!!.directoryMediaDao()
        val file = DirectoryMedia(spaceId = "s1", path = "a/b/x.txt", name = "x.txt", contextId = 3)
        dao.insertContent(DirectoryMediaContent(DirectoryMediaContext(id = 3, spaceId = "s1", path = "a/b"), listOf(file)))
        // The new name is the same as the old one.
        findBlock<IBFileOpt>().renameFile(SMHMediaLocator("s1", "a/b/x.txt"), "x.txt", ConflictStrategy.RENAME)
        assertEquals("a/b/x.txt", dao.getMedia(SMHMediaLocator("s1", "a/b/x.txt"))?.path)
    }

    @Test
    fun aMovedFileIsFoundBySearchAtItsNewPath() = runBlocking {
        // Fetched before SearchMediaService.mediaDatabase is read, and the !! below needs that
        // database to be set.
        findBlock<IBSearch.IMedia>()
        val dao = SearchMediaService.mediaDatabase!!
        // Context id 5 is forced so that the media row's contextId matches it.
        val context = SearchMediaContext.newBrokenSearchContext("lib", "s1", InitSearchMedia(listOf(SearchType.All), "x")).copy(id = 5)
        dao.insertSearchMediaContent(SearchMediaContent(context, listOf(SearchMedia(spaceId = "s1", name = "x.txt",
            type = MediaType.file, creationTime = "", modificationTime = "", path = "a/x.txt", highLight = emptyList(), contextId = 5))))
        // As MoveBatchTask hands them on: where each file went, to where it was.
        FileOptSync.moveMedias(mapOf(SMHMediaLocator("s1", "c/x.txt") to SMHMediaLocator("s1", "a/x.txt")))
        // The stored search row now carries the new path c/x.txt.
        assertEquals("c/x.txt", dao.observeSearchMediaContent(5).first()!!.items.single().path)
    }

    @Test
    fun deleteGoesToTheRecycleBinUnlessPermanent() = runBlocking {
        val fileOpt = findBlock<IBFileOpt>()
        // permanent defaults to false and is sent as 0.
        assertEquals(SMHResult.Success(Unit), fileOpt.deleteFile(SMHMediaLocator("s1", "a/x.txt"), false))
        // permanent=true is sent as 1, and each delete is its own batch call.
        assertEquals(SMHResult.Success(Unit), fileOpt.deleteFile(SMHMediaLocator("s1", "a/y.txt", permanent = true), false))
        assertEquals(listOf(
            """POST /api/v1/batch/lib/s1?delete& [{"path":"a/x.txt","permanent":0}]""",
            """POST /api/v1/batch/lib/s1?delete& [{"path":"a/y.txt","permanent":1}]"""), requests)
    }

    @Test
    fun unSyncDeletesTheLocalSyncRecord() = runBlocking {
        // Space s1, folder a/dir, local sync id 5.
        assertEquals(SMHResult.Success(Unit), findBlock<IBFileOpt>().deleteDirectoryLocalSync("s1", "a/dir", 5))
        // The path carries the library, the space and the sync id, and no body is sent.
        assertEquals(listOf("DELETE /api/v1/directory/lib/s1/local-sync/5? "), requests)
    }

    @Test
    fun favouriteThenUnfavourite() = runBlocking {
        val favorite = findBlock<IBFileOpt.IFavorite>()
        // The server's id 88 comes back as the favourite's value.
        val result = favorite.favoriteMedia(SMHMediaIdentifier("s1", "a/x.txt", 1), null, null, null, false)
        assertEquals(88L, (result as SMHResult.Success).value)
        // The removal's request is not waited for here, so the test polls for it below.
        favorite.unFavoriteMedia(SMHMediaIdentifier("s1", "a/x.txt", 1, favoriteId = 88))
        // Waits up to 50 × 100 ms for the second request.
        repeat(50) { if (requests.size < 2) Thread.sleep(100) }
        // The add is a PUT on the organization, and the removal is a DELETE by favourite id 88.
        assertEquals(listOf("PUT /user/v1/favorite/7", "DELETE /user/v1/favorite/7/88"), requests)
    }

    @Test
    fun aFavouriteChangeTheServerCannotBeReachedForFailsWithoutACrash() = runBlocking {
        // With the server down, every call fails to connect.
        server.shutdown()
        val favorite = findBlock<IBFileOpt.IFavorite>()
        // The add fails as an SMHResult.Failure rather than throwing.
        assertTrue(favorite.favoriteMedia(SMHMediaIdentifier("s1", "a/x.txt", 1), null, null, null, false) is SMHResult.Failure)
        // The removal runs in the background, where an uncaught error would end the app.
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Replaced for the duration, so that a background error is collected instead of reported;
        // the handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            favorite.unFavoriteMedia(SMHMediaIdentifier("s1", "a/x.txt", 1, favoriteId = 88))
            // Gives the background removal time to fail.
            Thread.sleep(1000)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // No background error reached the default handler.
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun detailsShowTheServersCreatorAndFolder() {
        val app = RuntimeEnvironment.getApplication()
        BitmapThreshold.enabled = false
        // The cooperation space type decides the label shown in front of the folder path.
        val media = SMHMediaIdentifierViewData(SMHMediaIdentifier("s1", "a/b/x.txt", 2048, type = MediaType.file), SpaceType.COOPERATION)
        val intent = Intent(app, CommonFragmentActivity::class.java).putExtra("media", media).putExtra("className", FileDetailsFragment::class.java)
        val activity = Robolectric.buildActivity(CommonFragmentActivity::class.java, intent).setup().get()
        // Up to about a second of alternating looper drains and sleeps, so the info request can
        // finish and its views be set.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        // The creator comes from the server's info answer, not from the local identifier.
        assertEquals("张三", activity.findViewById<TextView>(R.id.tvCreationPerson).text.toString())
        // The folder is shown as the cooperation space's label followed by a/b/, the parent of
        // x.txt with a trailing slash.
        assertEquals("协作空间/a/b/", activity.findViewById<TextView>(R.id.tvPath).text.toString())
    }

    @Test
    fun detailsDropTheLocalSensitiveMarkThatTheServerNoLongerReports() {
        val app = RuntimeEnvironment.getApplication()
        BitmapThreshold.enabled = false
        // The local copy carries sensitive-word status 2, which the server's answer for v.txt does
        // not.
        val local = SMHMediaIdentifier("s1", "a/b/v.txt", 2048, type = MediaType.file).apply { sensitiveWordAuditStatus = 2 }
        val intent = Intent(app, CommonFragmentActivity::class.java).putExtra("media", SMHMediaIdentifierViewData(local, SpaceType.COOPERATION)).putExtra("className", FileDetailsFragment::class.java)
        val activity = Robolectric.buildActivity(CommonFragmentActivity::class.java, intent).setup().get()
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        // The server reports a virus and no sensitive words: the virus row shows, the sensitive one goes.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvSecure).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvSensitive).visibility)
    }
}
