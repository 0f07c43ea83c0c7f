/*
 * Wraps a DeviceUtils lookup on the stored Application as a no-argument function whose result may
 * be null.
 */
package app.deviceinfo

import android.app.Application

import com.tencent.dcloud.base.DeviceUtils

/**
 * 安卓id提供者。
 *
 * @param application 应用上下文，用于获取安卓id。
 */
class AndroidIdProvider(private val application: Application) : () -> Any? {
    override fun invoke(): Any? {
        return DeviceUtils.getAndroidIdUseSecure(application)
    }
}
