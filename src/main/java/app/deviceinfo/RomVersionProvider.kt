/*
 * Singleton function returning DeviceUtils.getManufacturerRomVersion(), with a result declared
 * nullable.
 */
package app.deviceinfo

import com.tencent.dcloud.base.DeviceUtils

object RomVersionProvider : () -> Any? {
    override fun invoke(): Any? = DeviceUtils.getManufacturerRomVersion()
}
