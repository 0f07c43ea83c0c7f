package com.tencent.dcloud.block

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.OrganizationManagerImpl
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

// Job 93: once an organization is entered, the app coming to the foreground starts the periodic
// organization refresh and going to the background stops it.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStateObserverTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theForegroundRefreshesTheOrganizationAndTheBackgroundStopsIt() = runBlocking {
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        server.takeRequest()
        val organizations = findBlock<IBOrganization>() as OrganizationManagerImpl
        organizations.loginOrganization(Organization(7, "企业"), false)
        shadowOf(Looper.getMainLooper()).idle()

        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        server.enqueue(MockResponse().setBody("""{"id":7,"name":"新名字"}"""))
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS)!!.path!!.startsWith("/user/v1/organization/7"))
        assertTrue(organizations.syncJob!!.isActive)

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(organizations.syncJob!!.isCancelled)
    }
}
