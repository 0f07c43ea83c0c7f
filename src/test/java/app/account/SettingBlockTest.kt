package app.account

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

// Jobs 104 and 71: the IBSetting block as AppComponent registers it (privacy flag, cache size and clearing).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingBlockTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var setting: IBSetting

    @Before
    fun setUp() {
        // A fresh registry per test, as at each start of the app.
        registerBlocksAsAppComponent()
        setting = findBlock()
    }

    @Test
    fun agreeingToThePrivacyTermsIsKeptAndLeavesTheFlagFile() {
        assertTrue(setting.shouldShowPrivacyDialog())
        setting.setHasShowPrivacyDialog(true)
        assertFalse(setting.shouldShowPrivacyDialog())
        assertTrue(File(app.filesDir, "USER_AGREE.FLG").exists())
        // The next start reads the stored flag.
        assertFalse(UserSettingRepository().shouldShowPrivacyDialog())
    }

    @Test
    fun clearingTheCacheEmptiesBothCacheDirectoriesAndReportsTheBytesFreed() = runBlocking {
        File(app.cacheDir, "thumbs/a.jpg").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(1000))
        File(app.externalCacheDir, "b.tmp").writeBytes(ByteArray(500))
        assertEquals(1500L, setting.cacheSizeFlow().first())
        assertEquals(1500L, setting.clearCache())
        assertEquals(0L, setting.cacheSizeFlow().first())
        assertFalse(File(app.cacheDir, "thumbs/a.jpg").exists())
        // With nothing left, a second clearing frees nothing.
        assertEquals(0L, setting.clearCache())
    }
}
