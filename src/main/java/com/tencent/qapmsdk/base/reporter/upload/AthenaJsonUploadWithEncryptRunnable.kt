/*
 * Sends one report's JSON to a server as an encrypted binary body, meant to run as a Runnable, and
 * reports the outcome to an optional ReportSender.Callback. run() gets the payload either by
 * encrypting the JSON now or from the result object, encrypts the payload key separately and
 * appends it with the iv to the URL. It then opens a connection through the inherited
 * openConnection and writes the payload data. The response code picks the callback: success on 200
 * with an accepted body, 800 for some 5xx responses, 700 for other codes and 600 on
 * OutOfMemoryError. A handled flag decides whether the finally block still derives a failure from
 * the response code and disconnects.
 */
package com.tencent.qapmsdk.base.reporter.upload

import com.tencent.qapmsdk.base.encrypt.SMUtils
import com.tencent.qapmsdk.base.meta.EncryptedPayload
import com.tencent.qapmsdk.base.reporter.upload.ReportUploadBase
import com.tencent.qapmsdk.base.reporter.upload.data.ReportResult
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.network.ReportSender
import com.tencent.qapmsdk.common.util.CodecUtil
import com.tencent.qapmsdk.common.util.CommonUtil
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 上报加密压缩
 *
 *
 * 上报前对内容做加密压缩，到达地服务器解压后解析
 *
 *
 * 上报结果通过callback.onSuccess和onFailure接口回调，调用方实现对不同接口的处理
 *
 */
class AthenaJsonUploadWithEncryptRunnable(url: String,
                                          resultObject: ReportResult, callback: ReportSender.Callback?) : ReportUploadBase(), Runnable {

    /**
     * Every callback call uses a safe call, so with a null callback the upload still runs but its
     * outcome is only logged.
     */
    private val callback: ReportSender.Callback?
    private val resultObject: ReportResult
    private val url: String

    companion object {
        private const val TAG = "QAPM_base_AthenaJsonUploadWithEncryptRunnable"
    }

    init {
        this.resultObject = resultObject
        this.url = url
        this.callback = callback
    }

    override fun run() {

        // When needEncrypt() is false the result object must already hold an encrypted payload;
        // either branch may yield null.
        var encryptPayload: EncryptedPayload? = if (resultObject.needEncrypt()) {
            SMUtils.encryptContent(
                    CodecUtil.toBytes(resultObject.jsonObject().toString()),
                    true)
        } else {
            // 使用已加密的内容
            resultObject.encryptedPayload()
        }
        // A missing payload ends the run with no callback.
        if (encryptPayload == null) {
            Logger.w(TAG, "athena json upload encrypt fail, don't upload!")
            return
        }


        // The payload key is encrypted on its own and then CodecUtil-encoded into the query
        // string; the iv is appended as it is.
        val encrypt = SMUtils.encryptKey(encryptPayload.key())
        if (encrypt == null) {
            Logger.w(TAG, "key encrypt fail, don't upload!")
            return
        }
        // url must already contain a query string, because the new parameters are appended
        // starting with '&'.
        var realUrl = URL(url + "&iv="
                + encryptPayload.iv() + "&key="
                + CodecUtil.encode(encrypt) + "&needDecode=0")

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/octet-stream"
        headers["Accept"] = "application/octet-stream"
        headers["Content-Encoding"] = "gzip"
        // Check-Code comes from the same payload whose data() becomes the body.
        headers["Check-Code"] = encryptPayload.checkCode()

        Logger.i(TAG, "[athena_report] json url: $realUrl jsonObj: ${resultObject.jsonObject()}")

        // A null connection ends the run with no callback.
        val connection = openConnection(headers, realUrl) ?: return
        // 正常结束或内存不足时不再做异常响应处理
        var handled = false
        try {
            DataOutputStream(connection.outputStream).use { input ->
                input.write(encryptPayload.data())
                input.flush()
            }
            // Reading the response body with an 8192 buffer completes the exchange before
            // responseCode is inspected.
            val result = CommonUtil.readStream(BufferedInputStream(connection.inputStream), 8192)
            Logger.i(TAG, result)

            when (connection.responseCode) {
                // On 200, a body rejected by checkResponse produces no callback.
                HttpURLConnection.HTTP_OK -> if (checkResponse(result, false)) {
                    callback?.onSuccess(HttpURLConnection.HTTP_OK, 0)
                }
                // Here a 500 fails with 800 only when a server header exists and is not
                // AthenaEntrance; for example, a missing header produces no callback.
                HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                    val serverHeader = connection.getHeaderField("server")
                    if (null != serverHeader && serverHeader != "AthenaEntrance") {
                        callback?.onFailure(800, encryptPayload.toString(), 0)
                    }
                }
                HttpURLConnection.HTTP_UNAVAILABLE, HttpURLConnection.HTTP_GATEWAY_TIMEOUT ->
                    callback?.onFailure(800, encryptPayload.toString(), 0)
                else -> callback?.onFailure(700, result, 0)
            }
            handled = true

        } catch (outOfMemoryError: OutOfMemoryError) {
            handled = true
            val successCode = 600

            // Nested so that a failure in the callback or the logging under memory pressure does
            // not escape run.
            try {
                callback?.onFailure(successCode, "OutOfMemoryError", 0)
                Logger.exception(TAG, "$outOfMemoryError: param is ${resultObject.jsonObject()} \n", outOfMemoryError)
            } catch (e: Exception) {
                Logger.exception(TAG, "$e: param is ${resultObject.jsonObject()} \n", e)
            } catch (e: OutOfMemoryError) {
                Logger.exception(TAG, "$e: param is ${resultObject.jsonObject()} \n", e)
            }

        } catch (e: Exception) {
            // handled stays false here, so finally reports from the response code.
            Logger.exception(TAG, "$e: param is ${resultObject.jsonObject()} \n", e)
        } catch (t: Throwable) {
            Logger.exception(TAG, "$t: param is ${resultObject.jsonObject()} \n", t)
        } finally {
            // 出现异常时根据响应码回调失败，并断开连接
            if (!handled) {
                try {
                    val responseCode = connection.responseCode
                    when (responseCode) {
                        // Unlike the success path, a 500 with no server header also reports 800.
                        HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                            val serverHeader = connection.getHeaderField("server")
                            if (null != serverHeader) {
                                if (serverHeader != "AthenaEntrance") {
                                    callback?.onFailure(800, encryptPayload.toString(), 0)
                                }
                            } else {
                                callback?.onFailure(800, encryptPayload.toString(), 0)
                            }
                        }
                        HttpURLConnection.HTTP_UNAVAILABLE, HttpURLConnection.HTTP_GATEWAY_TIMEOUT ->
                            callback?.onFailure(800, encryptPayload.toString(), 0)
                    }

                } catch (e: Exception) {
                    Logger.exception(TAG, "fail to get response, save data now \n", e)
                    callback?.onFailure(800, encryptPayload.toString(), 0)
                }

                // The connection is disconnected only on this path.
                try {
                    connection.disconnect()
                } catch (e: Exception) {
                    Logger.exception(TAG, "fail to disconnect, ignore", e)
                }
            }
        }
    }
}
