/*
 * Controls reads of device and user data through per-key retrieval policies. Callers register each
 * key with setKeyCacheType, giving an InstanceMode, optional count and time limits, and a lambda
 * that produces the value. getValue finds the key's mode and creates one CacheEntry per key in
 * allDataCache on first read. It runs the lambda only while that entry reports isValid, and
 * otherwise returns the entry's current value unchanged. The typed getters pass a DeviceInfoType
 * name to getValue and cast the result, falling back to an empty string, 0, -1, an empty list or
 * null.
 */
package com.tencent.dcloud.base.sensitive

import android.content.ClipData
import android.content.pm.ResolveInfo
import android.location.Location
import android.os.Build
import android.util.Log
import androidx.annotation.Keep
import app.device.CacheEntry
import app.device.CounterEntry
import app.device.CountEntry
import app.device.DeviceInfoType
import app.device.ExpiryEntry
import app.device.InstanceMode
import app.device.KeyValueStore
import app.device.NullEntry
import app.device.TimesEntry
import app.device.ValueEntry
import java.util.concurrent.ConcurrentHashMap

@Keep
class SensitiveInfoManager(private val iCache: KeyValueStore) {
    companion object {
        private const val TAG = "SensitiveInfoManager"
    }
    /**
     * When true, getValue returns null before any lookup, so no lambda runs, no count or timestamp
     * changes, and every typed getter yields its fallback.
     */
    var interceptAll:Boolean = false
    /**
     * These four maps share the same key strings. The count and time maps only hold keys
     * registered with a value other than -1.
     */
    private val sensitiveMap = mutableMapOf<String, InstanceMode>()
    private val getValueMap = mutableMapOf<String, () -> Any?>()
    private val maxCountMap = mutableMapOf<String, Int>()
    private val timeRangeMap = mutableMapOf<String, Long>()
    /**
     * The entry kind is fixed by the mode in force at a key's first read. A later setKeyCacheType
     * with another mode meets the existing entry, and the casts in the MULTI, MULTI_TIMES,
     * MULTI_TIMES_IN_PROCESS and ONLY_ONE_TIME branches then throw ClassCastException.
     */
    private var allDataCache = ConcurrentHashMap<String, CacheEntry>()

    private fun getSensitiveBean(key: String): CacheEntry {
        // An unregistered key fails here with IllegalArgumentException. getValueMap is always
        // filled together with sensitiveMap, so the next lookup finds an entry for any registered
        // key.
        val type =sensitiveMap[key] ?: throw IllegalArgumentException("can't found key:$key, do you call setKeyCacheType()? and add it")
        val getValue = getValueMap[key]!!
        return when (type) {
            InstanceMode.ONLY_ONE -> getOnlyOne(key, getValue)
            // Modes that need a time range or count must be registered with them. For example,
            // MULTI registered with the default maxCount of -1 leaves maxCountMap without the key,
            // and the !! throws NullPointerException on the first read.
            InstanceMode.ONLY_ONE_TIME -> getOnlyOneTime(key, timeRangeMap[key]!!, getValue)
            InstanceMode.ONLY_ONE_IN_PROCESS -> getOnlyInProcess(key, getValue)
            InstanceMode.MULTI -> getMulti(key, maxCountMap[key]!!, getValue)
            InstanceMode.MULTI_TIMES -> getMultiInTime(key, maxCountMap[key]!!, timeRangeMap[key]!!, getValue)
            InstanceMode.MULTI_TIMES_IN_PROCESS -> getMultiInProcess(key, maxCountMap[key]!!, getValue)
        }
    }

    private fun getOnlyOne(key: String, getValue: () -> Any?): CacheEntry {
        if (allDataCache[key] == null) {
            allDataCache[key] = ValueEntry(key, iCache)
        }
        val entry = allDataCache[key]!!
        if (entry.isValid()) {
            Log.i(TAG, "get only one: $key")
            entry.value = getValue()
        }
        return entry
    }

