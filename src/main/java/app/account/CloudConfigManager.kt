/*
 * Serves two kinds of configuration: a remote config fetched once and kept in memory, and a
 * per-user logging config kept in a "UserConfig" CollectionStore. getUserConfig fetches the user
 * config in the background, overwrites or clears the stored copy, and tells the one registered
 * OnUserConfigChange listener only when the result differs from what was stored before. onCreate
 * must run before any store access, because every store call is null-safe and does nothing while
 * cacheStore is unset.
 */
package app.account

import android.content.Context
import app.config3.ConfigRepository
import app.log.Logger2
import app.service.AsyncExecutors
import app.store.CollectionStore
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.IBCloudConfig
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.OnUserConfigChange
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.RemoteConfig
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.UserConfig
import kotlinx.coroutines.launch

class CloudConfigManager : IBCloudConfig {
    private val remoteApi = ConfigRepository(context)
    /**
     * Holds only a successful result, so a failed fetch leaves it null and the next call retries.
     */
    private var remoteConfig: RemoteConfig? = null
    private var cacheStore: CollectionStore? = null
    private var configChangeListener: OnUserConfigChange? = null

    override fun onCreate(context: Context) {
        super.onCreate(context)
        cacheStore = CollectionStore("UserConfig")
    }

    override suspend fun getCloudConfig(): RemoteConfig? {
        if (remoteConfig != null) return remoteConfig
        val result = remoteApi.loadRemoteConfig()
        if (result.isSuccess) {
            remoteConfig = result.data
        }
        return remoteConfig
    }

    fun loadLocalConfig(): UserConfig? {
        // A store is treated as empty until the "hasSet" flag is written, so missing keys are not
        // read as false settings.
        if (cacheStore?.getBoolean("hasSet") != true) return null
        return UserConfig().apply {
            enableConsoleLog = cacheStore?.getBoolean("enableConsoleLog") ?: false
            enableFileLog = cacheStore?.getBoolean("enableFileLog") ?: false
        }.also {
            Logger2.debugTagged("CloudConfig", it.toString())
        }
    }

    override fun getUserConfig() {
        AsyncExecutors.scope.launch {
            val result = remoteApi.loadUserConfig()
            // Snapshot taken before the store is overwritten, so it can be compared with the new
            // result below.
            val now = loadLocalConfig()
            if (result.isSuccess) {
                Logger2.debugTagged("CloudConfig", result.data.toString())
                cacheStore?.setBoolean("hasSet", true)
                cacheStore?.setBoolean("enableConsoleLog", result.data.enableConsoleLog)
                cacheStore?.setBoolean("enableFileLog", result.data.enableFileLog)

                val listener = configChangeListener
                // Compared with equals. An unchanged config, or a config fetched before a listener
                // exists, triggers no callback.
                if (listener != null && result.data != now) {
                    Logger2.debugTagged("CloudConfig", "notify:" + result.data.toString())
                    listener.onConfigChange(result.data)
                }
            } else {
                Logger2.debugTagged("CloudConfig", "getUserConfig is null!")
                // On failure the stored config is wiped. The listener hears null only if a config
                // had been stored before.
                cacheStore?.clear()
                if (now != null) {
                    val listener = configChangeListener
                    if (listener != null) {
                        Logger2.debugTagged("CloudConfig", "notify:null")
                        listener.onConfigChange(null)
                    }
                }
            }
        }

    }

    override fun setOnUserConfigChangeListener(listener: OnUserConfigChange) {
        val now = loadLocalConfig()
        Logger2.debug(now.toString())
        // The listener first gets the current stored config, which may be null, before it is kept
        // for later changes.
        listener.onConfigChange(now)
        configChangeListener = listener
    }
}
