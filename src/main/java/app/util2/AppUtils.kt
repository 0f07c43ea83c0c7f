/*
 * A singleton holding unrelated helpers: Java serialization of SerializableData to bytes and back,
 * mapping the active connection to a small network code, formatting URLs with the current
 * ServerEnv host, checking whether a raw HTTP response string holds its whole body, deleting,
 * copying and reading files, indexing file names, resolving the app version and rdm uuid, and
 * mapping player states to feature availability. The version helpers share mutable fields on this
 * object. parseMetaData fills appVersionFromMeta and rdmUuid at most once per process.
 * getAppVersion and getRdmUuid then read those fields and cache their own results until they are
 * non-empty.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.TextUtils
import app.files2.splitNameAndExtension
import app.player.PlayerState
import app.remote.events.EventManager
import app.remote.events.RemoteUserSource
import app.remote.events.UserLoader
import dnslog.HttpDnsLogger
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R
import com.tencent.rmonitor.common.logger.Logger
import dnsdata.SerializableData
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.HashMap
import java.util.Locale
import dnsenv.ServerEnv

/**
 * 工具集
 */
object AppUtils {
    /**
     * 序列化对象
     *
     * @param d 要序列化的对象
     * @return 序列化后的byte[]对象
     */
    fun serialize(d: SerializableData?): ByteArray? {
        // bos is created up front and never reassigned, so the final toByteArray runs even when
        // writeObject throws; on an IOException the caller gets whatever bytes were written before
        // the failure rather than null.
        var bos: ByteArrayOutputStream? = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        try {
            oos = ObjectOutputStream(bos)
            oos.writeObject(d)
            // flush pushes ObjectOutputStream's internal block buffer into bos; without it the
            // returned array could miss the tail of the object.
            oos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                bos?.close()
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // ByteArrayOutputStream.close has no effect on its buffer, so reading the bytes after the
        // finally block still works.
        return bos!!.toByteArray()
    }

    /**
     * 反序列化对象
     *
     * @param bs 序列化的byte[]对象
     * @return 反序列化后的SerializableData对象
     */
    fun deserialize(bs: ByteArray?): SerializableData? {
        var bis: ByteArrayInputStream? = null
        var ois: ObjectInputStream? = null

        try {
            // 对象反序列化
            bis = ByteArrayInputStream(bs)
            ois = ObjectInputStream(bis)
            // Only IOException and ClassNotFoundException are caught below; if the stream holds an
            // object of another type, the ClassCastException from this cast reaches the caller.
            return ois.readObject() as SerializableData?
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } finally {
            try {
                bis?.close()
                ois?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Reached only after a caught failure, e.g. truncated bytes or a class missing at runtime,
        // so null means "could not read".
        return null
    }


    /**
     * 获取网络类型
     *
     * @return 0 未知或无网络，1 2G，2 3G，3 4G，4 WiFi，5 以太网
     */
    fun getNetworkType(context: Context?): Int {
        // Returns 0 without a context, without a ConnectivityManager or without an active network,
        // so 0 covers both "unknown" and "offline".
        if (context == null) return 0
        var nettype = 0
        // Any exception inside is swallowed and the method falls through to return nettype, which
        // is still 0 unless the mobile branch already set it.
        try {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return 0

            val info = cm.activeNetworkInfo ?: return 0

            when (info.type) {
                // Only the mobile branch assigns nettype and leaves the when; WiFi, Ethernet and
                // other types return at once. Subtype 0 gives 0, listed subtypes give 1 or 2, and
                // any other value, e.g. 13, gives 3.
                ConnectivityManager.TYPE_MOBILE -> nettype = when (info.subtype) {
                    0 -> 0

                    // 2G
                    1, 2, 4, 7, 11, 16 -> 1

                    // 3G
                    3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> 2

                    // 其余视为 4G
                    else -> 3
                }

                ConnectivityManager.TYPE_WIFI -> return 4
                ConnectivityManager.TYPE_ETHERNET -> return 5
                else -> return 0
            }
        } catch (e: Exception) {
        }

        return nettype
    }


    /**
     * 从 start 开始跳过空白字符，返回第一个非空白字符的位置
     *
     * @param s
     * @param start
     * @return
     */
    fun skipWhitespace(s: String, start: Int): Int {
        // Returns s.length when only whitespace remains, and returns start unchanged when it is
        // already at or past the end; e.g. ("  ab", 0) gives 2.
        var start = start
        while (start < s.length) {
            if (!Character.isWhitespace(s[start])) {
                break
            }
            ++start
        }
        return start
    }


    /**
     * The template receives four arguments in this order: domain, current host, sdkId, sign. Empty
     * sdkId or sign throws before domain is checked, so an empty domain returns "" only when both
     * are present. A null urlTemplate fails at the !! below. Locale.US keeps any numeric
     * placeholders formatted the same on every device.
     */
    fun buildUrl(
        domain: String?,
        sdkId: String?,
        sign: String?,
        urlTemplate: String?
    ): String {
        if (TextUtils.isEmpty(sdkId)) {
            throw IllegalArgumentException("bizId can not be empty")
        }
        if (TextUtils.isEmpty(sign)) {
            throw IllegalArgumentException("token can not be empty")
        }
        if (TextUtils.isEmpty(domain)) {
            return ""
        }

        val host = ServerEnv.current.host

        return String.format(
            Locale.US,
            urlTemplate!!,
            domain,
            host,
            sdkId,
            sign
        )
    }

    /**
     * Same rules as buildUrl but with three template arguments: domain, host, sdkId. With noHost
     * the host slot gets an empty string, so the placeholder order in the template stays the same.
     */
    fun buildUrlOptionalToken(
        domain: String?,
        sdkId: String?,
        urlTemplate: String?,
        noHost: Boolean
    ): String {
        if (TextUtils.isEmpty(sdkId)) {
            throw IllegalArgumentException("bizId can not be empty")
        }
        if (TextUtils.isEmpty(domain)) {
            return ""
        }

        val host = if (noHost) "" else ServerEnv.current.host

        return String.format(
            Locale.US,
            urlTemplate!!,
            domain,
            host,
            sdkId
        )
    }

    /**
     * 判断Http response是否包含完整数据
     *
     * @param packet
     * @return
     */
    fun isHttpResponseComplete(packet: String?): Boolean {
        if (TextUtils.isEmpty(packet)) {
            return false
        }
        // No blank line after the headers means the header block is still incomplete, so the check
        // stops here.
        val headerEnd = packet!!.indexOf("\r\n\r\n")
        if (headerEnd < 0) {
            HttpDnsLogger.debug("HttpDns not finish header recv")
            return false
        }
        // Skips the four characters of the separator; everything after it counts as body.
        val body = packet.substring(headerEnd + 4, packet.length)

        val headers: MutableMap<String, String> = HashMap<String, String>()
        // dropLastWhile removes trailing empty pieces; the loop below starts at index 1 to skip
        // the status line.
        val lines: Array<String> =
            packet.split("\r\n").dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in 1 until lines.size) {
            val line = lines[i]
            val size = line.length
            // The key runs from the first non-blank character up to the first ':' or whitespace;
            // for "Content-Length: 12" that is "Content-Length".
            val pos = skipWhitespace(line, 0)
            var e = pos
            while (e < size) {
                val ch = line[e]
                if (ch == ':' || Character.isWhitespace(ch)) {
                    break
                }
                ++e
            }
            val colon = e
            // 越过冒号
            while (e < size) {
                val ch = line[e]
                ++e
                if (ch == ':') {
                    break
                }
            }
            // Trims whitespace on both sides of the value, so "Content-Length:  12 " yields "12".
            val vBeg = skipWhitespace(line, e)
            var vEnd = line.length
            while (vEnd > vBeg) {
                if (!Character.isWhitespace(line[vEnd - 1])) {
                    break
                }
                --vEnd
            }
            val k = line.substring(pos, colon)
            if (vBeg <= vEnd) {
                var v = line.substring(vBeg, vEnd)
                // Keys are lowercased so lookup ignores case, and a repeated header is joined with
                // a comma to the earlier value, e.g. two "A: x" and "A: y" lines give "x,y".
                val k_lower = k.lowercase(Locale.getDefault())
                val val_org: String? = headers[k_lower]
                if (val_org != null) {
                    v = val_org + "," + v
                }
                headers.put(k_lower, v)
            }
        }
        val lenstr = headers.get("content-length")

        HttpDnsLogger.debug(
            "HttpDns Content-Length len:%s, recved body:%d",
            lenstr,
            body.length
        )
        if (lenstr != null) {
            try {
                val len = lenstr.toInt()
                // Compares the body's length in characters with the declared length; body "hello"
                // with Content-Length 5 gives true, with 6 false. No header gives false, and a
                // non-numeric value is logged and gives false.
                if (body.length == len) {
                    return true
                }
            } catch (e: Exception) {
                HttpDnsLogger.error("exception: %s", e)
                return false
            }
        }
        return false
    }


    /**
     * 递归删除目录及其中的文件
     */
    fun deleteRecursively(path: String): Boolean {
        var path = path
        // Rejects empty paths and any path containing "../" before touching the file system.
        if (TextUtils.isEmpty(path) || path.contains("../")) {
            return false
        }
        val separator = File.separator
        // A trailing separator is added so File(path) names the directory itself.
        if (!path.endsWith(separator)) {
            path += separator
        }
        val parent = File(path)
        if (!parent.exists() || !parent.isDirectory) {
            return false
        }
        val children = parent.listFiles()
        var result = true
        // Stops at the first child that fails to delete, leaving it, later siblings and the parent
        // in place, and returns false.
        for (child in children!!) {
            if (child.isFile) {
                val filePath = child.absolutePath
                result = if (TextUtils.isEmpty(filePath) || filePath.contains(
                        "../"
                    )
                ) {
                    false
                } else {
                    val temp = File(filePath)
                    // The file is re-opened from its absolute path and must still be a file that
                    // exists for the delete to count as success.
                    temp.isFile && temp.exists() && temp.delete()
                }
            } else {
                val filePath = child.absolutePath
                // Subdirectories go through the same checks, so the whole tree is removed depth
                // first.
                result = deleteRecursively(filePath)
            }
            if (!result) {
                break
            }
        }
        if (!result) {
            return false
        }
        // Runs only after every child is gone, because a directory must be empty to be deleted.
        return parent.delete()
    }

    /**
     * 生成文件同时加序号
     *
     * @param newName
     * @param index
     * @return
     */
    fun appendIndexSuffix(
        newName: String,
        index: Int
    ): String {
        // The pair's two parts are joined around "(index)"; for a pair ("report", ".pdf") and
        // index 2 the result is "report(2).pdf".
        val suffixPair =
            splitNameAndExtension(newName)
        val isSuffixEmpty =
            suffixPair.first!!.isEmpty() && suffixPair.second!!.isEmpty()
        // Index 0 or a pair with both parts empty returns newName unchanged, so the first copy
        // keeps its plain name.
        if (isSuffixEmpty ||
            index == 0
        ) {
            // 文件名与后缀都为空，或序号为0时直接返回原文件名
            return newName
        }
        return suffixPair.first + "(" + index + ")" + suffixPair.second
    }


    var appVersionName: String? = null
    /**
     * Empty means "not built yet": getAppVersion rebuilds it on every call while it stays empty.
     */
    var appVersion = ""
    /**
     * When true, getAppVersion keeps the version as it is and does not append versionCode.
     */
    var userSetVersion = false

    /**
     * 获取应用版本：先取 manifest 的 versionName，meta data 中有 BUGLY_APP_VERSION 时优先使用它；
     * 用户未自行设置版本且版本名中的点号少于 3 个时，在后面追加 versionCode。
     */
    fun getAppVersion(context: Context?): String {
        // rebuilt records whether this call built the version, so versionCode is appended only on
        // the building call and not again when a later call returns the cached value.
        val rebuilt = TextUtils.isEmpty(appVersion)
        if (TextUtils.isEmpty(appVersion)) {
            if (context == null) {
                Logger.f.i("RMonitor_AppVersionHelper", "parseAppVersionFromPackageInfo for context is null")
            } else if (!versionParsed) {
                versionParsed = true

                try {
                    val packageName = context.packageName
                    val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                    if (packageInfo != null) {
                        manifestVersionName = packageInfo.versionName ?: ""
                        manifestVersionCode = packageInfo.versionCode.toString()
                    }
                } catch (e: Throwable) {
                    Logger.f.b("RMonitor_AppVersionHelper", e)
                }

                Logger.f.i(
                    "RMonitor_AppVersionHelper",
                    "parseAppVersionFromPackageInfo, "
                            + "manifestVersionName: " + manifestVersionName + ", "
                            + "manifestVersionCode: " + manifestVersionCode
                )
            }

            // The manifest name is taken first and then replaced by the meta-data value when that
            // is non-empty.
            if (!TextUtils.isEmpty(manifestVersionName)) {
                appVersion = manifestVersionName
            }

            // With a null context this only logs, appVersion may stay empty, and a later call with
            // a context can still build it.
            parseMetaData(context)
            if (!TextUtils.isEmpty(appVersionFromMeta)) {
                appVersion = appVersionFromMeta
            }
        }

        if (userSetVersion) {
            Logger.f.i("RMonitor_AppVersionHelper", "checkAppVersion for userSetVersion is true")
        } else if (appVersion.isNotEmpty()) {
            val dotCount = appVersion.toCharArray().count { it == '.' }
            if (rebuilt && dotCount < 3) {
                val oldVersion = appVersion
                appVersion = "$appVersion.$manifestVersionCode"

                Logger.f.i(
                    "RMonitor_AppVersionHelper",
                    "checkAppVersion, old:$oldVersion, new: $appVersion"
                )
            }
        } else {
            Logger.f.i("RMonitor_AppVersionHelper", "checkAppVersion for versionName is null or empty")
        }
        return appVersion
    }

    var rdmUuidCache = ""

    var rdmUuid = ""

    var appVersionFromMeta = ""

    /**
     * versionCode
     */
    var manifestVersionCode = ""

    /**
     * versionName
     */
    var manifestVersionName = ""

    var versionParsed = false

    /**
     * Retries only while the cache is empty, but parseMetaData runs once, so an empty uuid from
     * the first parse stays empty.
     */
    fun getRdmUuid(context: Context?): String {
        if (TextUtils.isEmpty(rdmUuidCache)) {
            parseMetaData(context)
            if (!rdmUuid.isNullOrEmpty()) {
                rdmUuidCache = rdmUuid
            }
        }
        return rdmUuidCache
    }

    /**
     * Set before the lookup below, so a failed lookup is not retried on later calls.
     */
    var metaDataParsed = false

    fun parseMetaData(context: Context?) {
        if (context == null) {
            Logger.f.i("RMonitor_AppVersionHelper", "parseMetaData fail for context is null")
            return
        }

        if (metaDataParsed) {
            return
        }
        metaDataParsed = true

        // Anything thrown here is caught as Throwable and logged; both fields then keep their
        // previous values.
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val buglyAppVersion = appInfo.metaData.get("BUGLY_APP_VERSION")
            val rdmUuidValue = appInfo.metaData.get("com.tencent.rdm.uuid")

            // Non-string meta-data values are stored via toString, and a missing key becomes an
            // empty string.
            appVersionFromMeta = buglyAppVersion?.toString() ?: ""
            rdmUuid = rdmUuidValue?.toString() ?: ""
        } catch (e: Throwable) {
            Logger.f.b("RMonitor_AppVersionHelper", e)
        }

        Logger.f.i(
            "RMonitor_AppVersionHelper",
            "parseMetaData, appVersionFromMeta: " + appVersionFromMeta + ", "
                    + "buildNoFromMeta: " + rdmUuid
        )
    }

    /**
     * 获取本地化的角色名称资源
     *
     * @param role
     * @return
     */
    fun getLocalizedRoleName(
        role: Role,
        context: Context
    ): String? {
        // Looks up a string resource whose name equals the enum constant's name; getIdentifier
        // returns 0 when none exists.
        val resId = context.resources
            .getIdentifier(role.name, "string", context.packageName)
        // Both a missing resource and a failed getString fall back to the raw constant name, so
        // the result is not null in practice.
        return if (resId != 0) {
            try {
                context.resources.getString(resId)
            } catch (e: Exception) {
                role.name
            }
        } else {
            role.name
        }
    }

    /**
     * 执行 f，并将结果或异常包装为 SMHResult
     *
     * @param f
     */
    fun <T> wrapResult(
        f: () -> T,
    ): SMHResult<T> {
        // Only Exception is caught; an Error thrown by f still reaches the caller.
        return try {
            SMHResult.Success(f())
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }


    /**
     * 用 userLoader 构造 RemoteUserSource，交由 eventProcessor 处理
     */
    suspend fun <T> executeRequest(eventManager: EventManager, userLoader: UserLoader<T>): SMHResult<T> {
        // Wraps the loader in a RemoteUserSource and returns whatever the event processor's
        // execute gives back; the call suspends until it does.
        val es = RemoteUserSource(userLoader)
        return eventManager.mEventProcessor.execute(es)
    }


    /**
     * 判断给定功能在当前播放器状态下是否可用。
     *
     * @param feature 要检查的功能编号
     * @param playerState 当前播放器状态
     * @return Boolean 可用返回true，否则返回false。
     */
    fun isCapabilityEnabled(feature: Int, playerState: PlayerState): Boolean {
        // Feature codes and state codes are plain ints. Feature 4 is true in any state, any
        // unlisted code such as 10 gives false, and only features 8 and 16 accept state 10. For
        // example, feature 6 with only state 7 set gives false.
        return when (feature) {
            1 -> playerState.hasState(2) || playerState.hasState(8) || playerState.hasState(9)

            2 -> playerState.hasState(1)

            3 -> playerState.hasState(1) || playerState.hasState(2) || playerState.hasState(3) ||
                    playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(7) || playerState.hasState(8) || playerState.hasState(9)

            4 -> true

            5 -> playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(7)

            6 -> playerState.hasState(5) || playerState.hasState(6)

            7 -> playerState.hasState(3) || playerState.hasState(4) || playerState.hasState(5) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(6) ||
                    playerState.hasState(7)

            8 -> playerState.hasState(1) || playerState.hasState(2) || playerState.hasState(3) ||
                    playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7) ||
                    playerState.hasState(10)

            9 -> playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(7)

            11 -> playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7)

            12 -> playerState.hasState(1) || playerState.hasState(2) || playerState.hasState(3) ||
                    playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7)

            13 -> playerState.hasState(1) || playerState.hasState(2) || playerState.hasState(3) ||
                    playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7)

