package upgrade

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.api.ApiException
import com.tencent.cloud.smh.SMHException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader
import com.tencent.dcloud.common.protocol.iblock.upgrade.UpgradeInfo
import app.env.AppEnv
import app.log.Logger2
import dns.DnsSdk
import app.store.CollectionStore
import kotlinx.coroutines.launch

class UpgradeChecker(override val context: Application) : IBUpgrader {
    val dataStore = CollectionStore("upgradeDataStore")
    lateinit var spHelper: CollectionStore

    init {
        val host = AppEnv.resolveHost().host
        DnsSdk.getRetrofit(host).create(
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
        } catch (e: SMHException) {
            // Server errors and failed connections count as a failed check, like ApiException.
            SMHResult.Failure(e)
        } catch (e: java.io.IOException) {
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

    override suspend fun shouldUpdate(): Boolean {
        val result = fetchUpgradeInfo()
        return result is SMHResult.Success && needsUpgrade(result.value)
    }

    /**
     * auto marks the check made at start: it honours the ignored version and the 24 h pause, and
     * only a manual check says that no update exists.
     */
    override fun checkUpdateForUI(
        context: Context,
        lifecycleOwner: LifecycleOwner?,
        fragmentManager: FragmentManager?,
        auto: Boolean
    ) {
        if (lifecycleOwner == null || fragmentManager == null) return
        lifecycleOwner.lifecycleScope.launch {
            UpgradeDialogFlow(this@UpgradeChecker, auto, context, lifecycleOwner, fragmentManager).run()
        }
    }
}
