/*
 * Opens the shared-files page and a received folder's page as user 2 and reads the rows they list.
 * The open helper signs in, points the file API at StandInServer and gives the account a token the
 * server issued for user 2. It then starts FileListActivity with the requested fragment class and
 * arguments, and waits until that fragment lists at least one file row. The tests compare those
 * rows, or push a change through the page's view model and wait for the list to empty.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.content.Intent
import android.os.Bundle
import app.account.AccountImpl
import app.base.SMHMediaIdentifierViewData
import app.lag.ServerConfig
import app.service.findBlock
import app.share3.SpaceType
import app.util.BundleUtils
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer

// Jobs 23 and 24 as 李娜, to whom the seed's 张伟 granted his folder 工作文档: the shared-files page
// (ShareFileFragment, opened by the cooperation list's 共享文件 row) lists it as shared with her,
// and the received folder's page (AuthorizedFileListFragment) lists the files in it.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ReceivedFoldersTest {

    @After
    fun tearDown() = StandInServer.stop()

    /**
     * Set by open, so each test calls open before reading it.
     */
    private lateinit var activity: FileListActivity

    private fun <F : ListFragment> open(page: Class<F>, args: Bundle): List<SMHMediaIdentifierViewData> {
        BitmapThreshold.enabled = false
        signedInToStandIn(2)
        // The file API's host: the private-server setting, as the start stores it; the user's
        // databases open as the login tells its observers.
        ServerConfig.serverUrl = StandInServer.baseUrl
        // The token comes from the server's own sign-in for user 2, so the file API accepts it; it
        // is handed to the account with the current time and 3600.
        val token = StandInServer.state.signIn(StandInServer.state.user(2L)!!).token
        (findBlock(IBAccount::class.java) as AccountImpl).updateUserToken(UserToken("2", token, System.currentTimeMillis(), 3600))
        activity = Robolectric.buildActivity(FileListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FileListActivity::class.java)
            .putExtras(args).putExtra("className", page)).setup().get()
        // Only SMHMediaIdentifierViewData items count as rows; other item kinds in the adapter are
        // dropped.
        fun rows() = fragmentsOf(activity).filterIsInstance(page).single().adapter.contentItems.filterIsInstance<SMHMediaIdentifierViewData>()
        // open returns the rows present once the first ones appear, so rows that load later are
        // not included.
        assertTrue(idleUntil { rows().isNotEmpty() })
        return rows()
    }

    @Test
    fun theSharedFilesPageListsTheFolderSharedWithMe() {
        val rows = open(ShareFileFragment::class.java, Bundle())
        assertEquals(listOf(Triple("space-personal-1", "工作文档", SpaceType.RECEIVED)), rows.map { Triple(it.mediaIdentifier.spaceId, it.mediaIdentifier.key, it.spaceType) })
    }

    @Test
    fun foldersDeletedTogetherAllLeaveTheSharedFilesPage() {
        val row = open(ShareFileFragment::class.java, Bundle()).single()
        val page = fragmentsOf(activity).filterIsInstance<ShareFileFragment>().single()
        // The change lists the shown folder and a second key, 项目资料; the assertion waits until the
        // page holds no items at all.
        page.mViewModel.notifyItemsChanged(10L, listOf(row.mediaIdentifier, row.mediaIdentifier.copy(key = "项目资料")))
        assertTrue(idleUntil { page.adapter.contentItems.isEmpty() })
    }

    @Test
    fun theReceivedFolderListsItsFiles() {
        val rows = open(AuthorizedFileListFragment::class.java, Bundle().apply {
            putString("spaceId", "space-personal-1")
            putString("directoryPath", "工作文档")
            putString("rootDirectoryPath", "工作文档")
            putBoolean("isHome", false)
            BundleUtils.putEnum(this, "spaceType", SpaceType.RECEIVED)
        })
        assertEquals(listOf("工作文档/周报.txt"), rows.map { it.mediaIdentifier.key })
    }
}
