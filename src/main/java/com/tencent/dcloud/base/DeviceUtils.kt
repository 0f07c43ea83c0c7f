/*
 * Reads device and OS details and returns them as strings or numbers, giving an empty string (or 0
 * for storage) when a lookup fails instead of throwing. getManufacturerRomVersion picks a vendor
 * helper by a substring of the manufacturer name. Each helper reads system properties through
 * getBuildPropByReflect and tries a second key when the first read is empty. Both Android ID reads
 * use the setting name held in androidIdStr, so setIdStr must run before them. getDeviceName takes
 * its parts from SensitiveInfoHolder, not from the Build getters here.
 */
package com.tencent.dcloud.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.annotation.Keep

import java.lang.reflect.Method
import java.util.Locale

import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder

@Keep
object DeviceUtils {

    /**
     * Used as the setting name for both Android ID lookups; it stays empty until setIdStr sets it.
     */
    var androidIdStr = ""
        private set

    fun setIdStr(str: String) {
        androidIdStr = str
    }

    /**
     * 获取android_id
     */
    @SuppressLint("HardwareIds")
    fun getAndroidIdUseSecure(context: Context): String {
        // A missing setting gives null, which is turned into "".
        return Settings.Secure.getString(context.contentResolver, androidIdStr) ?: ""
    }

    /**
     * 获取android_id
     */
    @SuppressLint("HardwareIds")
    fun getAndroidIdUseSystem(context: Context): String {
        // Same lookup as getAndroidIdUseSecure but in the System settings table, with the same
        // empty fallback.
        return Settings.System.getString(context.contentResolver, androidIdStr) ?: ""
    }

    /**
     * These three getters read Build directly; getDeviceName does not use them.
     */
    fun getBrand(): String {
        return Build.BRAND ?: ""
    }

    fun getModel(): String {
        return Build.MODEL ?: ""
    }

    fun getVersionRelease(): String {
        return Build.VERSION.RELEASE ?: ""
    }

    fun getDeviceName(): String {
        val sensitiveInfoHolder = SensitiveInfoHolder.instance
        val brand = sensitiveInfoHolder.getBrand()
        val model = sensitiveInfoHolder.getModel()
        val androidVersion = sensitiveInfoHolder.getAndroidVersion()
        // Joins the three parts with '+', e.g. brand "A", model "B" and version "13" give
        // "A+B+13".
        return "$brand+$model+${androidVersion}"
    }

