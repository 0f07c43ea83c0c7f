/*
 * Collects stateless helpers in one singleton object: tagged, thread-stamped logging gated by a
 * shared mutable logLevel, a coarse network-type label, hex encoding and decoding, array hashing
 * and comparison, main-thread and OS-version checks, and quiet closing of streams. The three log
 * methods each run their message through addTrackerPrefix and formatMessage before handing it to
 * the push logger, so changing either helper changes every log line. The comparison helpers share
 * one ordering: a shorter array sorts first, and only equal-length arrays are compared element by
 * element. Only the log methods depend on outside state, through logLevel.
 */
package common.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.tencent.bugly.common.utils.AndroidVersion
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.rmonitor.base.config.ConfigProxy
import java.io.Closeable
import java.io.IOException
import java.util.Arrays

object FileProviderUtils {
    /**
     * A null tag yields "PushTracker->null", since a string template prints null as text.
     */
    fun addTrackerPrefix(tag: String?): String =
        "PushTracker->$tag"

    /**
     * Prefixes the formatted text with the calling thread's name and a bar, e.g. on thread "main",
     * ("id=%d", 5) gives "main|id=5". A format and argument mismatch throws from String.format and
     * is not caught here.
     */
    fun formatMessage(format: String, vararg args: Any?): String {
        val builder = StringBuilder()
        builder.append(Thread.currentThread().name)
            .append("|")
            .append(String.format(format, *args))
        return builder.toString()
    }

    /**
     * Emits only when logLevel is at least the ERROR threshold; the debug and verbose variants
     * below compare the same shared logLevel against their own thresholds.
     */
    fun logError(tag: String, format: String, vararg args: Any?) {
        if (logLevel >= pg.LogLevel.ERROR.level()) {
            com.meizu.cloud.pushinternal.PushLogger.error(addTrackerPrefix(tag), formatMessage(format, *args))
        }
    }

    fun logDebug(tag: String, format: String, vararg args: Any?) {
        if (logLevel >= pg.LogLevel.DEBUG.level()) {
            com.meizu.cloud.pushinternal.PushLogger.debug(addTrackerPrefix(tag), formatMessage(format, *args))
        }
    }

    fun logVerbose(tag: String, format: String, vararg args: Any?) {
        if (logLevel >= pg.LogLevel.VERBOSE.level()) {
            com.meizu.cloud.pushinternal.PushLogger.verbose(addTrackerPrefix(tag), formatMessage(format, *args))
        }
    }

