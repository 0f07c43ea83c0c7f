/*
 * Wraps DeviceUtils.getIMEI for the stored Application as a no-argument function whose declared
 * result is non-null.
 */
package app.deviceinfo

import android.app.Application

import com.tencent.dcloud.base.DeviceUtils

/**
 * IMEI（国际移动设备识别码）提供者。
 *
 * @param application 应用上下文，用于获取IMEI。
 */
class ImeiProvider(private val application: Application) : () -> Any {
    override fun invoke(): Any {
        return DeviceUtils.getIMEI(application)
    }
}
