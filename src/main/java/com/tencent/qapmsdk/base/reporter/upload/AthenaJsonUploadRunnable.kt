/*
 * Sends one JSON object as a UTF-8 HTTP request body and reports the outcome to an optional
 * ReportSender.Callback. run gets a connection from the base class, writes the body, reads the
 * reply and maps its status code to onSuccess or to onFailure with code 600, 700 or 800. When
 * sending or reading throws, handleErrorResponse reads the status code again and closeConnection
 * then disconnects. The normal path and the OutOfMemoryError path return without disconnecting.
 */
package com.tencent.qapmsdk.base.reporter.upload

import com.tencent.qapmsdk.base.reporter.upload.ReportUploadBase
import com.tencent.qapmsdk.common.network.ReportSender
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtil

import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.HashMap

import org.json.JSONObject

/**
 * Athena JSON格式上传
 *
 */
class AthenaJsonUploadRunnable(private val url: URL, private val jsonObject: JSONObject, private val listener: ReportSender.Callback?) : ReportUploadBase(), Runnable {
    override fun run() {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
        Logger.i("QAPM_base_AthenaJsonUploadRunnable", "[athena_report] json url: $url jsonObj: $jsonObject")
        // If the base class gives no connection, run ends with no callback at all.
        val connection = openConnection(headers, url) ?: return
        try {
            // use closes the stream once the body is written, so the request is complete before
            // the reply is read.
            DataOutputStream(connection.outputStream).use { dos ->
                val requestJson = jsonObject.toString()
                val charset = Charset.forName("utf-8")
                val bytes = requestJson.toByteArray(charset)
                dos.write(bytes)
                dos.flush()
            }
            // For status codes of 400 and up, HttpURLConnection throws an IOException when
            // inputStream is read, so those replies go to the Exception handler instead of the
            // when below.
            val result = CommonUtil.StreamReader.readStream(BufferedInputStream(connection.inputStream), 8192)
            Logger.i("QAPM_base_AthenaJsonUploadRunnable", result)
            val responseCode = connection.responseCode
            when (responseCode) {
                200 -> {
                    // A 200 counts as success only when checkResponse accepts the body; otherwise
                    // no callback fires.
                    if (checkResponse(result, false)) {
                        listener?.onSuccess(200, 0)
                    }
                }
                500 -> {
                    val serverType = connection.getHeaderField("server")
                    // A 500 with no server header, or with the value AthenaEntrance, sends no
                    // callback here.
                    if (serverType != null && serverType != "AthenaEntrance") {
                        listener?.onFailure(800, result, 0)
                    }
                }
                503, 504 -> {
                    listener?.onFailure(800, result, 0)
                }
                else -> {
                    listener?.onFailure(700, result, 0)
                }
            }
            // 上传完成后不断开连接
            return
        } catch (oe: OutOfMemoryError) {
            try {
                // The inner catches keep a second failure in the callback or logger from escaping
                // run.
                listener?.onFailure(600, "OutOfMemoryError", 0)
                Logger.exception("QAPM_base_AthenaJsonUploadRunnable", "$oe: param is $jsonObject} \n", oe)
            } catch (e: Exception) {
                Logger.exception("QAPM_base_AthenaJsonUploadRunnable", "$e: param is $jsonObject \n", e)
            } catch (e: OutOfMemoryError) {
                Logger.exception("QAPM_base_AthenaJsonUploadRunnable", "$e: param is $jsonObject \n", e)
            }
            return
        } catch (e: Exception) {
            try {
                Logger.exception("QAPM_base_AthenaJsonUploadRunnable", "$e: param is $jsonObject \n", e)
            } finally {
                // The failure is reported from the status code before disconnecting, because
                // reading responseCode needs the connection.
                handleErrorResponse(connection)
                closeConnection(connection)
            }
        } catch (e: Throwable) {
            try {
                Logger.exception("QAPM_base_AthenaJsonUploadRunnable", "$e: param is $jsonObject \n", e)
            } finally {
                handleErrorResponse(connection)
                closeConnection(connection)
            }
        }
    }

    /**
     * 解析异常
     */
    private fun handleErrorResponse(connection: HttpURLConnection) {
        try {
            val responseCode = connection.responseCode
            when (responseCode) {
                500 -> {
                    val serverType = connection.getHeaderField("server")
                    // Here a 500 with a missing server header is reported as 800; only
                    // AthenaEntrance stays silent. Any other code, such as 404, sends no callback.
                    if (serverType != null) {
                        if (serverType != "AthenaEntrance") {
                            listener?.onFailure(800, "", 0)
                        }
                    } else {
                        listener?.onFailure(800, "", 0)
                    }
                }
                503, 504 -> listener?.onFailure(800, "", 0)
            }

        } catch (e: Exception) {
            // If the status code can't be read at all, the failure is still reported as 800.
            Logger.exception("QAPM_base_AthenaJsonUploadRunnable", "fail to get response, save data now \n", e)
            listener?.onFailure(800, "", 0)
        }
    }

    /**
     * Errors from disconnect are logged and swallowed, so cleanup can't throw out of run.
     */
    private fun closeConnection(connection: HttpURLConnection) {
        try {
            connection.disconnect()
        } catch(e: Exception) {
            Logger.exception("QAPM_base_AthenaJsonUploadRunnable", "fail to disconnect, ignore", e)
        }
    }

    companion object
}
