/*
 * Fetches the app-wide remote config and the per-user config through a Retrofit service that init
 * builds, wrapping each outcome in SMHResult rather than throwing. A repository must be
 * constructed before either load runs, because init fills the shared holder that both loads read.
 * The remote config is kept in memory after its first successful fetch, and its HTTP DNS flag is
 * saved to MMKV.
 */
package app.config3

import android.content.Context
import app.env.AppEnv
import app.service.findBlock
import app.sync.CodedException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.RemoteConfig
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.UserConfig
import com.tencent.mmkv.MMKV
import dns.DnsSdk

class ConfigRepository(context: Context) {

    /**
     * Set only after a successful fetch, so a failed call leaves it null and the next call tries
     * the network again.
     */
    private var cachedConfig: RemoteConfig? = null

    init {
        val resolvedHost = AppEnv.resolveHost()
        val baseUrl = resolvedHost.apiHost
        val httpDnsRetrofit = DnsSdk.getRetrofit(baseUrl)
        // Each new repository overwrites this process-wide holder; until one has run, reading the
        // holder throws, and the load methods return that as a Failure.
        RemoteConfigApi.ConfigApiHolder.shared =
            httpDnsRetrofit.create(RemoteConfigApi::class.java)
    }

    suspend fun loadRemoteConfig(): SMHResult<RemoteConfig> = try {
        val cached = cachedConfig
        if (cached != null) {
            SMHResult.Success(cached)
        } else {
            // The current time as the t query value gives every request a distinct URL.
            val response = RemoteConfigApi.ConfigApiHolder.shared.fetchRemoteConfig(System.currentTimeMillis())
            val config = response.getData()
            // A missing enableHttpDns value is stored as false.
            MMKV.mmkvWithID("default_name_mmkv").putBoolean(
                "ENABLE_HTTP_DNS",
                config.enableHttpDns ?: false
            )
            cachedConfig = config
            SMHResult.Success(config)
        }
    } catch (e: Exception) {
        SMHResult.Failure(e)
    }

    suspend fun loadUserConfig(): SMHResult<UserConfig> = try {
        val ibAccount = findBlock(IBAccount::class.java)
        val userId = ibAccount.userId
        if (userId != null) {
            val response = RemoteConfigApi.ConfigApiHolder.shared.fetchUserConfig(userId, System.currentTimeMillis())
            SMHResult.Success(response.getData())
        } else {
            // With no user id, no request is made.
            SMHResult.Failure(CodedException("UserIdIsNull"))
        }
    } catch (e: Exception) {
        SMHResult.Failure(e)
    }
}
