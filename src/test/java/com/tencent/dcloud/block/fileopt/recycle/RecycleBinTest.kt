package com.tencent.dcloud.block.fileopt.recycle

import android.app.Application
import android.os.Looper
import app.bootstrap.DownloadFactory
import app.bootstrap.NetworkFactory
import app.bootstrap.PushFactory
import app.bootstrap.SessionFactory
import app.bootstrap.SetUserIdCoroutine
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import bitmap.BitmapThreshold
import com.google.android.material.tabs.TabLayout
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aTemporaryMemberSeesOnlyTheCooperationBin() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                request.path!!.startsWith("/user/v1/sign-in") -> MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}""")
                request.path!!.startsWith("/user/v1/user/7/42") -> MockResponse().setBody("""{"id":"42","countryCode":"+86","phoneNumber":"13800000000","nickname":"临时","isTemporary":true}""")
                // The bins' own lists are not asked for here.
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        BitmapThreshold.enabled = false
        ResourcesUtils.init(app)
        dropBlockRegistry()
        BlockRegistry.getInstance().context = app
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBProfile::class.java, async = false, factory = SessionFactory.instance)
        registerBlock(IBFileOpt.IBatchTaskDao::class.java, async = false, factory = NetworkFactory.instance)
        registerBlock(IBSetting::class.java, async = false, factory = SetUserIdCoroutine)
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        findBlock<IBOrganization>().loginOrganization(Organization(7, "企业"), false)

        val bin = Robolectric.buildActivity(RecycledActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = bin.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf(app.getString(R.string.fileopt_space_cooperation)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.tvTab).text.toString() })
    }
}