    private fun getOnlyOneTime(key: String, timeRange: Long, getValue: () -> Any?): CacheEntry {
        if (allDataCache[key] == null) {
            allDataCache[key] = ExpiryEntry(key, iCache, timeRange)
        }
        val entry = allDataCache[key] as ExpiryEntry
        if (entry.isValid()) {
            Log.i(TAG, "getOnlyOneTime: $key")
            // The last-get time is saved only after the lambda returns. The ExpiryEntry, built
            // with timeRange, can use that time in isValid.
            entry.value = getValue()
            entry.saveLastGetTime(System.currentTimeMillis())
        }
        return entry
    }

    private fun getOnlyInProcess(key: String, getValue: () -> Any?): CacheEntry {
        if (allDataCache[key] == null) {
            allDataCache[key] = NullEntry(key)
        }
        val entry = allDataCache[key]!!
        if (entry.isValid()) {
            Log.i(TAG, "getOnlyInProcess: $key")
            entry.value = getValue()
        }
        return entry
    }

    private fun getMulti(key: String, maxCount: Int, getValue: () -> Any?): CacheEntry {
        if (allDataCache[key] == null) {
            allDataCache[key] = CountEntry(key, iCache, maxCount)
        }
        val entry = allDataCache[key]!! as CountEntry
        if (entry.isValid()) {
            Log.i(TAG, "getMulti: $key")
            entry.value = getValue()
            // The count rises only after the lambda returns, so a lambda that throws does not use
            // up one of maxCount reads.
            entry.currentCount = entry.currentCount + 1
        }
        return entry
    }

    private fun getMultiInTime(
        key: String, maxCount: Int, timeRange: Long, getValue: () -> Any?
    ): CacheEntry {
        if (allDataCache[key] == null) {
            allDataCache[key] = TimesEntry(key, iCache, maxCount, timeRange)
        }
        val entry = allDataCache[key]!! as TimesEntry
        if (entry.isValid()) {
            Log.i(TAG, "getMultiInTime: $key currentTimes:${entry.times.size}")
            // The timestamp is added and saved before the lambda runs, so a lambda that throws
            // still counts as an attempt within the time range.
            entry.times.add(System.currentTimeMillis())
            entry.saveTimes()
            entry.value = getValue()
        }
        return entry
    }

    private fun getMultiInProcess(key: String, maxCount: Int, getValue: () -> Any?): CacheEntry {
        if (allDataCache[key] == null) {
            // Built without iCache, so the count is held only in this in-memory entry.
            allDataCache[key] = CounterEntry(key, maxCount)
        }
        val entry = allDataCache[key]!! as CounterEntry
        if (entry.isValid()) {
            Log.i(TAG, "getMultiInProcess: $key currentTimes:${entry.count}")
            entry.value = getValue()
            entry.count = entry.count + 1
        }
        return entry
    }

    /**
     * Since getValue is last and has no default, Java callers get overloads such as (key,
     * cacheType, getValue) and (key, cacheType, maxCount, getValue).
     */
    @JvmOverloads
    fun setKeyCacheType(
        key: String, cacheType: InstanceMode, maxCount: Int = -1, timeRange: Long = -1, getValue: () -> Any?
    ) {
        sensitiveMap[key] = cacheType
        getValueMap[key] = getValue
        // -1 means "not given". For example, setKeyCacheType("k", MULTI, 3) { ... } stores a
        // maxCount of 3 and no time range.
        if (maxCount != -1) maxCountMap[key] = maxCount
        if (timeRange != -1L) timeRangeMap[key] = timeRange
    }

    fun getValue(key: String): Any? {
        if(interceptAll)return null
        return getSensitiveBean(key).value
    }

    ////// Android 版本
    fun getAndroidVersion(): String {
        // A null result, or a value of another type, becomes the fallback instead of failing the
        // cast.
        return getValue(DeviceInfoType.BUILD_VERSION_RELEASE.name) as? String ?: ""
    }

