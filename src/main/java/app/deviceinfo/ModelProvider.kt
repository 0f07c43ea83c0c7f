/*
 * Singleton function returning DeviceUtils.getModel(); invoke narrows the return type to String.
 */
package app.deviceinfo

import com.tencent.dcloud.base.DeviceUtils

/**
 * 手机型号提供者。
 */
object ModelProvider : () -> Any {
    override fun invoke(): String {
        return DeviceUtils.getModel()
    }
}
