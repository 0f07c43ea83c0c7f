/*
 * Requests certificate data from a server and caches it in BaseInfo's shared preferences. applyCer
 * loads the stored cer_code, and fetchFromServer sends it with the public params and app key as a
 * GET query built by openConnection. The JSON reply fills the shared cerData and cerCode fields,
 * which applyCer then saves or replaces with the cached copy.
 */
package com.tencent.qapmsdk.base.reporter.cer

import android.text.TextUtils
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.reporter.task.BaseReportTask
import com.tencent.qapmsdk.common.ssl.SslUtils
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtil
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class CerApply(private val url: String) : BaseReportTask() {

    companion object {
        private const val TAG = "QAPM_base_CerApply"
    }

    /**
     * NO_AUTHORITY covers an empty url, no connection, a non-200 status or an exception; a 200
     * reply gives FROM_SERVICE on status 1000, else FROM_LOCAL.
     */
    enum class CerSource {
        NO_AUTHORITY, FROM_LOCAL, FROM_SERVICE
    }

    private var cerData = ""
    /**
     * Holds the stored code before the request and, after status 1000, the reply's
     * EncodeCerBytesMd5.
     */
    private var cerCode = ""

    private fun fetchFromServer(): CerSource {
        var cerSource = CerSource.NO_AUTHORITY
        if (url.isEmpty()) {
            return cerSource
        }

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        val deviceInfos = BaseInfo.publicParams
        val sb = StringBuffer(1024)
        val keys = deviceInfos.keys()
        // Each pair becomes &key=value with the value UTF-8 URL-encoded, e.g. {os: "a b"} gives
        // "&os=a+b".
        while (keys.hasNext()) {
            val key = keys.next()
            sb.append("&")
            sb.append(key)
            sb.append("=")
            sb.append(URLEncoder.encode(deviceInfos.getString(key), "UTF-8"))
        }

        sb.append("&app_key").append("=").append(BaseInfo.appInfo.appKey)
        // An empty stored code is sent as "0".
        sb.append("&cer_code").append("=").append(if (TextUtils.isEmpty(cerCode)) "0" else cerCode)

        // Drops the leading "&"; app_key is always appended, so e.g.
        // "&os=a+b&app_key=K&cer_code=0" becomes "os=a+b&app_key=K&cer_code=0".
        val rawParam = sb.let {
            if (it.isEmpty()) {
                sb
            } else {
                sb.substring(1, sb.length)
            }
        }
        val connection = openConnection("$url?$rawParam", headers)
        connection?.let {
            try {
                if (HttpURLConnection.HTTP_OK == it.responseCode) {
                    val content = CommonUtil.StreamReader.readStream(BufferedInputStream(it.inputStream), 8192)
                    val jsonObject = JSONObject(content)
                    // Set before status is checked; on FROM_LOCAL applyCer overwrites it with the
                    // cached value.
                    cerData = jsonObject.getString("EncodeCerString")
                    if (jsonObject.getInt("status") == 1000) {
                        cerCode = jsonObject.getString("EncodeCerBytesMd5")
                        cerSource = CerSource.FROM_SERVICE
                    } else {
                        cerSource = CerSource.FROM_LOCAL
                    }
                    Logger.instance.i(TAG, "getServerCer: success, from $cerSource")
                }
            } catch (e: Exception) {
                Logger.instance.exception(TAG, e)
            } finally {
                // Runs on success and on parse errors alike, closing the connection after its one
                // request.
                it.disconnect()
            }
        }
        return cerSource
    }

    fun getCerData(): String = cerData

    /**
     * True when the certificate was loaded or stored, false on NO_AUTHORITY or any exception.
     */
    fun applyCer(): Boolean {
        var result = false
        try {
            // Must precede fetchFromServer, which sends this value.
            cerCode = getLocalCerCode()
            when (fetchFromServer()) {
                CerSource.NO_AUTHORITY -> return false
                CerSource.FROM_LOCAL -> {
                    cerData = BaseInfo.sharedPreferences?.getString("cer_data", "") ?: ""
                }
                CerSource.FROM_SERVICE -> {
                    // Both values share one editor, so the single commit writes them together.
                    BaseInfo.editor.putString("cer_code", cerCode)
                    BaseInfo.editor.putString("cer_data", cerData).commit()
                }
            }
            result = true
        } catch (tr:Exception) {
            Logger.instance.exception(TAG,tr)
        }
        return result
    }

    /**
     * Null when the address is malformed, the connection is not an HttpURLConnection, or setup
     * throws.
     */
    private fun openConnection(address: String, headers: HashMap<String, String>): HttpURLConnection? {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(address)
            val urlConnection = url.openConnection() as? HttpURLConnection
            urlConnection?.run {
                connectTimeout = 30 * 1000
                readTimeout = 30 * 1000
                useCaches = false
                requestMethod = "GET"
                setChunkedStreamingMode(1024 * 1024) // 1M 缓冲区
                setRequestProperty("Connection", "close")
                headers.forEach {
                    setRequestProperty(it.key, it.value)
                }
                // Only when getProtocolType returns 1 and the connection is HTTPS is the hostname
                // verifier set and the connection opened here; otherwise responseCode opens it.
                if (getProtocolType(url) == 1) {
                    (this as? HttpsURLConnection)?.apply {
                        hostnameVerifier = SslUtils.HostnameVerifierHolder.getHostnameVerifier()
                        connect()
                    }
                }

            }
            // Only handed out once it has been fully set up.
            connection = urlConnection
        } catch (tr:Exception) {
            Logger.instance.exception(TAG,tr)
        }
        return connection
    }

    /**
     * Empty when preferences are unavailable or hold no code.
     */
    private fun getLocalCerCode() = BaseInfo.sharedPreferences?.getString("cer_code", "") ?: ""
}