    ////// Android 版本编码
    fun getAndroidVersionCode(): Int {
        return getValue(DeviceInfoType.BUILD_VERSION_SDK_INT.name) as? Int ?: 0
    }

    fun getAndroidVersionCodeStr(): String {
        return getValue(DeviceInfoType.BUILD_VERSION_SDK.name) as? String ?: ""
    }

    ////// 设备品牌
    fun getBrand(): String {
        return getValue(DeviceInfoType.BUILD_BRAND.name) as? String ?: ""
    }

    ////// 获取剪贴板信息
    fun getCopyText(): ClipData? {
        return getValue(DeviceInfoType.COPY_INFO.name) as? ClipData
    }

    ////// 制造商
    fun getManufacturer(): String {
        return getValue(DeviceInfoType.BUILD_MANUFACTURER.name) as? String ?: ""
    }

    ////// 设备型号
    fun getModel(): String {
        return getValue(DeviceInfoType.BUILD_MODEL.name) as? String ?: ""
    }


    ////// 获取默认mac地址
    fun getMacDefault(): String {
        return getValue(DeviceInfoType.MAC_ADDRESS.name) as? String ?: ""
    }

    ///// 应用列表
    @Suppress("UNCHECKED_CAST")
    fun getInstallAppList(): List<ResolveInfo> {
        // The safe cast checks only that the value is a List and not its element type, so elements
        // are assumed to be ResolveInfo.
        return getValue(DeviceInfoType.APP_INSTALL_LIST.name) as? List<ResolveInfo>
            ?: mutableListOf()
    }

    ///// android id
    fun getAndroidId(): String {
        return getValue(DeviceInfoType.ANDROID_ID.name) as? String ?: ""
    }

    ///// imei
    fun getIMEI(): String {
        return getValue(DeviceInfoType.IMEI.name) as? String ?: ""
    }

    ///// device id
    fun getDeviceId(): String {
        // From Android Q (API 29) on, this returns "" without calling getValue, so no registered
        // lambda runs and no read limit is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ""
        }
        return getValue(DeviceInfoType.DEVICE_ID.name) as? String ?: ""
    }

    ////// 获取gps
    fun getGPS(): Location? {
        return getValue(DeviceInfoType.GPS.name) as? Location
    }

    fun getUUID(): String {
        return getValue(DeviceInfoType.UUID.name) as? String ?: ""
    }

    fun getGUID(): String {
        // Reads the same UUID key, so both methods share one entry and one read budget.
        return getUUID()
    }

    fun getDisplay(): String {
        return getValue(DeviceInfoType.BUILD_DISPLAY.name) as? String ?: ""
    }

    fun getId(): String {
        return getValue(DeviceInfoType.BUILD_ID.name) as? String ?: ""
    }

    fun getHardware(): String {
        return getValue(DeviceInfoType.BUILD_HARDWARE.name) as? String ?: ""
    }

    fun getSerial(): String {
        return getValue(DeviceInfoType.BUILD_SERIAL.name) as? String ?: ""
    }

    fun getFingerprint(): String {
        return getValue(DeviceInfoType.BUILD_FINGERPRINT.name) as? String ?: ""
    }

    fun getDevice(): String {
        return getValue(DeviceInfoType.BUILD_DEVICE.name) as? String ?: ""
    }

    fun getProduct(): String {
        return getValue(DeviceInfoType.BUILD_PRODUCT.name) as? String ?: ""
    }

    fun getMEID(): String {
        return getValue(DeviceInfoType.MEID.name) as? String ?: ""
    }

    fun getSimSerialNumber(): String {
        return getValue(DeviceInfoType.SIM_SERIAL_NUMBER.name) as? String ?: ""
    }

    fun getLac(): Int {
        // -1 is the fallback when the value is absent or not an Int, here and in getCid.
        return getValue(DeviceInfoType.LAC.name) as? Int ?: -1
    }

    fun getCid(): Int {
        return getValue(DeviceInfoType.CID.name) as? Int ?: -1
    }
}
