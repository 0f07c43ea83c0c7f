package upgrade

import android.content.Context
import app.api.ApiException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.dcloud.common.protocol.iblock.upgrade.UpgradeInfo
import app.env.AppEnv
import app.log.Logger2
import network.NetWorkManager
import app.store.CollectionStore

class UpgradeChecker(val context: Context) {
    val dataStore = CollectionStore("upgradeDataStore")
    lateinit var spHelper: CollectionStore

    init {
        val host = AppEnv.resolveHost().host
        NetWorkManager.retrofit(host).b(
            UpgradeService::class.java).let {
            UpgradeService.ServiceHolder.shared = it
        }
        spHelper = CollectionStore()
    }

    suspend fun fetchUpgradeInfo() : SMHResult<UpgradeInfo> {
        return try {
            val response = UpgradeService.ServiceHolder.shared.fetchUpgradeConfig(System.currentTimeMillis())
            val info = response.data
            SMHResult.Success(info)
        } catch (e: ApiException) {
            SMHResult.Failure(e)
        } catch (e: IllegalAccessException) {
            // An empty config is treated as "no upgrade available"
            if ("data is null" == e.message) {
                SMHResult.Success(UpgradeInfo.defaultUpgradeInfo())
            } else {
                SMHResult.Failure(e)
            }
        }
    }

    fun needsUpgrade(updateInfo: UpgradeInfo): Boolean {
        when (updateInfo.code.compareTo(1020607)) {
            0 -> {
                if (updateInfo.dstBuildNo > 100000) {
                    Logger2.infoTagged("Upgrade", "has new build_no to upgrade buildNo:"
                        + updateInfo.dstBuildNo)
                    return true
                }
            }
            1 -> {
                Logger2.infoTagged("Upgrade", "has new version code to upgrade code:" + updateInfo.code)
                return true
            }
            -1 -> { return false }
        }
        return false
    }
}
