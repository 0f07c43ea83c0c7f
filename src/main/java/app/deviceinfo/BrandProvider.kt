/*
 * Singleton function object that returns DeviceUtils.getBrand() each time it is invoked.
 */
package app.deviceinfo

import com.tencent.dcloud.base.DeviceUtils

/**
 * 品牌信息提供者。
 */
object BrandProvider : () -> Any {
    override fun invoke(): Any = DeviceUtils.getBrand()
}
