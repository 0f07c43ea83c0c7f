/*
 * Sets up the shared TencentSdk singleton for this holder while holding a lock on the TencentSdk
 * class, so that concurrent holders cannot race on the static TencentSdk.instance field. An
 * existing instance is reused when its app id matches; otherwise it is released and replaced. The
 * SDK is then initialized, the creation is reported, and an AppIdConfig is attached to the
 * SdkSession singleton, which is started. tencentInstance holds the singleton only when initialize
 * succeeds and is null otherwise.
 */
package app.sdk

import aa.AppContextHolder
import aa.AppIdConfig
import android.content.Context
import android.text.TextUtils
import wd.TencentSdk
import x9.SdkSession
import z9.SdkLog

class TencentSdkHolder(// 传入的上下文对象
        val appContext: Context) {
    /**
     * 获取单例 TencentSdk，创建失败时为 null
     */
    val tencentInstance: TencentSdk?
/**
     * 构造函数里创建 TencentSdk 对象和可以匹配的设置
     */
init {
        val applicationContext = appContext.applicationContext
        var createdInstance: TencentSdk? = null
        // The read, compare and replace of TencentSdk.instance must happen as one step, or two
        // holders could both see null and construct two instances.
        synchronized(TencentSdk::class.java) {
            AppContextHolder.appContext = applicationContext.applicationContext
            val appId = "YOUR_QQ_APP_ID"
            SdkLog.info("openSDK_LOG.Tencent", "createInstance()  -- start, appId = $appId")
            if (TextUtils.isEmpty(appId)) {
                SdkLog.debug("openSDK_LOG.Tencent", "appId should not be empty!")
            } else {
                var instance = TencentSdk.instance
                // 创建TencentSdk实例
                if (instance == null) {
                    instance = TencentSdk(applicationContext)
                    TencentSdk.instance = instance
                } else {
                    val oldAppId = instance.getAppId()
                    // appId 不同时释放旧实例并重新创建
                    if (!appId.equals(oldAppId)) {
                        instance.release()
                        instance = TencentSdk(applicationContext)
                        TencentSdk.instance = instance
                    }
                }

                // 初始化失败时结果为null
                if (TencentSdk.initialize(applicationContext)) {
                    TencentSdk.report("createInstance", "appid", appId)

                    // 创建appIdConfig对象
                    val appIdConfig: AppIdConfig = AppIdConfig.create(applicationContext, appId)

                    val sdkSession: SdkSession = SdkSession.instance()
                    // The config is assigned before start() so that the session starts with this
                    // app id's settings.
                    sdkSession.config = appIdConfig
                    sdkSession.start()
                    SdkLog.info("openSDK_LOG.Tencent", "createInstance()  -- end")
                    createdInstance = TencentSdk.instance
                }
            }
        }
        tencentInstance = createdInstance
    }
}
