/*
 * Uploads one report's params JSON as a multipart form body over HTTP, and can gzip and encrypt
 * that body first. run reads the plugin id from the params' meta object and builds the single form
 * part plus the closing boundary in a shared StringBuffer. It then chooses the URL and headers by
 * needEncrypt, writes the body and reads the response. While the inherited retry count is
 * positive, a failure reposts this runnable on the handler. Once the count is zero the callback
 * gets a failure code; success reports 200.
 */
package com.tencent.qapmsdk.base.reporter.upload

import android.os.Handler
import android.text.TextUtils
import com.tencent.qapmsdk.base.config.SDKConfig
import com.tencent.qapmsdk.base.encrypt.SMUtils
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.meta.EncryptedPayload
import com.tencent.qapmsdk.base.reporter.proxy.ReporterProxy
import com.tencent.qapmsdk.base.reporter.upload.BaseReportTask
import com.tencent.qapmsdk.base.reporter.upload.data.ReportResult
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.report.ReportSender
import com.tencent.qapmsdk.common.util.Checksum
import com.tencent.qapmsdk.common.util.CodecUtil
import com.tencent.qapmsdk.common.util.CommonUtil
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.io.FileNotFoundException
import java.net.URL
import java.nio.charset.Charset
import java.util.HashMap