    /**
     * Read on every log call by all three log methods; it starts at 0.
     */
    var logLevel: Int = 0
    /**
     * 获取当前网络状态
     * WIFI,2G,3G,4G,5G,-,?,分别为WIFI,2G,3G,4G,5G,无网络，未知
     * -----------------------------------------------------
     * NETWORK_TYPE_1xRTT 7
     * NETWORK_TYPE_CDMA 4
     * NETWORK_TYPE_EDGE 2
     * NETWORK_TYPE_EVDO_0 5
     * NETWORK_TYPE_EVDO_A 6
     * NETWORK_TYPE_GPRS 1
     * NETWORK_TYPE_HSDPA 8
     * NETWORK_TYPE_HSPA 10
     * NETWORK_TYPE_HSUPA 9
     * NETWORK_TYPE_UMTS 3
     * NETWORK_TYPE_EHRPD 14     3G
     * NETWORK_TYPE_EVDO_B 12    3G
     * NETWORK_TYPE_HSPAP 15     3G
     * NETWORK_TYPE_IDEN 11
     * NETWORK_TYPE_LTE 13       4G
     * NETWORK_TYPE_NR 20        5G
     * UNKNOWN 0
     * ----------------------------------------------------
     *
     * @return 有网络时返回 WIFI,2G,3G,4G,5G ; 无网络时返回 - ; 未知时返回 ?
     */
    fun getNetworkType(context: Context): String {
        val connectivity =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivity.activeNetworkInfo
        // Stays "-" when there is no active network or it is not connected.
        var netType = "-"
        if (networkInfo != null && networkInfo.isConnected) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI"
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // Only mobile connections are split by subtype, e.g. NETWORK_TYPE_LTE gives "4G"
                // and a subtype not listed gives "?".
                netType = when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN, 19 -> "4G"
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                    TelephonyManager.NETWORK_TYPE_NR -> "5G"
                    else -> "?"
                }
            } else {
                // Connected through a transport other than Wi-Fi or mobile, such as Ethernet.
                netType = "?"
            }
        }
        return netType
    }

    /**
     * Lowercase, high nibble first, two characters per byte; null or empty input gives an empty
     * string.
     */
    fun toHexString(bytes: ByteArray?): String {
        if (bytes == null || bytes.size == 0) {
            return ""
        }
        val hexDigits = charArrayOf(
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
        )
        val resultCharArray = CharArray(bytes.size * 2)
        var index = 0
        for (b in bytes) {
            // Shifting with ushr and then masking with 0xf takes the high nibble even for negative
            // bytes: -16 widens to 0xFFFFFFF0, shifts to 0x0FFFFFFF and masks to 0xf, so -16
            // becomes "f0".
            resultCharArray[index++] = hexDigits[b.toInt() ushr 4 and 0xf]
            resultCharArray[index++] = hexDigits[b.toInt() and 0xf]
        }
        return String(resultCharArray)
    }

    /**
     * Convert byte[] to hex string.
     */
    fun getByteBuffer(byteArray: ByteArray): StringBuilder {
        // Each byte becomes two uppercase digits plus a trailing space, e.g. [10, -1] gives "0A FF
        // "; the formatter prints a negative Byte as its unsigned value.
        val byteBuffer = StringBuilder(byteArray.size * 2)
        val singleByte = byteArray.size
        for (i in 0 until singleByte) {
            byteBuffer.append(String.format("%02X ", byteArray[i]))
        }
        return byteBuffer
    }


    //是否是 Android L 及以上且低于 34 的版本
    fun isOverLollipopBelow34(): Boolean {
        return AndroidVersion.isOverL && !AndroidVersion.isOver34
    }

    //检测当前线程是否是主线程
    fun isMainThread(): Boolean {
        val mainThreadLooper: Looper? = Looper.getMainLooper()
        // Compares thread identity with the main looper's thread, so it is true only on the main
        // thread, not on any other thread that has its own looper.
        return mainThreadLooper != null && Thread.currentThread() === mainThreadLooper.thread
    }


    /**
     * Sums per-element hashes, so order does not matter and nulls add nothing: deepHashCode(1,
     * null, 2) is 1 + 2 = 3, the same as deepHashCode(2, 1). No arguments gives 0.
     */
    fun deepHashCode(vararg a: Any?): Int {
        if (a.size == 0) {
            return 0
        }

        var result = 0
        for (element in a) {
            if (element !== null) {
                val elementHash = when {
                    element is Number -> element.hashCode()
                    // Arrays are hashed by content through Arrays.hashCode, so two distinct arrays
                    // with equal contents add the same amount.
                    element is BooleanArray -> Arrays.hashCode(element)
                    element is ByteArray -> Arrays.hashCode(element)
                    element is CharArray -> Arrays.hashCode(element)
                    element is ShortArray -> Arrays.hashCode(element)
                    element is IntArray -> Arrays.hashCode(element)
                    element is LongArray -> Arrays.hashCode(element)
                    element is FloatArray -> Arrays.hashCode(element)
                    element is DoubleArray -> Arrays.hashCode(element)
                    element is Array<*> -> Arrays.hashCode(element)
                    element.javaClass.isArray -> {
                        (0 until java.lang.reflect.Array.getLength(element))
                            .sumOf { deepHashCode(java.lang.reflect.Array.get(element, it)) }
                    }
                    else -> element.hashCode()
                }
                result += elementHash
            }
        }
        return result
    }

    /**
     * Length decides first, so a shorter array is less whatever it holds; equal lengths return the
     * first non-zero compareTo result as it is, not clamped to -1 or 1.
     */
    fun <T : Comparable<T>?> compareComparableArrays(a: Array<out Comparable<T>>, b: Array<out T>): Int {
        if (a.size < b.size)
            return -1
        if (a.size > b.size)
            return 1
        for (i in a.indices) {
            a[i].compareTo(b[i]).let {
                if (it != 0)
                    return it
            }
        }
        return 0
    }

    /**
     * Same length-first order as above, but each element result comes from compareInts and is
     * therefore always -1, 0 or 1.
     */
    fun compareIntArrays(a: IntArray, b: IntArray): Int {
        if (a.size < b.size)
            return -1
        if (a.size > b.size)
            return 1
        for (i in a.indices) {
            compareInts(a[i], b[i]).let {
                if (it != 0)
                    return it
            }
        }
        return 0
    }

    /**
     * Bytes compare as unsigned: 0x80, stored as -128, against 0x01 gives 1 because 128 > 1, where
     * a signed comparison would give -1.
     */
    fun compareByteArrays(a: ByteArray, b: ByteArray): Int {
        if (a.size < b.size)
            return -1
        if (a.size > b.size)
            return 1
        for (i in a.indices) {
            if (a[i] != b[i]) {
                return if ((a[i].toInt() and 0xff) < (b[i].toInt() and 0xff))
                    -1
                else
                    1
            }
        }
        return 0
    }

    /**
     * Same scheme with a 0xffff mask, so -1 counts as 65535 and sorts after every non-negative
     * short.
     */
    fun compareShortArrays(a: ShortArray, b: ShortArray): Int {
        if (a.size < b.size)
            return -1
        if (a.size > b.size)
            return 1
        for (i in a.indices) {
            if (a[i] != b[i]) {
                return if ((a[i].toInt() and 0xffff) < (b[i].toInt() and 0xffff))
                    -1
                else
                    1
            }
        }
        return 0
    }

    fun compareInts(a: Int, b: Int): Int =
        if (a == b)
            0
        else if (a < b)
            -1
        else
            1

    /**
     * Widens both to Long and masks to 32 bits, so -1 reads as 4294967295: compareUnsignedInts(-1,
     * 1) is 1 while compareInts(-1, 1) is -1.
     */
    fun compareUnsignedInts(a: Int, b: Int): Int =
        if (a == b)
            0
        else if (a.toLong() and 0xffffffffL < b.toLong() and 0xffffffffL)
            -1
        else
            1


    /**
     * A null argument does nothing; only IOException is caught and logged as a warning, so any
     * other exception from close() still reaches the caller.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            if (closeable != null) {
                closeable.close()
            }
        } catch (e: IOException) {
            Log.w("RMonitor_FdLeak_IOUtil", StringBuilder("close silently failed: ").append(e.message).toString())
        }
    }

    /**
     * Decodes pairs of hex digits in either case, e.g. "0aFF" gives [10, -1]: 'F' is 15, 15 shl 4
     * plus 15 is 255, which toByte turns into -1.
     */
    fun hexToBytes(hex: String): ByteArray {
        if (TextUtils.isEmpty(hex)) {
            return ByteArray(0)
        }

        val len = hex.length
        val bytes = ByteArray(len / 2)

        var i = 0
        // Requiring i + 1 < len stops before a lone final character, so an odd-length input like
        // "abc" decodes only "ab" into a one-byte array.
        while (i + 1 < len) {
            bytes[i / 2] = (Character.digit(hex[i], 16) shl 4)
                .plus(Character.digit(hex[i + 1], 16))
                .toByte()

            i += 2
        }

        return bytes
    }

}
