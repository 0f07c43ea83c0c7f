/*
 * Serves the upgrade config from a MockWebServer via answerByPath and sets up AppEnv,
 * ResourcesUtils, ServerConfig and DnsSdk against it. It then registers the blocks and calls
 * IBUpgrader.checkUpdateForUI with auto = false on a plain FragmentActivity. The dialog appears
 * asynchronously, so the test pumps the main looper until a fragment tagged VersionUpdateDialog
 * exists or it runs out of tries.
 */
package upgrade

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.findBlock
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader
import dns.DnsSdk
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 123: the IBUpgrader block as AppComponent registers it; a manual check from the about page
// shows the update dialog when the server's config offers a newer version.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpgraderBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aManualCheckShowsTheUpdateDialogForANewerVersion() {
        val app = RuntimeEnvironment.getApplication()
        // Only the upgrade config path gets a body; code 1020608 is the value UpgradeCheckerTest
        // expects to be offered.
        val url = server.answerByPath {
            if (it.path!!.startsWith("/mobile/Android/config/upgrade.json")) MockResponse().setBody(
                """{"dstVersion":"2.8.0","force":false,"changeLog":["a"],"apkUrl":"http://x/a.apk","code":1020608,"dstBuildNo":0}"""
            ) else null
        }
        AppEnv.init(app)
        ResourcesUtils.init(app)
        ServerConfig.serverUrl = "$url/"
        DnsSdk.init(app, AppEnv.resolveHost().apiHost)
        // Must come before findBlock below, and after the environment it may read is set up.
        registerBlocksAsAppComponent()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        findBlock<IBUpgrader>().checkUpdateForUI(activity, activity, activity.supportFragmentManager, auto = false)
        var tries = 0
        // At most 100 passes of about 20 ms each, so roughly two seconds; tries++ is evaluated
        // only while the dialog is still missing.
        while (activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog") == null && tries++ < 100) {
            // Runs the tasks queued on the main looper; the sleep leaves time for work on other
            // threads.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Checked again because the loop also ends when the tries run out.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog"))
    }
}
