/*
 * Opens the main screen's space tab and checks which pages SpaceFragment holds as profiles arrive.
 * Profiles are fed straight to a UserProfileCollector wrapped around the live fragment. After each
 * one, pages() drains the main looper, checks that the tab layout holds as many fragments as the
 * tabs list, and returns the page classes in tab order. Each emit is judged on its own: a profile
 * that allows the personal space brings back the full set after one that hid it.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.os.Looper
import bitmap.BitmapThreshold
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cloud.smh.drive.MainPageIndicators
import com.tencent.cofile.R
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceFragment
import com.tencent.qcloud.smh.drive.browse.file.list.EnterpriseFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.PersonalFileListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Job 21: the main screen's space tab shows personal, cooperation and enterprise pages, and the user's profile hides some.
@RunWith(RobolectricTestRunner::class)
class SpaceFragmentTest {

    @Before
    fun setUp() {
        BitmapThreshold.enabled = false
        loginForTest()
    }

    /**
     * Only allowPersonalSpace and isTemporary vary between calls; every other field is the same
     * fixed value.
     */
    private fun profile(allowPersonalSpace: Boolean?, isTemporary: Boolean = false) = UserProfile(
        userId = "u1", organizationId = 7, countryCode = "+86", nickname = "n", email = null, comment = null,
        enabled = true, role = "user", allowPersonalSpace = allowPersonalSpace, thirdPartyAuthList = null,
        wechatUser = null, avatar = null, isTemporary = isTemporary
    )

    private fun SpaceFragment.pages(): List<Class<*>> {
        shadowOf(Looper.getMainLooper()).idle()
        // A tabs list that changed without the tab layout being rebuilt fails here rather than
        // passing on the list alone.
        assertEquals(tabs.size, requireView().findViewById<CosTabLayout>(R.id.cosTabLayout).getFragmentCount())
        return tabs.map { it.fragment.javaClass }
    }

    @Test
    fun theProfileHidesThePersonalTabOrLeavesTemporaryUsersOnlyTheCooperationTab() = runBlocking {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<MainPageIndicators>(R.id.pageIndicators).spaceTabContainer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val space = main.supportFragmentManager.fragments.filterIsInstance<SpaceFragment>().single()
        val all = listOf(PersonalFileListFragment::class.java, CooperationSpaceFragment::class.java, EnterpriseFileListFragment::class.java)
        assertEquals(all, space.pages())

        val collector = SpaceFragment.UserProfileCollector(space)
        collector.emit(profile(allowPersonalSpace = false))
        // drop(1) removes only the personal page; cooperation and enterprise keep their order.
        assertEquals(all.drop(1), space.pages())
        // null counts as allowed: the personal tab comes back first.
        collector.emit(profile(allowPersonalSpace = null))
        assertEquals(all, space.pages())
        // Being temporary outweighs allowPersonalSpace = true: only the cooperation page is left.
        collector.emit(profile(allowPersonalSpace = true, isTemporary = true))
        assertEquals(listOf(CooperationSpaceFragment::class.java), space.pages())
    }
}
