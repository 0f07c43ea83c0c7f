/*
 * Runs the recycle bin under Robolectric against a MockWebServer, after the shared test helpers
 * log in to organization 7. The first test answers only the profile request for user 42 and then
 * reads the tabs and pages of a built RecycledActivity. The second test drives GroupTrashViewModel
 * directly and reads the restore task that it writes into the temporary database. Both tests call
 * ResourcesUtils.init and registerBlocksAsAppComponent before smsLoginAndEnter.
 */
package com.tencent.dcloud.block.fileopt.recycle

import android.app.Application
import android.os.Looper
import app.base.TrashViewData
import app.db.session.FileDbHolder
import app.groupselect.GroupTrashViewModel
import bitmap.BitmapThreshold
import com.google.android.material.tabs.TabLayout
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 37: the recycle bin shows the personal, cooperation and enterprise bins, but a temporary
// member of the organization only the cooperation one.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecycleBinTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, and
     * tearDown shuts it down afterwards.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aTemporaryMemberSeesOnlyTheCooperationBin() {
        val app = RuntimeEnvironment.getApplication()
        // The bins' own lists are not asked for here.
        server.answerByPath({ MockResponse().setResponseCode(404) }) {
            // The lambda answers only the profile path for user 42 in organization 7, with
            // isTemporary set to true, and returns null for every other path.
            if (it.path!!.startsWith("/user/v1/user/7/42")) MockResponse().setBody("""{"id":"42","countryCode":"+86","phoneNumber":"13800000000","nickname":"临时","isTemporary":true}""") else null
        }
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        smsLoginAndEnter(Organization(7, "企业"))

        val bin = Robolectric.buildActivity(RecycledActivity::class.java).setup().get()
        // The looper is idled, then the test pauses half a second, then it idles again, so that
        // anything posted to the main thread during the pause is handled before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = bin.findViewById<TabLayout>(R.id.tabLayout)
        // Each tab's label comes from the tvTab view inside its custom view, and the list must
        // hold exactly one label, the cooperation one.
        assertEquals(listOf(app.getString(R.string.fileopt_space_cooperation)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.tvTab).text.toString() })
        // Its page is the cooperation bin, not the personal one that stood first.
        assertEquals(listOf(true), bin.supportFragmentManager.fragments.filterIsInstance<TrashListFragment>().map { it.requireArguments().getBoolean("isGroup") })
    }

    // Restoring the selected second row of a bin that lists two spaces restores it in its own space.
    @Test
    fun aSelectedRowIsRestoredInItsOwnSpace() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        server.answerByPath {
            // The list has two items, ids 1 and 2, in spaces sa and sb, so the second row differs
            // from the first in both its id and its space.
            if (it.path!!.startsWith("/user/v1/recycled/7/list")) MockResponse().setBody("""{"totalNum":2,"contents":[
                {"recycledItemId":1,"spaceId":"sa","name":"a.txt","originalPath":["a.txt"],"size":"1"},
                {"recycledItemId":2,"spaceId":"sb","name":"b.txt","originalPath":["b.txt"],"size":"1"}]}""") else null
        }
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        smsLoginAndEnter(Organization(7, "企业"))
        // Opens user 42's databases, so that FileDbHolder.tmpDb, which is read at the end, exists
        // when the restore runs.
        FileDbHolder.openUserDatabases(app, "42")
        val bin = GroupTrashViewModel(app).apply { spaceType = 1; profileState = 1 }
        bin.loadRecycledPage(reset = true)
        // Index 1 picks the second TrashViewData row, item 2 in space sb, out of the first list
        // that the flow emits.
        bin.toggleSelection(bin.loadListFlow().first().filterIsInstance<TrashViewData>()[1])
        bin.restoreItems(null)

        // Only RESTORE_TRASH tasks are read, and the result must be exactly one pair, item 2 in
        // space sb. A restore in space sa, or of both items, fails the test.
        val tasks = FileDbHolder.tmpDb!!.batchTaskDao().getTasksByTypes(arrayOf(BatchTaskType.RESTORE_TRASH))
        assertEquals(listOf(2L to "sb"), tasks.map { it.recycledItemId to it.spaceId })
    }
}