            14 -> playerState.hasState(1) || playerState.hasState(2) || playerState.hasState(3) ||
                    playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7)

            15 -> playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7)

            16 -> playerState.hasState(1) || playerState.hasState(2) || playerState.hasState(3) ||
                    playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7) ||
                    playerState.hasState(10)

            17 -> playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(7)

            18 -> playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(8) ||
                    playerState.hasState(9) || playerState.hasState(6) || playerState.hasState(7)

            19 -> playerState.hasState(1) || playerState.hasState(2) || playerState.hasState(3) ||
                    playerState.hasState(4) || playerState.hasState(5) || playerState.hasState(6) ||
                    playerState.hasState(8) || playerState.hasState(9) || playerState.hasState(7)

            else -> false
        }
    }

    /**
     * 将 source 目录（含子目录）复制到 dest 目录。
     */
    fun copyDirectory(source: String, dest: String) {
        // Any exception ends the whole copy and is only printed, so a failure can leave dest
        // partly filled.
        try {
            val toFileDir = File(dest)
            // mkdirs also creates missing parents of dest.
            toFileDir.mkdirs()
            // A source that is not a readable directory makes list() null; the !! throws, the
            // catch prints it, and only the empty dest remains.
            File(source).list()!!.forEach {
                // Handles sources given with or without a trailing separator.
                val file = if (source.endsWith(File.separator)) {
                    File("$source$it")
                } else {
                    File("$source${File.separator}$it")
                }
                if (file.isFile) {
                    // Files are copied in 5 KiB chunks; an existing file of the same name in dest
                    // is overwritten.
                    FileInputStream(file).use { input ->
                        FileOutputStream("$dest/${file.name}").use { output ->
                            val b = ByteArray(5 * 1024)
                            var len: Int
                            while (input.read(b).also { len = it } != -1) {
                                output.write(b, 0, len)
                            }
                            output.flush()
                        }
                    }
                } else if (file.isDirectory) {
                    // Recurses with "/" joins, so each subdirectory is recreated under dest with
                    // the same name.
                    copyDirectory("$source/$it", "$dest/$it")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readFileAsString(filePath: String): String? {
        val file = File(filePath)
        if (!file.exists()) {
            return null
        }
        var reader: BufferedReader? = null
        // A file that disappears or cannot be opened here makes the method return null, the same
        // as a missing file.
        try {
            reader = BufferedReader(FileReader(file))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        if (reader == null) {
            return null
        }

        val res = StringBuilder()
        try {
            while (true) {
                // readLine drops line terminators and lines are appended without separators, so
                // "a\nb\n" becomes "ab".
                val line = reader.readLine() ?: break
                res.append(line)
            }
        } catch (e: IOException) {
            // A read error keeps the lines read so far, and that partial text is returned.
            e.printStackTrace()
        } finally {
            try {
                reader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return res.toString()
    }

    /**
     * A single-entry attribute array, so its one value sits at index 0.
     */
    val clearDrawableAttrs = intArrayOf(R.attr.cet_drawable_clear)

    /**
     * Each entry's position is the index a caller must use when reading values by index from this
     * array, e.g. toolbar_title is 7; reordering shifts those indices.
     */
    val toolbarAttrs = intArrayOf(
        R.attr.toolbar_action1,
        R.attr.toolbar_action2,
        R.attr.toolbar_action3,
        R.attr.toolbar_back_visible,
        R.attr.toolbar_left,
        R.attr.toolbar_right,
        R.attr.toolbar_sub_title,
        R.attr.toolbar_title,
        R.attr.toolbar_title_left_model
    )

    /**
     * Same index rule as toolbarAttrs: action is 0 and tip_visible is 7.
     */
    val actionTipAttrs = intArrayOf(
        R.attr.action,
        R.attr.action_visible,
        R.attr.drawable,
        R.attr.drawable_visible,
        R.attr.sub_tip,
        R.attr.sub_tip_visible,
        R.attr.tip,
        R.attr.tip_visible
    )

    /**
     * Same index rule: page_name is 0 and unselected_img is 4.
     */
    val pageTabAttrs = intArrayOf(
        R.attr.page_name,
        R.attr.selected_color,
        R.attr.selected_img,
        R.attr.unselected_color,
        R.attr.unselected_img
    )
}
