/*
 * Holds one process-wide SensitiveInfoManager, backed by a SharedPreferencesCache over the
 * Application, and during init registers for each device-info key the source its value is read
 * from. Callers must run init before reading instance.
 */
package com.tencent.dcloud.base.sensitive

import android.app.Application
import android.os.Build
import app.device.CacheBuilder
import app.device.DeviceInfoType
import app.device.InstanceMode
import app.device.SharedPreferencesCache
import app.deviceinfo.AndroidIdProvider
import app.deviceinfo.BrandProvider
import app.deviceinfo.EmptyStringProvider
import app.deviceinfo.ImeiProvider
import app.deviceinfo.ModelProvider
import app.deviceinfo.RomVersionProvider
import com.tencent.dcloud.base.DeviceUtils

/**
 * 敏感信息的唯一入口：init 登记各项的取值方式（只取一次并缓存），之后经 instance 读取。
 */
object SensitiveInfoHolder {

    /**
     * Reading this before init throws UninitializedPropertyAccessException, because lateinit has
     * no default, and the private setter leaves init as the only place that assigns it.
     */
    lateinit var instance: SensitiveInfoManager
        private set

    @JvmStatic
    fun init(application: Application) {
        // A second init call builds a fresh manager and cache builder and replaces the old
        // manager, while references already taken keep pointing at the old one.
        instance = SensitiveInfoManager(SharedPreferencesCache(CacheBuilder(application))).apply {
            setKeyCacheType(DeviceInfoType.BUILD_BRAND.name, InstanceMode.ONLY_ONE, getValue = BrandProvider)
            setKeyCacheType(DeviceInfoType.BUILD_MODEL.name, InstanceMode.ONLY_ONE, getValue = ModelProvider)
            // Each key is the enum constant's name string, and these two sources are given as
            // lambdas instead of provider objects.
            setKeyCacheType(DeviceInfoType.BUILD_MANUFACTURER.name, InstanceMode.ONLY_ONE) { Build.MANUFACTURER }
            setKeyCacheType(DeviceInfoType.BUILD_VERSION_RELEASE.name, InstanceMode.ONLY_ONE) { DeviceUtils.getVersionRelease() }
            setKeyCacheType(DeviceInfoType.BUILD_DISPLAY.name, InstanceMode.ONLY_ONE, getValue = RomVersionProvider)
            setKeyCacheType(DeviceInfoType.ANDROID_ID.name, InstanceMode.ONLY_ONE, getValue = AndroidIdProvider(application))
            setKeyCacheType(DeviceInfoType.IMEI.name, InstanceMode.ONLY_ONE, getValue = ImeiProvider(application))
            setKeyCacheType(DeviceInfoType.DEVICE_ID.name, InstanceMode.ONLY_ONE, getValue = EmptyStringProvider)
        }
    }
}
