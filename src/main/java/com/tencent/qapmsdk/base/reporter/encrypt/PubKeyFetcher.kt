/*
 * Fetches a public key over HTTP and passes it to SMUtils. fetchPubKey gets a connection from
 * createConnection with a form-urlencoded content type and reads the body. On a 200 reply it
 * parses the JSON and stores its pub_key field; other codes are logged with the body.
 */
package com.tencent.qapmsdk.base.reporter.encrypt

import com.tencent.qapmsdk.base.encrypt.SMUtils
import com.tencent.qapmsdk.base.reporter.task.BaseReportTask
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtil
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class PubKeyFetcher(
    private val url: URL
) : BaseReportTask() {

    companion object {
        private const val TAG = "QAPM_base_Encrypt"
    }

    /**
     * Fetches the public key and hands it to SMUtils.
     */
    fun fetchPubKey(): Boolean {
        // An empty URL skips the request and reports failure.
        if (url.toString().isEmpty()) {
            return false
        }
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        var result = false

        val connection = createConnection(headers, url)
        // A null connection leaves result false.
        connection?.let {
            try {
                val content = CommonUtil.StreamReader.readStream(BufferedInputStream(it.inputStream), (8 * 1024))
                val ret = it.responseCode
                if (ret == HttpURLConnection.HTTP_OK) {
                    // A missing pub_key field throws, is caught below, and result stays false.
                    SMUtils.instance.setPubKey(JSONObject(content).getString("pub_key"))
                    Logger.instance.i(
                        TAG, "get pubKey url:" +
                                "$url ,pubKey:${SMUtils.instance.getPubKey()}"
                    )
                    result = true
                } else {
                    Logger.instance.i(
                        TAG, "get pubKey url:" +
                                "${url} ,response code = ${it.responseCode}, response msg = $content"
                    )
                }
            } catch (e: Exception) {
                Logger.instance.exception(TAG, e)
            } finally {
                // Disconnects on every outcome once a connection exists.
                it.disconnect()
            }
        }
        return result
    }
}
