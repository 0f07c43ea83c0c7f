/*
 * Calls downloadWithDialog for one file while a Placeholder1Activity is on ActivityStack, with the
 * setting, account, organization and file-operation blocks stubbed. The downloadFiles stub
 * succeeds and records its first four arguments in downloads. With the Wi-Fi limit off, the call
 * happens at once and a toast follows. With the limit on, a ConfirmDialog tagged
 * "TransferConstrainWifiDialog" appears first, and confirming it makes the call with true as the
 * fourth argument. ActivityStack is cleared after each test.
 */
package download2

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.base.DownloadDestination
import app.base.FileType2
import app.deviceinfo.ActivityStack
import app.dialog.ConfirmDialog
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.putBlock
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.protocol.iblock.setting.UserSetting
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qcloud.smh.drive.common.biz.placeholder.Placeholder1Activity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

// Downloading files (job 31): the files go to the download list at once, unless transfers are
// limited to Wi-Fi and the device is off Wi-Fi; then a prompt asks first, and "yes" downloads
// past the limit.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadWithDialogTest {

    /**
     * Each entry holds the first four arguments of one downloadFiles call.
     */
    private val downloads = mutableListOf<List<Any?>>()
    private val files = listOf(SMHMediaLocator("s1", "docs/a.txt"))
    private lateinit var controller: ActivityController<Placeholder1Activity>

    private fun start(wifiOnly: Boolean): Placeholder1Activity {
        val application = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(application)
        // The third UserSetting argument carries the test's wifiOnly flag.
        putBlock(IBSetting::class.java) { name, _ -> if (name == "getUserSettings") UserSetting("u1", null, wifiOnly) else null }
        putBlock(IBAccount::class.java) { name, _ -> if (name == "isLoggedIn") false else null }
        putBlock(IBOrganization::class.java) { _, _ -> null }
        putBlock(IBFileOpt::class.java) { name, args ->
            if (name == "downloadFiles") SMHResult.Success(Unit).also { downloads += args.take(4) } else null
        }
        return Robolectric.buildActivity(
            Placeholder1Activity::class.java,
            Intent(application, Placeholder1Activity::class.java).putExtra(BaseActivity.EXTRA_KEY_IGNORE_RESTART, true)
        ).setup().also { controller = it }.get().also { ActivityStack.activities += it }
    }

    @After
    fun clear() = ActivityStack.activities.clear()

    @Test
    fun withoutTheWifiLimitTheFilesGoStraightToTheDownloadList() = runBlocking {
        val activity = start(wifiOnly = false)
        downloadWithDialog(files, DownloadDestination.SPACE_PERSONAL, FileType2.ALL)
        // Runs the main-thread work that downloadWithDialog posts before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        // One call with the file list, two false flags and null as the fourth argument, since no
        // prompt was answered.
        assertEquals(listOf(listOf(files, false, false, null)), downloads)
        assertEquals(activity.getString(R.string.toast_added_download_list), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun offWifiTheWifiLimitAsksFirstAndYesDownloadsPastIt() = runBlocking {
        val activity = start(wifiOnly = true)
        downloadWithDialog(files, DownloadDestination.SPACE_PERSONAL, FileType2.ALL)
        shadowOf(Looper.getMainLooper()).idle()
        // Before the dialog is answered, nothing has been downloaded.
        assertTrue(downloads.isEmpty())

        val dialog = activity.supportFragmentManager.findFragmentByTag("TransferConstrainWifiDialog") as ConfirmDialog
        dialog.requireDialog().findViewById<TextView>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming makes exactly one call, with true as the fourth argument.
        assertEquals(listOf(listOf(files, false, false, true)), downloads)
    }

    @Test
    fun aLoadingDialogUpWhenTheScreenIsRecreatedIsRestoredAndLeavesNoStuckDialog() {
        start(wifiOnly = false).toggleLoading(true)
        shadowOf(Looper.getMainLooper()).idle()
        val recreated = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, no "loadingDelay" fragment is present in the new activity.
        assertNull(recreated.supportFragmentManager.findFragmentByTag("loadingDelay"))
        // Showing loading again on the recreated activity adds a fresh "loadingDelay" fragment.
        recreated.toggleLoading(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(recreated.supportFragmentManager.findFragmentByTag("loadingDelay")!!.isAdded)
    }
}
