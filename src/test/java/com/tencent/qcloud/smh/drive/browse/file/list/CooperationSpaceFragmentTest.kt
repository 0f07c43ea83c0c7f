/*
 * Opens the space tab, switches it to the cooperation page and checks the group list built from
 * one canned group. The server answers 404 to every path except the group list, so the page shows
 * a title row and one group row. The RecyclerView is measured and laid out by hand so that those
 * rows exist as children. Tapping the group row must start FileListActivity with
 * CooperationSpaceListFragment as its page class.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cloud.smh.drive.MainPageIndicators
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import com.tencent.qcloud.smh.drive.browse.file.SpaceFragment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 52: the space tab's cooperation page lists the user's groups from user/v1, and a tap opens the group's files.
@RunWith(RobolectricTestRunner::class)
class CooperationSpaceFragmentTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        BitmapThreshold.enabled = false
        loginForTest()
        // The first lambda is the fallback for any request that the second one returns null for.
        server.answerByPath({ MockResponse().setResponseCode(404) }) {
            // startsWith lets the match ignore whatever query string follows the path.
            if (it.path!!.startsWith("/user/v1/group/7/list")) MockResponse().setBody(
                """{"totalNum":1,"page":1,"pageSize":50,"contents":[{"groupRole":"user","hasCrossOrgUser":false,"id":3,
                "isExternal":false,"name":"设计组","orgId":7,"orgName":"org","ownerId":1,"ownerName":"o","spaceId":"sp3"}]}""") else null
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theGroupsAreListedUnderTheirTitleAndATapOpensTheGroup() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<MainPageIndicators>(R.id.pageIndicators).spaceTabContainer.performClick()
        idleMain()
        val space = main.supportFragmentManager.fragments.filterIsInstance<SpaceFragment>().single()
        // Index 1 selects the cooperation page; single() below fails if that page was never
        // created.
        space.requireView().findViewById<CosTabLayout>(R.id.cosTabLayout).setIndex(1)
        idleMain()
        val cooperation = main.supportFragmentManager.fragments.filterIsInstance<CooperationSpaceFragment>().single()
        val list = cooperation.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows, so getChildAt has
        // views to return.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("协作群组", "设计组"), listOf(rows[0].findViewById<TextView>(R.id.tvTitle).text.toString(), rows[1].findViewById<TextView>(R.id.groupSpaceName).text.toString()))
        // Two rows: the title plus the single group in contents.
        assertEquals(2, rows.size)

        rows.last().performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FileListActivity::class.java.name, started.component!!.className)
        // The page class travels as a Serializable Class object under "className".
        assertEquals(CooperationSpaceListFragment::class.java, started.getSerializableExtra("className"))
    }
}
