/*
 * Calls the organization block's team lookup for organization 1001 after signing in to
 * StandInServer, with no fragment built, and checks the team names and their order.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import app.service.findBlock
import com.tencent.cloud.smh.drive.signedInToStandIn
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import server.StandInServer

// Jobs 21 and 22: the enterprise page's team rows, as its view model loads them (the organization's root team and its children).
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class EnterpriseFileListFragmentTest {

    /**
     * Runs after each test, whether it passed or not.
     */
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun theEnterpriseRootListsTheTeams() = runBlocking {
        signedInToStandIn(tellObservers = true)
        // The !! in the assertion below throws if the lookup returns null.
        val teams = findBlock(IBOrganization.ITeam::class.java).getTeamMediaContent(null, 1001)
        assertEquals(listOf("研发部", "市场部"), teams!!.items.map { it.name })
    }
}
