package app.settings

import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import app.account.UserSessionObserver
import app.account.UserSettingRepository
import app.service.findBlock
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.qcloud.smh.drive.setting.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

// Job 73 from its settings page: the "transfer only on Wi-Fi" switch stores the signed-in user's choice.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SettingsActivityTest {
    @Test
    fun theWifiSwitchStoresTheUsersTransferConstraint() = runBlocking {
        RuntimeEnvironment.getApplication() // the app starts and registers its blocks
        val setting = findBlock(IBSetting::class.java) as UserSettingRepository
        UserSessionObserver(setting).onUserLogin(UserToken("u1", "token", System.currentTimeMillis(), 3600))
        UserSettingRepository.ensureDefaultSettings(setting)
        BitmapThreshold.enabled = false // the splash has run, as at each start
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(R.id.switchTransferConstrainWifi)

        // The screen sets the switch from each stored setting it observes: let that echo come before a tap.
        idleMain()
        for (wanted in listOf(true, false)) {
            switch.isChecked = wanted
            var tries = 0
            while (setting.getUserSettings().transferConstrainWifi != wanted && tries++ < 250) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals(wanted, setting.getUserSettings().transferConstrainWifi)
            idleMain()
        }
    }
}
