package com.tencent.dcloud.base.sensitive

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.device.CacheBuilder
import app.device.DeviceInfoType
import app.device.InstanceMode
import app.device.SharedPreferencesCache

/**
 * 敏感信息的唯一入口：init 登记各项的取值方式（只取一次并缓存），之后经 instance 读取。
 */
object SensitiveInfoHolder {

    lateinit var instance: SensitiveInfoManager
        private set

    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun init(context: Context) {
        instance = SensitiveInfoManager(SharedPreferencesCache(CacheBuilder(context))).apply {
            setKeyCacheType(DeviceInfoType.BUILD_BRAND.name, InstanceMode.ONLY_ONE) { Build.BRAND }
            setKeyCacheType(DeviceInfoType.BUILD_MANUFACTURER.name, InstanceMode.ONLY_ONE) { Build.MANUFACTURER }
            setKeyCacheType(DeviceInfoType.BUILD_MODEL.name, InstanceMode.ONLY_ONE) { Build.MODEL }
            setKeyCacheType(DeviceInfoType.BUILD_VERSION_RELEASE.name, InstanceMode.ONLY_ONE) { Build.VERSION.RELEASE }
            setKeyCacheType(DeviceInfoType.DEVICE_ID.name, InstanceMode.ONLY_ONE) {
                runCatching {
                    @Suppress("DEPRECATION")
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
                }.getOrNull()
            }
        }
    }
}
