/*
 * Logs in by SMS without entering an organization, then answers the organization list with one
 * enterprise and one team organization. The test checks that CompanyFragment in
 * ManagementEnterpriseActivity keeps only the enterprise one, in both its adapter and its view
 * model.
 */
package com.tencent.qcloud.smh.drive.setting.company

import app.company2.CompanyBean
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import com.tencent.cloud.smh.drive.idleUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theOrganizationListShowsTheUsersEnterpriseOrganizationsOnly() {
        BitmapThreshold.enabled = false
        // The handler answers only the organization-list path; returning null leaves other
        // requests to answerByPath's default answers.
        server.answerByPath {
            if (it.path!!.startsWith("/user/v1/organization?")) MockResponse().setBody(
                """[{"id":1,"name":"甲公司","orgUser":{"role":"user"},"extensionData":{"editionConfig":{"editionFlag":"enterprise"}}},""" +
                    """{"id":2,"name":"乙团队","extensionData":{"editionConfig":{"editionFlag":"team"}}}]""") else null
        }
        smsLoginAndEnter(organization = null)
        val list = Robolectric.buildActivity(ManagementEnterpriseActivity::class.java).setup().get()
        val page = list.supportFragmentManager.findFragmentById(R.id.fragment_container) as CompanyFragment
        // The team organization is filtered out, so exactly one row is expected.
        assertTrue(idleUntil { page.recyclerView.adapter?.itemCount == 1 })
        assertEquals(listOf("甲公司"), page.mViewModel.organizations.map { it.name })
        // A member record without a nickname shows only the role.
        assertEquals(" (企业成员)", (page.adapter.contentItems.single() as CompanyBean).userDesc)
    }
}
