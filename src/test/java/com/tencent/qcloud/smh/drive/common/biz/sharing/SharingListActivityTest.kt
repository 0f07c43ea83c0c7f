package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.widget.TextView
import app.account.AccountImpl
import app.base.ShareMediaViewData
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.fragmentsOf
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.ShareStore
import server.StandInServer

// Job 49: my share links are listed with their total; cancelling one removes it on the server, and the total follows.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SharingListActivityTest {

    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun cancellingALinkRemovesItAndTheTotalFollows() {
        BitmapThreshold.enabled = false
        signedInToStandIn()
        // As the SMS sign-in does, the account tells its observers (the share block keys its store by the user).
        runBlocking { (findBlock(IBAccount::class.java) as AccountImpl).run { updateUserToken(localStore.currentUserToken!!) } }
        val state = StandInServer.state
        listOf("周报", "方案").forEach { name ->
            state.shares.shares.add(ShareStore.Share(state.newId(), 1001, 1, name, listOf(ShareStore.ShareItem("space-personal-1", "工作文档", "dir")),
                "", "", false, true, true, true, false, null, null, true, null, state.newToken(16), System.currentTimeMillis()))
        }
        val activity = Robolectric.buildActivity(SharingListActivity::class.java).setup().get()
        val page = fragmentsOf(activity).filterIsInstance<SharingListFragment>().single()
        fun total() = page.requireView().findViewById<TextView>(R.id.tvTotalItem)?.takeIf { it.isShown }?.text?.toString()
        assertTrue(idleUntil { total() == "共2项" })

        val second = page.adapter.contentItems.filterIsInstance<ShareMediaViewData>()[1]
        page.onActionSelected(ResourcesUtils.getString(R.string.cancel_link), listOf(second))
        assertTrue(idleUntil { total() == "共1项" })
        assertEquals(1, state.shares.shares.size)
    }
}
