/*
 * Declares the two Retrofit GET endpoints for the app-wide and per-user JSON config, each with a
 * timestamp query, plus a holder for the one shared instance.
 */
package app.config3

import com.tencent.cloud.smh.api.retrofit.SMHResponse
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.RemoteConfig
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.UserConfig
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RemoteConfigApi {

    @GET("mobile/Android/config/remoteConfig.json")
    suspend fun fetchRemoteConfig(@Query("t") timestamp: Long): SMHResponse<RemoteConfig>

    @GET("mobile/Android/config/user/config_{userId}.json")
    suspend fun fetchUserConfig(@Path("userId") userId: String, @Query("t") timestamp: Long): SMHResponse<UserConfig>

    object ConfigApiHolder {
        // ConfigRepository's init sets this.
        lateinit var shared: RemoteConfigApi
    }
}
