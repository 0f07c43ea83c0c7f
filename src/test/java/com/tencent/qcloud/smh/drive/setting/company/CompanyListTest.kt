package com.tencent.qcloud.smh.drive.setting.company

import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import com.tencent.qcloud.smh.drive.setting.idleUntil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Job 16: after a phone login, the organization list shows the user's enterprise organizations from user/v1
// (only the enterprise edition may be entered on mobile).
@RunWith(RobolectricTestRunner::class)
class CompanyListTest {
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when {
                    request.path!!.startsWith("/user/v1/sign-in/verify-sms-code/") ->
                        """{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""
                    request.path!!.startsWith("/user/v1/organization?") ->
                        """[{"id":1,"name":"甲公司","extensionData":{"editionConfig":{"editionFlag":"enterprise"}}},""" +
                            """{"id":2,"name":"乙团队","extensionData":{"editionConfig":{"editionFlag":"team"}}}]"""
                    else -> "{}"
                }
            )
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theOrganizationListShowsTheUsersEnterpriseOrganizationsOnly() {
        BitmapThreshold.enabled = false
        SMHUserService.initRetrofit(server.url("/").toString().trimEnd('/'))
        runBlocking { findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null) }
        val list = Robolectric.buildActivity(ManagementEnterpriseActivity::class.java).setup().get()
        val page = list.supportFragmentManager.findFragmentById(R.id.fragment_container) as CompanyFragment
        assertTrue(idleUntil { page.recyclerView.adapter?.itemCount == 1 })
        assertEquals(listOf("甲公司"), page.mViewModel.organizations.map { it.name })
    }
}
