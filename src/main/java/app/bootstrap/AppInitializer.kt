/*
 * Schedules the app's base setup as a series of named tasks: key-value store, environment and
 * server configuration, network tracking, logging, activity tracking, routing, DNS, the global
 * application holder and resources. The DCloudApi_init task resolves server settings. A locally
 * configured default host fills ServerConfig.defaultHost only when it is empty, and the server URL
 * falls back to the saved environment value. A URL outside the public server list switches
 * Retrofit to the resolved hosts. Each task gets the current sdkRetryCount value, then
 * post-incremented, so the values rise in declaration order.
 */
package app.bootstrap

import android.app.Application
import app.account.TinkerHotfixManager
import app.config.AppConfig
import app.deviceinfo.ActivityStack
import app.deviceinfo.NetworkStateTracker
import app.env.AppEnv
import app.global.AppHolder
import app.lag.ServerConfig
import app.localconfig.LocalConfigManager
import app.log.Logger2
import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder
import app.service.BlockRegistry
import app.service.registerBlock
import app.store.CollectionStore
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.IBTinker
import com.tencent.qcloud.core.logger.FileLogAdapter
import com.tencent.qcloud.core.logger.QCloudLogger
import com.tencent.qcloud.router.core.QRouter
import com.tencent.tccsync.TccTeaEncryptDecrypt
import com.tencent.tinker.entry.ApplicationLike
import dns.DnsSdk

class AppInitializer(private val application: Application, private val applicationLike: ApplicationLike) : Runnable {
        override fun run() {
        TaskScheduler.schedule(PriorityTask("mmkv", sdkRetryCount++) {
            CollectionStore.init(application)
        })
        TaskScheduler.schedule(PriorityTask("DCloudApi_init", sdkRetryCount++) {
            AppEnv.init(application)

            //sdk 的初始化 和 注册
            AppConfig.init(application)
            LocalConfigManager.loadConfig(application)
            // The local value fills defaultHost only when it is null or empty, so an existing
            // value always wins.
            LocalConfigManager.getValue(application, "defaultHost")?.apply {
                if (ServerConfig.defaultHost.isNullOrEmpty()) {
                    ServerConfig.defaultHost = this
                }
            }

            BlockRegistry.getInstance().context = application

            // 首次读取时从环境配置中加载服务器地址
            if (ServerConfig.serverUrl == null) {
                ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            }

            var isTestEnv = false

            //当前应用已登录测试环境
            if (ServerConfig.serverUrl?.isNotEmpty() == true) {
                if (AppEnv.publicServerList.contains(ServerConfig.serverUrl).not()) {
                    isTestEnv = true
                }
            }

            if (isTestEnv) {
                // Only in the test environment is Retrofit re-initialised, using the apiHost and
                // wsHost from resolveHost.
                SMHUserService.initRetrofit(
                    AppEnv.resolveHost().apiHost,
                    AppEnv.resolveHost().wsHost
                )
            }

            // Unlike the blocks in AppComponent, the hotfix block is registered with async = true,
            // and its lambda passes applicationLike to TinkerHotfixManager.
            registerBlock(IBTinker::class.java, async = true) { TinkerHotfixManager(applicationLike) }

            TccTeaEncryptDecrypt.init(application)
        })

        //单独监听网络变化
        TaskScheduler.schedule(PriorityTask("NetworkStateTracker", sdkRetryCount++) {
            NetworkStateTracker.register(application)
        })
        TaskScheduler.schedule(PriorityTask("NXLog", sdkRetryCount++) {
            Logger2.initOnApp(application)
            // A file log adapter named QLog is added to QCloudLogger after Logger2 has been
            // initialised.
            QCloudLogger.addAdapter(FileLogAdapter.getInstance(application, "QLog"))
        })
        TaskScheduler.schedule(PriorityTask("activityList", sdkRetryCount++) {
            //页面记录
            ActivityStack.init(application)
        })

        TaskScheduler.schedule(PriorityTask("route", sdkRetryCount++) {
            // SMH Router 初始化
            QRouter.getInstance().init(application)

            //sdk 敏感信息缓存
            SensitiveInfoHolder.init(application)
        })
        TaskScheduler.schedule(PriorityTask("network", sdkRetryCount++) {
            // DNS uses the same resolved API host as the test-environment Retrofit setup.
            DnsSdk.init(application, AppEnv.resolveHost().apiHost)
        })
        TaskScheduler.schedule(PriorityTask("Toast", sdkRetryCount++) {
            AppHolder.application = application
        })

        TaskScheduler.schedule(PriorityTask("Resources", sdkRetryCount++) {
            ResourcesUtils.init(application)
        })
    }
}