class JsonUploadRunnableWithNewProtocol(private val url: String, private val resultObject: ReportResult,
                          private val callback: ReportSender.Callback?, private val handler: Handler) : BaseReportTask(), Runnable {

    /**
     * Both part builders clear this buffer before writing, so each builder's string must be taken
     * with toString before the other builder runs.
     */
    private val buffer = StringBuffer(512)

    companion object {
        private const val TAG = "QAPM_base_JsonUploadRunnableWithNewProtocol"

        // multipart boundary shared by the body parts and the Content-Type header
        private const val BOUNDARY = "27182818284590452353602874713526"
    }

    /**
     * Each retry uses up one unit of the inherited count and reposts this same runnable, so the
     * whole run repeats, including building the URL and payload. With a count of 0 nothing is
     * scheduled.
     */
    private fun scheduleRetry() {
        if (retryCount() > 0) {
            updateRetryCount(retryCount() - 1)
            // retry after 30 minutes
            handler.postDelayed(this, 1800000L)
        }
    }

    /**
     * Produces the only form field, json_str, whose value is the params JSON text followed by
     * CRLF. The closing delimiter from buildBoundaryPart must follow it.
     */
    private fun buildJsonPart(): String {
        buffer.delete(0, buffer.length)
        buffer.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"json_str\"\r\n\r\n")
                .append(resultObject.params.toString())
                .append("\r\n")
        return buffer.toString()
    }

    private fun buildBoundaryPart(): String {
        buffer.delete(0, buffer.length)
        buffer.append("--").append(BOUNDARY).append("--\r\n")
        return buffer.toString()
    }

    override fun run() {
        //判断是否为纯QAPM环境
        if (SDKConfig.PURE_QAPM && TextUtils.isEmpty(BaseInfo.token) && !ReporterProxy.getInstance()
                        .getBoolean(BaseInfo.userMeta.appKey, true)) {
            // Stops silently, with no callback and no retry, when pure mode is on, no token is set
            // and the proxy's flag for this app key is false. The flag's default is true.
            return
        }

        //解析meta获取plugin
        var pluginId = 0
        try {
            // getJSONObject throws when meta is absent or not an object, which ends the run
            // without a callback. A missing plugin key gives 0 through optInt.
            val meta = resultObject.params.getJSONObject("meta")
            pluginId = meta.optInt("plugin")
        } catch (e: Exception) {
            Logger.w(TAG, "get plugin from meta may be fail, this report will be lose, $e")
            return
        }

        val extraData = buildJsonPart()
        val boundary = buildBoundaryPart()
        // The body reads "--", BOUNDARY, CRLF, the disposition line, a blank line, the JSON, CRLF,
        // and then "--", BOUNDARY, "--", CRLF.
        val jsonBody = extraData + boundary
        // append iv, key, needDecode and format to the url for encrypted report
        // create the report url
        var encryptedPayload: EncryptedPayload? = null
        val fileUrl = if (resultObject.needEncrypt) {
            // A failed encryption returns null and ends run before any connection is made, with no
            // callback and no retry.
            encryptedPayload = encryptBody(jsonBody) ?: return
            val iv = encryptedPayload.iv
            val encryptedKey = encryptedPayload.encryptedKey
            // The iv is added to the query as given, while the encrypted key first goes through
            // CodecUtil.encode. Every parameter is joined with "&" after the base url.
            val key = CodecUtil.encode(encryptedKey)
            val sb = StringBuffer()
            sb.append(url)
            sb.append("&iv=")
            sb.append(iv)
            sb.append("&key=")
            sb.append(key)
            sb.append("&needDecode=0")
            sb.append("&format=2")
            val reportUrl = sb.toString()
            URL(reportUrl)
        } else {
            URL(url)
        }

        val header: MutableMap<String, String?> = HashMap()
        header["Content-Type"] = "multipart/form-data;boundary=$BOUNDARY"
        header["Authorize"] = BaseInfo.token
        // The checksum covers the plain params JSON, not the multipart body or the encrypted
        // bytes, so its value is the same with or without encryption.
        val fullIntCode = Checksum.calculate(resultObject.params.toString().toByteArray())
        header["INTCode"] = fullIntCode.toString()
        if (resultObject.needEncrypt) {
            // A missing check code is sent as an empty header value. gzip encoding is declared
            // only when encryptBody has compressed the body.
            val checkCode = encryptedPayload?.checkCode ?: ""
            header["Check-Code"] = checkCode
            header["Content-Encoding"] = "gzip"
        }

        Logger.i(TAG, "[qapm_report] file url: $fileUrl jsonObj: " + resultObject.params)

        // A null connection ends the run with no callback and no retry.
        val connection = createConnection(header, fileUrl) ?: return

        try {
            //写入json数据
            DataOutputStream(connection.getOutputStream()).use {
                if (resultObject.needEncrypt) {
                    // Sends the gzip-then-encrypt output in place of the multipart text.
                    it.write(encryptedPayload?.body)
                } else {
                    it.write(jsonBody.toByteArray(Charset.forName("utf-8")))
                }
            }

            //获取响应
            val response = BufferedInputStream(connection.inputStream).use {
                val resp = CommonUtil.StreamReader.readString(it, 8192)
                Logger.i(TAG, "[qapm_report]$resp")
                resp
            }

            // handleResponse always gets the response first. The success check then leads to
            // callback code 200, a delayed retry, or, once retries are used up, reportFailure plus
            // failure code 700.
            handleResponse(pluginId, response, true)
            if (!isReportSuccess(response, true)) {
                Logger.i(TAG, "[plugin::$pluginId] report failed")
                if (retryCount() > 0) {
                    scheduleRetry()
                } else {
                    reportFailure(pluginId, connection.getResponseCode(), response, resultObject.extraInfo)
                    callback?.onFailure(700, response, resultObject.dbId)
                }
            } else {
                Logger.i(TAG, "[plugin::$pluginId] report success")
                callback?.onSuccess(200, resultObject.dbId)
            }
        } catch (fnf: FileNotFoundException) {
            Logger.e(TAG, "$fnf: not found")
            Logger.i(TAG, "[plugin::$pluginId] report failed, $fnf")
            // This case fails at once with code 601 and does not check the retry count.
            callback?.onFailure(601, "FileNotFoundError", resultObject.dbId)
        } catch (e: Exception) {
            Logger.exception(TAG, e)
            Logger.i(TAG, "[plugin::$pluginId] report failed, $e")
            if (retryCount() > 0) {
                scheduleRetry()
            } else {
                callback?.onFailure(700, e.message, resultObject.dbId)
            }
        } catch (e: Throwable) {
            // Errors outside Exception clear the retry count, so this task schedules nothing more.
            updateRetryCount(0)
            Logger.exception(TAG, e)
            Logger.i(TAG, "[plugin::$pluginId] report failed, $e")
            callback?.onFailure(700, e.message, 0)
        } finally {
            // Disconnect runs on every path once a connection exists, and its own failure is only
            // logged.
            try {
                connection.disconnect()
            } catch (e: Exception) {
                Logger.exceptionWithMessage(TAG, "fail to disconnect, ignore", e)
            }
        }
    }

    private fun encryptBody(body: String): EncryptedPayload? {
        return try {
            // The body is compressed before it is encrypted. Any exception in either step is
            // logged and turned into null.
            val gzipBytes = CodecUtil.gzip(body)
            SMUtils.encrypt(gzipBytes)
        } catch (e: Exception) {
            Logger.w(TAG, "json upload encrypt fail, don't upload!")
            null
        }
    }
}