    /*检测app是否安装*/
    fun isPkgInstall(context: Context, pkgName: String?): Boolean {
        // A null pkgName fails the !! with NullPointerException, and an unknown package throws
        // NameNotFoundException; both are caught as Exception and give false.
        return try {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo? = packageManager.getPackageInfo(pkgName!!, 0)
            packageInfo != null
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Property keys, plus one class name in HW, read by the ROM-version helpers below.
     */
    private val HW = "com.huawei.system.BuildEx"
    private val MI = "ro.miui.ui.version.name"
    private val QIONEE = "ro.gn.extvernumber"
    private val VIVO = "ro.vivo.os.build.display.id"
    private val VIVO_NAME = "ro.vivo.os.name"
    private val VIVO_VERSION = "ro.vivo.os.version"
    private val MEIZU = "ro.build.display.id"
    private val LENOVO = "ro.lenovo.lvp.version"
    private val LETV = "ro.letv.eui"


    /**
     * 获取手机rom版本，可拓展
     */
    fun getManufacturerRomVersion(): String {
        return try {
            val manufacturer = Build.MANUFACTURER
            var buildVersion = ""
            // An empty or null manufacturer returns "" without reading any property.
            if (TextUtils.isEmpty(manufacturer)) {
                buildVersion
            } else {
                // Locale.ENGLISH keeps lowercasing independent of the device locale, so the
                // substring checks below match the same way on every device.
                val lowerManufacturer = manufacturer.lowercase(Locale.ENGLISH)
                // Checks run in order and the first substring match wins; a manufacturer that
                // matches none yields "".
                buildVersion = when {
                    lowerManufacturer.contains("huawei") -> getHuaWeiRomVersion()
                    lowerManufacturer.contains("xiaomi") -> getBuildPropByReflect(MI)
                    lowerManufacturer.contains("gionee") -> getQioneeRomVersion()
                    lowerManufacturer.contains("vivo") -> getVivoRomVersion()
                    lowerManufacturer.contains("meizu") -> getBuildPropByReflect(MEIZU)
                    lowerManufacturer.contains("lenovo") -> getLenovoRomVersion()
                    lowerManufacturer.contains("letv") -> getBuildPropByReflect(LETV)
                    // The fixed prefix is added even when the property read returns "".
                    lowerManufacturer.contains("oppo") -> "ColorOS " + getBuildPropByReflect("ro.build.version.opporom")
                    else -> ""
                }
                buildVersion
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun getLenovoRomVersion(): String {
        var lenovoRomVersion: String? = getBuildPropByReflect(LENOVO)
        if (!TextUtils.isEmpty(lenovoRomVersion)) {
            // Keeps the text before the first underscore, e.g. "ABC_1.0" becomes "ABC".
            val split = lenovoRomVersion!!.split("_").toTypedArray()
            lenovoRomVersion = if (split.isNotEmpty()) {
                split[0]
            } else {
                null
            }
        }
        // Falls back to the incremental build property when the first key is empty or its part
        // before the underscore is empty.
        if (TextUtils.isEmpty(lenovoRomVersion)) {
            lenovoRomVersion = getBuildPropByReflect("ro.build.version.incremental")
        }
        return lenovoRomVersion ?: ""
    }

    /**
     * 获得华为rom版本
     *
     * @return
     */
    private fun getHuaWeiRomVersion(): String {
        val osBandName = getHWOSBandName()
        var harmonyVersion = ""
        // Case-insensitive check of the OS brand; the brand is "" when the reflective call fails,
        // so this branch is skipped then.
        if (osBandName.lowercase().contains("harmony")) {
            //是鸿蒙系统
            harmonyVersion = getBuildPropByReflect("hw_sc.build.platform.version")
            if (harmonyVersion.isNotEmpty()) {
                harmonyVersion = "HarmonyOS $harmonyVersion"
            }
        }
        // Uses the EMUI key when the brand did not match or the platform version read was empty.
        return if ((harmonyVersion.isEmpty())) {
            getBuildPropByReflect("ro.build.version.emui")
        } else harmonyVersion
    }

    /**
     * 获的获得华为品牌名
     *
     * @return
     */
    fun getHWOSBandName(): String {
        try {
            val buildExClass = Class.forName(HW)
            val method = buildExClass.getMethod("getOsBrand")
            // Called as a static method, so the class object passed as receiver is ignored by
            // Method.invoke.
            return method.invoke(buildExClass) as String
        } catch (e: Throwable) {
            // Any Throwable, including a missing class or method, is printed and turned into "".
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 获得金立rom版本
     *
     * @return
     */
    fun getQioneeRomVersion(): String {
        val qioneeRomVersion = getBuildPropByReflect(QIONEE)
        // Reads the display id key when the first key gives "".
        return if (TextUtils.isEmpty(qioneeRomVersion)) {
            getBuildPropByReflect("ro.build.display.id")
        } else qioneeRomVersion
    }

    /**
     * 获得vivoo rom版本
     *
     * @return
     */
    private fun getVivoRomVersion(): String {
        val vivoRomName = getBuildPropByReflect(VIVO_NAME)
        val vivoRomVersion = getBuildPropByReflect(VIVO_VERSION)
        // Name and version must both be non-empty to build "name_version", e.g. "X" and "3.0" give
        // "X_3.0"; otherwise the display id key is read.
        return if (TextUtils.isEmpty(vivoRomName) || TextUtils.isEmpty(vivoRomVersion)) {
            getBuildPropByReflect(VIVO)
        } else "$vivoRomName" + "_" + vivoRomVersion
    }

    @SuppressLint("PrivateApi")
    fun getBuildPropByReflect(key: String?): String {
        var ret = ""
        try {
            // SystemProperties is not public SDK API, so it is reached by reflection; any failure,
            // such as a missing class or method, leaves ret as "".
            val clz = Class.forName("android.os.SystemProperties")
            val mtd: Method = clz.getMethod("get", String::class.java)
            mtd.isAccessible = true
            val v = mtd.invoke(null, key) as String
            ret = v
        } catch (t: Throwable) {
        }
        return ret
    }

    /**
     * 判断API是否不低于Android-Q
     * @return Boolean
     * true 设备api版本不低于Android-Q，false 设备api版本低于Android-Q
     */
    @SuppressLint("AnnotateVersionCheck")
    fun requireApiQ()
            :Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * 判断API是否不低于Android-O
     * @return Boolean
     * true 设备api版本不低于Android-O，false 设备api版本低于Android-O
     */
    @SuppressLint("AnnotateVersionCheck")
    fun requireApiO()
            :Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * 判断是否是鸿蒙系统
     */
    fun isHarmonyOS(): Boolean {
        // Uses the same brand check as getHuaWeiRomVersion, so it is false on devices without the
        // reflective class.
        return getHWOSBandName().lowercase().contains("harmony")
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    fun getIMEI(context: Context): String {
        var imei = ""
        try {
            // On API 29 and above no read is attempted and "" is returned; below that, a missing
            // permission or other Exception is caught and also gives "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            } else {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                imei = telephonyManager.deviceId ?: ""
            }
        } catch (e: Exception) {
        }
        return imei
    }

    fun getTotalMemorySize(): Long {
        var totalMemorySize = 0L

        totalMemorySize = try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Total bytes of the data partition are block size times block count, e.g. 4096-byte
            // blocks × 1,000,000 blocks = 4,096,000,000.
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            blockSize * totalBlocks // 手机ROM总内存
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            0L
        }
        return totalMemorySize
    }


}
