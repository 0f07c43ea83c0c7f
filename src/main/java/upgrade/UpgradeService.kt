/*
 * Declares the Retrofit GET for upgrade.json, returning UpgradeInfo wrapped in SMHResponse, and
 * holds the single shared service instance that UpgradeChecker assigns.
 */
package upgrade

import com.tencent.cloud.smh.api.retrofit.SMHResponse
import com.tencent.dcloud.common.protocol.iblock.upgrade.UpgradeInfo
import retrofit2.http.GET
import retrofit2.http.Query

interface UpgradeService {

    object ServiceHolder {
        lateinit var shared: UpgradeService
    }

    @GET("mobile/Android/config/upgrade.json")
    suspend fun fetchUpgradeConfig(@Query("t") time: Long): SMHResponse<UpgradeInfo>

}
