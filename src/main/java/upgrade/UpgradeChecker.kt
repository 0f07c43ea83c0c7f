package upgrade

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader
import kotlinx.coroutines.launch
import api.ApiException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.dcloud.common.protocol.iblock.upgrade.UpgradeInfo
import app.env.AppEnv
import app.log.Logger2
import dns.DnsSdk
import storage.CollectionStore

class UpgradeChecker : IBUpgrader {
    val dataStore = CollectionStore("upgradeDataStore")
    lateinit var spHelper: CollectionStore

    override fun onCreate(context: Context) {
        super.onCreate(context)
        val host = AppEnv.resolveHost().host
        DnsSdk.getRetrofit(host).create(
            UpgradeService::class.java).let {
            UpgradeService.ServiceHolder.shared = it
        }
        spHelper = CollectionStore()
    }

    override suspend fun shouldUpdate(): Boolean {
        val result = fetchUpgradeInfo()
        return result.isSuccess && needsUpgrade(result.data)
    }

    /**
     * An automatic check respects the ignored version and the 24 h interval; a check the user
     * asks for also tells when there is no new version.
     */
    override fun checkUpdateForUI(
        context: Context,
        lifecycleOwner: LifecycleOwner?,
        fragmentManager: FragmentManager?,
        auto: Boolean
    ) {
        val owner = lifecycleOwner ?: return
        val manager = fragmentManager ?: return
        owner.lifecycleScope.launch {
            UpgradeDialogFlow(this@UpgradeChecker, auto, context, owner, manager).run()
        }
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
