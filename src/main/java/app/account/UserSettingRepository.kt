/*
 * Implements the settings block. It stores the privacy-dialog flag, tracks and clears the cache
 * size, and keeps per-user settings in a Room database. onCreate must run first, because it builds
 * the database, assigns mDao and registers an account observer. The per-user methods all read mDao
 * and the current userId. setUserId changes that userId and then fills in default settings in the
 * background. Cache size is published through one shared sizeFlow, which the refresh, read and
 * clear methods each overwrite.
 */
package app.account

import android.content.Context
import android.util.Log
import androidx.room.Room
import app.deviceinfo.FileUtils
import app.privacy.PrivacyManager
import app.service.AsyncExecutors
import app.service.findBlock
import cache.CacheStats
import com.tencent.dcloud.block.setting.db.SettingBD
import com.tencent.dcloud.block.setting.db.Settings
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.protocol.iblock.setting.UserSetting
import com.tencent.dcloud.common.protocol.iblock.setting.defaultDownloadDir
import com.tencent.dcloud.common.protocol.iblock.setting.defaultUserSettings
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import settings.SettingsDao

class UserSettingRepository : IBSetting {
    private val privacyStore = PrivacyManager(context)

    override fun shouldShowPrivacyDialog(): Boolean {
        return !privacyStore.privacyDialogShown
    }

    /**
     * Saves the flag in the store and mirrors it in privacyDialogShown. When the flag is true, it
     * also creates an empty USER_AGREE.FLG marker in filesDir if one is not there, by opening the
     * file and closing it at once. Exceptions are printed, not thrown.
     */
    override fun setHasShowPrivacyDialog(hasShowPrivacyDialog: Boolean) {
        privacyStore.store.setBoolean("hasShowPrivacyDialog", hasShowPrivacyDialog)
        privacyStore.privacyDialogShown = hasShowPrivacyDialog
        if (hasShowPrivacyDialog) {
            val file = File(context.filesDir, "USER_AGREE.FLG")
            if (!file.exists()) {
                try {
                    val fos = context.openFileOutput("USER_AGREE.FLG", Context.MODE_PRIVATE)
                    if (fos != null) {
                        try {
                            fos.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val cacheStats: CacheStats = CacheStats(context)

    suspend override fun refreshCacheSize() {
        cacheStats.sizeFlow.value = cacheStats.currentSize()
    }

    suspend override fun cacheSizeFlow(): Flow<Long> {
        cacheStats.sizeFlow.value = cacheStats.currentSize()
        return cacheStats.sizeFlow
    }

    /**
     * Measures the cache size, deletes the contents of the internal and external cache
     * directories, then measures again. It returns the freed bytes clamped at zero: 500 before and
     * 120 after gives 380, and if the size grew meanwhile it gives 0.
     */
    public override suspend fun clearCache(): Long {
        val before = cacheStats.currentSize()
        FileUtils.deleteFilesIn(cacheStats.context.getCacheDir().getAbsolutePath())

        val externalCacheDir = cacheStats.context.externalCacheDir
        // externalCacheDir can be null when shared storage is unavailable, and null is then handed
        // to deleteFilesIn as the path.
        FileUtils.deleteFilesIn(if (externalCacheDir == null) null else externalCacheDir.getAbsolutePath())

        val after = cacheStats.currentSize()
        cacheStats.sizeFlow.value = after
        return maxOf(before - after, 0L)
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)

        val database = Room.databaseBuilder(
            context,
            SettingBD::class.java,
            SettingBD::class.simpleName!!
        ).build()
        // mDao is lateinit, so any DAO-backed call made before onCreate throws
        // UninitializedPropertyAccessException.
        mDao = database.settingsDao()

        val blockAccount = findBlock<IBAccount>(IBAccount::class.java)
        blockAccount.registerAccountObserver(UserSessionObserver(this))
    }

    lateinit var mDao: SettingsDao
    /**
     * Empty means no current user is set. setUserId only ever replaces it with a different,
     * non-empty id.
     */
    private var userId = ""

    public override suspend fun getUserSettings(): UserSetting {
        // With no user set, defaults for "0" are returned and the database is not touched.
        if (userId.isEmpty())
            return defaultUserSettings(context, "0")

        // A missing row yields a UserSetting with a null userId and a null directory, with the
        // Wi-Fi constraint false.
        val settings = mDao.getSettings(userId)
        return UserSetting(
            settings?.userId,
            settings?.downloadDirectory,
            settings?.transferConstrainWifi ?: false
        )
    }

    public override fun getUserSettingsFlow(): Flow<UserSetting?> {
        // The query is bound to the userId at call time, so a later setUserId does not retarget a
        // flow already returned.
        val flow = mDao.observeSettings(userId)
        return UserSettingFlow(flow)
    }

    /**
     * Wraps the DAO flow, mapping each Settings row to a UserSetting and passing null rows through
     * as null.
     */
    private class UserSettingFlow(private val flow: Flow<Settings?>) : Flow<UserSetting?> {
        suspend override fun collect(collector: FlowCollector<UserSetting?>) {
            flow.collect(UserSettingCollector(collector))
        }
        private class UserSettingCollector(private val collector: FlowCollector<UserSetting?>) :
            FlowCollector<Settings?> {
            suspend override fun emit(value: Settings?) {
                collector.emit(
                    if (value != null) UserSetting(
                        value.userId,
                        value.downloadDirectory,
                        value.transferConstrainWifi
                    )
                    else
                        null)
            }
        }
    }

    public override suspend fun insertUserSettings(setting: UserSetting) {
        // Inserts only when the given setting has a null or empty userId, or when no current user
        // is set; otherwise the call does nothing. Only a null id falls back to the current
        // userId, while an empty one is stored as is.
        if (setting.userId.isNullOrEmpty() || userId.isEmpty()) {
            val userSetting = Settings(
                userId = setting.userId ?: userId,
                downloadDirectory = setting.downloadDirectory,
                transferConstrainWifi = setting.transferConstrainWifi
            )
            Log.d("xx", mDao.insertSettings(userSetting).toString())
        }
    }


    public override suspend fun updateDownloadDirectory(downloadDirectory: String) {
        mDao.updateDownloadDirectory(userId, downloadDirectory)
    }

    public override suspend fun updateTransferConstrainWifi(constrainWifi: Boolean?) {
        mDao.updateTransferConstrainWifi(userId, constrainWifi)
    }

    companion object {
        /**
         * Ignores null, empty or unchanged ids. A new id is stored at once, and the
         * default-settings insert is launched on AsyncExecutors.scope, so callers return before it
         * finishes.
         */
        fun setUserId(cd: UserSettingRepository, nuserId: String?) {
            if (!nuserId.isNullOrEmpty() && nuserId != cd.userId) {
                cd.userId = nuserId
                AsyncExecutors.scope.launch {
                    ensureDefaultSettings(cd)
                }
            }
        }

        // Stores default settings for the current user when none exist yet.
        suspend fun ensureDefaultSettings(cd: UserSettingRepository) {
            // Reads cd.userId when the coroutine runs, not when it was launched. If the id changed
            // in between, the defaults are created for the newer id.
            if (cd.mDao.getSettings(cd.userId) == null) {
                val dao = cd.mDao
                val userId = cd.userId
                val downloadDirectory = defaultDownloadDir(cd.context, userId)
                val userSetting = Settings(
                    userId = userId,
                    downloadDirectory = downloadDirectory,
                    transferConstrainWifi = false
                )
                dao.insertSettings(userSetting)
            }
        }
    }
}
