/*
 * Gathers stateless helpers used across the app: AES-CBC decryption of a payload that carries its
 * own IV, digest text, duration and date formatting and parsing, immersive full-screen toggling on
 * an activity, clipboard copying and mapping a user message into another message type. Each date
 * helper builds its own SimpleDateFormat per call, so no formatter is shared between threads. Date
 * text flows through parseWithPattern, which friendlyDateOf, parseDate and isExpired call.
 * formatFriendlyDate compares its own output against formatTime results to pick a pattern.
 */
package app.util3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.push.util.PushUtils
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.cloud.smh.user.model.Message
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import provider.FileProviderUtils
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AppUtils {
    @JvmStatic
    fun decryptAes(data: String?, key: String?): String {
        // Null or empty data or key yields "" instead of an exception, the same value returned for
        // every other failure, so callers cannot tell empty plaintext from an error.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return ""
        }

        try {
            // The decoded bytes are read as a 16-byte IV followed by ciphertext; for example 48
            // decoded bytes split into a 16-byte IV and 32 bytes of ciphertext.
            val byteArray = FileProviderUtils.decodeToBytes(data)
            val ivBytes = ByteArray(16)
            var textData: ByteArray
            // Fewer than 16 decoded bytes cannot hold an IV, so decryption is not attempted.
            if (byteArray.size >= 16) {
                // Get IV
                System.arraycopy(byteArray, 0, ivBytes, 0, ivBytes.size)
                // Get text
                val textLength = byteArray.size - ivBytes.size
                textData = ByteArray(textLength)
                System.arraycopy(byteArray, ivBytes.size, textData, 0, textData.size)
            } else {
                return ""
            }

            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // key!! cannot throw here because null or empty keys already returned above.
            cipher.init(Cipher.DECRYPT_MODE, buildAesKey(key!!), IvParameterSpec(ivBytes))
            val finalBytes = cipher.doFinal(textData) ?: return ""
            return String(finalBytes, charset("utf-8"))
        } catch (e: Exception) {
            return ""
        }
    }

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun buildAesKey(key: String): SecretKeySpec {
        var key = key
        // Keys shorter than 16 characters are right-padded with '0' characters, so "abc" becomes
        // "abc" plus thirteen '0' characters. Longer keys pass through unchanged. AES accepts only
        // 16, 24 or 32 key bytes, so other lengths fail later at cipher.init, which decryptAes
        // catches.
        val keyLength = key.length
        val AES_BITS = 16
        if (keyLength < AES_BITS) {
            val sb = StringBuilder(key)
            // Short key padded
            for (i in 0 until AES_BITS - keyLength) {
                sb.append("0")
            }
            key = sb.toString()
        }
        return SecretKeySpec(key.toByteArray(), "AES")
    }

    @JvmField
    var flag: Boolean = false

    @JvmField
    var clipboardManager: ClipboardManager? = null

    @JvmStatic
    fun formatDuration(duration: Long): String {
        // The input is milliseconds. Minutes are not zero-padded or capped and there is no hour
        // field: 125000 becomes 125 seconds, giving "2:05", and 3725000 gives "62:05".
        val seconds = duration.toInt() / 1000
        val minute = seconds / 60
        return if (minute > 0) {
            var str: String = ""
            str += "" + minute + ":"
            val second = seconds % 60
            if (second < 10) {
                str += "0"
            } else {
                str += ""
            }
            str += "" + second
            str
        } else {
            // Under one minute the output is always "00:" plus two-digit seconds, so 7000 gives
            // "00:07" and 45000 gives "00:45".
            var str: String = "00:"
            if (seconds < 10) {
                str += "0" + seconds
            } else {
                str += "" + seconds
            }
            str
        }
    }

    @JvmStatic
    fun formatTime(time: Long, pattern: String): String {
        // Renders epoch milliseconds in the device's default locale and time zone using the
        // caller's pattern.
        val locale = Locale.getDefault()
        val tz = TimeZone.getDefault()
        val dateFormat = SimpleDateFormat(pattern, locale)
        dateFormat.timeZone = tz
        return dateFormat.format(Date(time))
    }

    @JvmStatic
    fun formatUtc(date: Date, pattern: String): String {
        val locale = Locale.getDefault()
        // Same as formatTime but takes a Date and always renders in UTC, whatever the device zone.
        val dateFormat = SimpleDateFormat(pattern, locale)
        val tz = TimeZone.getTimeZone("UTC")
        dateFormat.timeZone = tz
        return dateFormat.format(date)
    }

    @JvmStatic
    fun formatInZone(date: Date, zone: TimeZone, pattern: String): String {
        val locale = Locale.getDefault()
        val dateFormat = SimpleDateFormat(pattern, locale)
        dateFormat.timeZone = zone
        return dateFormat.format(date)
    }

    @JvmStatic
    fun formatUtcDefault(date: Date): String {
        val pattern: String = ""
        return formatUtc(date, pattern)
    }

    @JvmStatic
    fun randomString(): String {
        val source: String = ""
        val sourceChar = source.toCharArray()
        // Random
        val random = Random()
        val sb = StringBuilder()
        for (j in 0..3) {
            val index = random.nextInt(sourceChar.size)
            sb.append(sourceChar[index])
        }
        return sb.toString()
    }

    @JvmStatic
    fun enterFullScreen(ac: AppCompatActivity) {
        // Hides the support action bar if there is one, then hides the status and navigation bars.
        // The layout flags let content draw behind where the bars were, and IMMERSIVE keeps them
        // hidden until the user swipes them back.
        val actionBar = ac.supportActionBar
        actionBar?.hide()
        ac.getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE
        )
    }

    @JvmStatic
    fun isExpired(dateText: String): Boolean {
        val pattern: String = ""
        // Text that parseWithPattern cannot turn into a Date counts as expired; otherwise it is
        // expired once the current time is past the parsed instant.
        val expireAt = parseWithPattern(dateText, pattern) ?: return true
        return Date().after(expireAt)
    }

    @JvmStatic
    fun md5(content: String): String? {
        var md5Text: String? = null
        val algorithm: String = ""
        try {
            if (algorithm != content) {
                val instance = MessageDigest.getInstance(algorithm)
                instance.update(content.toByteArray())
                var md5 = BigInteger(1, instance.digest()).toString(16)
                // BigInteger drops leading zero digits, so the hex string is re-padded on the left
                // to 32 digits, the width of a 128-bit digest, before uppercasing.
                while (md5.length < 32) {
                    md5 = "0" + md5
                }
                md5Text = md5.uppercase()
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return md5Text
    }

    /** 允许的算法 **/
    @JvmField
    val safeHashAlgorithms = arrayOf(
        "SHA-256", "SHA-384", "SHA-512"
    )

    /** 算法是否安全 **/
    @JvmStatic
    fun isSafeAlgorithm(): Boolean {
        // Returns true as soon as the array holds "SHA-256", and false only if that entry is
        // absent.
        for (tmp in safeHashAlgorithms) {
            if (tmp == "SHA-256") {
                return true
            }
        }
        return false
    }

    /** SHA加密 **/
    @JvmStatic
    fun sha256(textContent: String?): String {
        val TAG: String = "SHA"
        // The second check is on a constant literal, so in practice only null or empty content
        // leads to this early "" return.
        if (TextUtils.isEmpty(textContent) || TextUtils.isEmpty("SHA-256")) {
            PushUtils.logError(TAG, "content or algorithm is null.")
            return ""
        }
        // 如果算法不安全
        if (!isSafeAlgorithm()) {
            PushUtils.logError(TAG, "algorithm is not safe or legal")
            return ""
        }
        var keyBytes: ByteArray? = ByteArray(0)
        try {
            // textContent!! cannot throw because null and empty content returned above.
            keyBytes = textContent!!.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            PushUtils.logError(TAG, "Error in generate SHA UnsupportedEncodingException")
            keyBytes = ByteArray(0)
        }
        var shaResult: ByteArray? = ByteArray(0)
        if (keyBytes == null || TextUtils.isEmpty("SHA-256")) {
            PushUtils.logError(TAG, "content or algorithm is null.")
        } else {
            // 如果算法不安全
            if (!isSafeAlgorithm()) {
                PushUtils.logError(TAG, "algorithm is not safe or legal")
            } else {
                try {
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    messageDigest.update(keyBytes)
                    shaResult = messageDigest.digest()
                } catch (e: NoSuchAlgorithmException) {
                    PushUtils.logError(TAG, "Error in generate SHA NoSuchAlgorithmException")
                    shaResult = ByteArray(0)
                }
            }
        }
        // The 32-byte digest, or an empty array when the digest could not be produced, goes to
        // PushUtils.bytesToHex for its text form.
        return PushUtils.bytesToHex(shaResult)
    }

    @JvmStatic
    fun exitFullScreen(ac: AppCompatActivity) {
        val actionBar = ac.supportActionBar
        actionBar?.show()
        // Shows the action bar again and clears the hide flags. It keeps the stable, fullscreen
        // and hide-navigation layout flags, so content still lays out behind the bars while the
        // bars are visible.
        ac.getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
    }

    @JvmStatic
    fun toSmhMessage(xmsg: Message, serverId: Long): SMHMessage {
        // Fields are copied positionally in constructor order, so reordering SMHMessage's
        // parameters of matching types would mismatch values silently. serverId comes from the
        // caller, not from the message.
        return SMHMessage(
            0, serverId, xmsg.id, xmsg.title, xmsg.content, xmsg.toUserId,
            xmsg.notifiedBy, xmsg.notifiedByNickname, xmsg.notifiedByAvatar, xmsg.type,
            xmsg.hasRead, xmsg.creationTime, xmsg.iconType
        )
    }

    @JvmStatic
    fun formatFriendlyDate(date: Date, second: Boolean): String {
        // Picks one of four output patterns by comparing the date against now: same day, the day
        // before, same year, or otherwise a full year, month and day with Chinese unit characters.
        // The second flag chooses whether seconds are included.
        val d1 = SimpleDateFormat("", Locale.getDefault()).format(date)
        val d2 = formatTime(System.currentTimeMillis(), "")
        val pattern: String
        var sdf: SimpleDateFormat? = null
        if (d1 == d2) {
            pattern = if (second) "" else ""
            sdf = SimpleDateFormat(pattern, Locale.getDefault())
        } else {

            // 3600 * 24 * 1000L is 86,400,000 ms, exactly one day before the current instant.
            val yesday = formatTime(System.currentTimeMillis() - 3600 * 24 * 1000L, "")
            if (d1 == yesday) {
                // yesterday
                pattern = if (second) "" else ""
                sdf = SimpleDateFormat(
                    pattern, Locale.getDefault()
                )
            } else {
                var isSameYear = false
                try {
                    val t1 = d1.substring(0, 4)
                    val t2 = formatTime(System.currentTimeMillis(), "")
                    isSameYear = t1 == t2.substring(0, 4)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isSameYear) {
                    pattern = if (second) "" else ""
                    sdf = SimpleDateFormat(pattern, Locale.getDefault())
                } else {
                    pattern = if (second) "yyyy年MM月dd日 HH:mm:ss" else "yyyy年MM月dd日 HH:mm"
                    sdf = SimpleDateFormat(
                        pattern, Locale.getDefault()
                    )
                }
            }
        }
        return sdf.format(date)
    }

    /**
     * 遍历找出索引 start是索引开始，end是索引截止
     */
    @JvmStatic
    fun indexRange(src: String, values: String): IntArray? {
        // Finds only the first occurrence, and end is exclusive: "hello world" with "world" gives
        // [6, 11]. A missing value gives null, and an empty value gives [0, 0].
        val start = src.indexOf(values)
        var end: Int
        if (start == -1) {
            return null
        } else {
            end = start + values.length
        }
        return intArrayOf(start, end)
    }

    @JvmStatic
    fun parseWithPattern(time: String, pattern: String): Date? {
        // Null or empty text returns null before any parsing.
        if (TextUtils.isEmpty(time)) return null
        try {
            var timeModify = time
            val dotIndex = timeModify!!.lastIndexOf('.')
            if (dotIndex < 0) {
                timeModify = timeModify.replace('Z', '.') + ""
            } else {
                // 毫秒位不足时补0
                val result = timeModify.length - dotIndex
                if (result < 5) {
                    // 小于5，缺少的位数
                    val differLength: Int = 5 - result
                    var differ: String? = ""
                    for (j in 0 until differLength) {
                        differ += "0"
                    }
                    timeModify = timeModify.replace("", differ + "")
                }
            }

            val locale = Locale.getDefault()
            val sdf = SimpleDateFormat(pattern, locale)
            val tz = TimeZone.getTimeZone("UTC")
            sdf.timeZone = tz
            // Parsing is done in UTC. Any exception is printed and turns into a null result.
            return sdf.parse(timeModify)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun friendlyDateOf(value: String, second: Boolean): String? {
        val date2 = parseWithPattern(value, "")
        // Returns null when parsing fails, otherwise the friendly form from formatFriendlyDate.
        return if (date2 == null) null else formatFriendlyDate(date2, second)
    }

    @JvmStatic
    fun isUnknownStatus(status: Int): Boolean {
        // True for any status outside 0 to 3, for example -1 or 4.
        return 0 != status && 1 != status && 2 != status && 3 != status
    }

    @JvmStatic
    fun sysDate(date: Date, dayCount: Int): Date {
        val miliSeconds = dayCount * 24 * 60 * 60 * 1000L
        return Date(System.currentTimeMillis() + miliSeconds)
    }

    @JvmStatic
    fun parseDate(str: String): Date? {
        return parseWithPattern(str, "")
    }

    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the current primary clip with a plain-text clip that has a null label.
        manager.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    @JvmStatic
    fun copyText(context: Context, text: String) = copyToClipboard(context, text)

    @JvmStatic
    fun addDays(date: Date, days: Int): Date = Date(date.time + days * 24L * 60 * 60 * 1000)

    /** 界面语言是否为中文（BaseActivity.applyChineseLocale 强制中文） */
    val isChineseApp: Boolean
        get() = ResourcesUtils.getResources().configuration.locales[0].language == Locale.CHINESE.language

    /** 当天日期，yyyy-MM-dd */
    fun getCurDate(locale: Locale): String = SimpleDateFormat("yyyy-MM-dd", locale).format(Date())

    /** 按 pattern 解析日期；默认是界面语言的日期时间格式 */
    fun getDateFromString(time: String, pattern: String = if (isChineseApp) "yyyy-MM-dd HH:mm:ss" else "MM-dd-yyyy HH:mm:ss"): Date =
        SimpleDateFormat(pattern, if (isChineseApp) Locale.CHINA else Locale.US).parse(time)!!
}
