package upgrade

import com.tencent.cloud.smh.api.retrofit.SMHResponse
import com.tencent.dcloud.common.protocol.iblock.upgrade.UpgradeInfo
import hg.f_2
import hg.t_2

interface UpgradeService {

    object ServiceHolder {
        lateinit var shared: UpgradeService
    }

    @f_2("mobile/Android/config/upgrade.json")
    suspend fun fetchUpgradeConfig(@t_2("t") time: Long): SMHResponse<UpgradeInfo>

}
