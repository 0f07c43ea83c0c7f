/*
 * Opens settings screens directly or from the login choice and follows the intents they start.
 * openNext builds the next started activity, nextStartedActivity reads the next started intent,
 * and tapText clicks a view by its visible text. Tests that need a server either queue responses
 * on the shared MockWebServer, which answers them in order, or use answerByPath together with
 * smsLoginAndEnter. Before each test ServerConfig.serverUrl is cleared, and after each test the
 * server is shut down.
 */
package com.tencent.qcloud.smh.drive.setting

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.ConfirmDialog
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.LoginSelectActivity
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.nextStartedActivity
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.openNext
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.IBCloudConfig
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.qcloud.smh.drive.setting.privacy.AccountFirstActivity
import com.tencent.qcloud.smh.drive.setting.privacy.AccountInfoActivity
import com.tencent.qcloud.smh.drive.setting.privacy.DeviceInfoActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyManageActivity
import com.tencent.qcloud.smh.drive.setting.privacy.SystemAuthorityManageActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Settings screens as the app (CoFileApp and its blocks) opens them.
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = MockWebServer()

    @Before
    fun started() {
        // The splash turns the restart check off once the app has started.
        BitmapThreshold.enabled = false
        // Clears any private-server address saved by an earlier test, so later tests use the
        // default server.
        ServerConfig.serverUrl = null
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    // Job 76: Settings -> About shows the version.
    @Test
    fun aboutFromSettingsShowsTheVersion() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvAbout).performClick()
        val about = openNext<AboutActivity>()
        // The shown version must begin with the full four-part version string.
        assertTrue(about.findViewById<TextView>(R.id.tvCurrentVersion).text.startsWith("2.6.7.100000"))
    }

    /**
     * Opens the login choice, taps the private-server entry and returns the CommonFragmentActivity
     * it starts.
     */
    private fun privateServerPage(): CommonFragmentActivity {
        val login = Robolectric.buildActivity(LoginSelectActivity::class.java).setup()
        login.get().findViewById<View>(R.id.tvPrivateServer).performClick()
        // Closed after use: a live login page makes the next start's splash wait for it.
        return openNext<CommonFragmentActivity>().also { login.pause().stop().destroy() }
    }

    // Jobs 82 and 122: from the login choice, an address that answers the version check is saved as tested (without the
    // typed trailing "/") and used in place, the remote config included.
    @Test
    fun aPrivateServerThatAnswersIsSavedAndUsed() {
        // The version check passes only if the answer has a requestId; the other test shows that
        // an answer without one fails.
        server.enqueue(MockResponse().setBody("""{"requestId":"r1","version":"1"}"""))
        // The expected saved address has no trailing slash; it is typed with one so the test shows
        // that the slash is dropped.
        val url = server.url("/").toString().trimEnd('/')
        val page = privateServerPage()
        page.findViewById<EditText>(R.id.etServerIp).setText("$url/")
        page.findViewById<View>(R.id.serverTest).performClick()
        val save = page.findViewById<View>(R.id.serverSave)
        assertTrue(idleUntil { save.isEnabled })
        // The test button requests /api/v1/version on the typed address.
        assertEquals("/api/v1/version", server.takeRequest().path)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.testPassTips).visibility)

        save.performClick()
        assertTrue(idleUntil { page.isFinishing })
        assertEquals(url, ServerConfig.serverUrl)
        assertEquals(url, AppEnv.envSp.getString("server", null))

        // The remote config is fetched from the saved address too, which shows the address is used
        // at once.
        server.enqueue(MockResponse().setBody("""{"enableHttpDns":false}"""))
        assertEquals(false, runBlocking { findBlock(IBCloudConfig::class.java).getCloudConfig() }?.enableHttpDns)
        assertTrue(server.takeRequest().path!!.startsWith("/mobile/Android/config/remoteConfig.json?t="))
    }

    @Test
    fun aServerWithoutARequestIdFailsTheTestAndAnEditAfterAPassLocksSaving() {
        // The first queued answer lacks requestId and fails the test; the second has only
        // requestId and passes it.
        server.enqueue(MockResponse().setBody("""{"message":"not found"}"""))
        server.enqueue(MockResponse().setBody("""{"requestId":"r2"}"""))
        val url = server.url("/").toString().trimEnd('/')
        val page = privateServerPage()
        val field = page.findViewById<EditText>(R.id.etServerIp)
        val save = page.findViewById<View>(R.id.serverSave)
        field.setText(url)
        page.findViewById<View>(R.id.serverTest).performClick()
        assertTrue(idleUntil { page.findViewById<View>(R.id.testErrorTips).visibility == View.VISIBLE })
        assertFalse(save.isEnabled)

        page.findViewById<View>(R.id.serverTest).performClick()
        assertTrue(idleUntil { save.isEnabled })
        // Editing the field after a pass disables saving. Typing the tested address back enables
        // it again without a new request, so saving is tied to the exact address that passed.
        field.setText("$url/other")
        assertFalse(save.isEnabled)
        field.setText(url)
        assertTrue(save.isEnabled)
    }

    // Job 12: Settings' log-out asks whether to log out, and its confirm leaves for the login choice.
    @Test
    fun loggingOutFromSettingsAsksThenOpensTheLoginChoice() {
        // With no handler, answerByPath serves only its default answers, which are enough for
        // smsLoginAndEnter.
        server.answerByPath()
        smsLoginAndEnter()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvLogout).performClick()
        idleMain()
        val dialog = (settings.supportFragmentManager.findFragmentByTag("ConfirmLogoutDialog") as ConfirmDialog).requireDialog()
        assertEquals("确定退出登录吗？", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Clicks the dialog button whose text is "退出登录", the confirm action.
        tapText(dialog.window!!.decorView, "退出登录")
        assertEquals(LoginSelectActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    // Job 84: the privacy centre opens the device information page, and its 个人信息 and 系统权限管理 rows their pages.
    @Test
    fun privacyCentreOpensTheDeviceInformation() {
        val centre = Robolectric.buildActivity(PrivacyManageActivity::class.java).setup().get()
        centre.findViewById<View>(R.id.tvCurrentDeviceInfo).performClick()
        val info = openNext<DeviceInfoActivity>()
        // The device page's tvSystemVersion view is expected to show Build.BRAND.
        assertEquals(android.os.Build.BRAND, info.findViewById<TextView>(R.id.tvSystemVersion).text.toString())
        tapText(centre.window.decorView, "个人信息")
        assertEquals(UserProfileActivity::class.java.name, nextStartedActivity()!!.component!!.className)
        tapText(centre.window.decorView, "系统权限管理")
        assertEquals(SystemAuthorityManageActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    // Job 82: Settings' 服务器设置 row opens the private-server page.
    @Test
    fun theServerRowOfSettingsOpensThePrivateServerPage() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        tapText(settings.window.decorView, "服务器设置")
        // Only the hosted fragment class is checked, through the started intent's "className"
        // extra.
        assertEquals(PrivateServerFragment::class.java, nextStartedActivity()!!.getSerializableExtra("className"))
    }

    // Job 81: the account page opens the account information.
    @Test
    fun theAccountPageOpensTheAccountInformation() {
        val account = Robolectric.buildActivity(AccountFirstActivity::class.java).setup().get()
        account.findViewById<View>(R.id.item1).performClick()
        assertFalse(openNext<AccountInfoActivity>().isFinishing)
    }
}
