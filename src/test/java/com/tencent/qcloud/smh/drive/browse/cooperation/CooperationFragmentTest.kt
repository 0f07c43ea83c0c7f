/*
 * Opens MainActivity signed in to StandInServer, taps the cooperation tab in MainPageIndicators,
 * and then reads the CooperationFragment's adapter directly instead of its views. The single
 * header item must be a StaticViewData built on the approval-entry layout. The NewsItem entries
 * must come in the order, and with the names, that the server's feed gives.
 */
package com.tencent.qcloud.smh.drive.browse.cooperation

import app.base.StaticViewData
import app.cooperation.NewsItem
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cloud.smh.drive.MainPageIndicators
import com.tencent.cofile.R
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.signedInToStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer

// Job 51: the main screen's Cooperation tab shows the feed of the spaces that the user's groups and
// teams hold (file actions, newest first), under the approvals entry.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CooperationFragmentTest {

    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theCooperationTabListsTheFeedUnderTheApprovalsEntry() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<MainPageIndicators>(R.id.pageIndicators).cooperationTabContainer.performClick()
        idleMain()
        // single() fails if the tap created no CooperationFragment or more than one.
        val feed = main.supportFragmentManager.fragments.filterIsInstance<CooperationFragment>().single()
        assertEquals(R.layout.biz_browse_impl_approval_enter, (feed.adapter.headerItems.single() as StaticViewData).contentLayoutId)
        // Content items of any other kind are skipped, so only feed entries are compared.
        val news = feed.adapter.contentItems.filterIsInstance<NewsItem>()
        assertEquals(listOf("会议纪要.txt", "需求列表.txt"), news.map { it.fileItem })
        assertEquals(listOf("李娜", "李娜"), news.map { it.name })
    }
}
