/*
 * Sends one report's JSON parameters to a URL as a gzip-compressed HTTP body, and retries by
 * posting itself again on the given handler. When SDKConfig.PURE_QAPM is set, run first makes sure
 * a token exists, then reads the numeric "plugin" field and builds the gzip and Authorize headers.
 * It lets a registered custom listener add dimension fields, writes the UTF-8 JSON and reads the
 * reply. The reply chooses between the success callback, a delayed retry and a recorded failure,
 * and thrown errors lead to retries with their own delays. Each retry uses up one unit of the
 * retry count kept by BaseReportTask.
 */
package com.tencent.qapmsdk.base.reporter.upload

import android.os.Handler
import android.text.TextUtils
import com.tencent.qapmsdk.base.blame.IssueDetails
import com.tencent.qapmsdk.base.config.PerfConfig
import com.tencent.qapmsdk.base.config.SDKConfig
import com.tencent.qapmsdk.base.listener.CustomListeners
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.reporter.proxy.ReporterProxy
import com.tencent.qapmsdk.base.reporter.upload.BaseReportTask
import com.tencent.qapmsdk.base.reporter.upload.result.ReportResult
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.network.ReportSender
import com.tencent.qapmsdk.common.util.StreamReader
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPOutputStream

class JsonUploadRunnable(private val url: URL,
                         private val resultObject: ReportResult,
                         private val callback: ReportSender.Callback?,
                         private val handler: Handler)
    : BaseReportTask(), Runnable {
    companion object {
        private const val TAG = "QAPM_base_JsonUploadRunnable"
    }

    /**
     * Retries come back here through handler.postDelayed, so each pass opens a new connection,
     * runs attachBlameInfo again and gzips the params again.
     */
    override fun run() {
        //如果是纯白盒
        if (SDKConfig.PURE_QAPM && TextUtils.isEmpty(BaseInfo.token)) {
            // 在重新获取后 如果还未获取则放弃
            if (!ReporterProxy.getInstance().fetchToken(BaseInfo.userMeta.appKey, true)) {
                return
            }
        }
        // The default of -1 only shows up in log text; a missing or non-integer "plugin" ends the
        // run without calling the callback.
        var plugin = -1
        try {
            plugin = resultObject.params.getInt("plugin")
        } catch (ex: Exception) {
            Logger.w(TAG, "get plugin from params may " +
                    "be fail, this report will be lose, $ex")
            return
        }
        val header = HashMap<String, String>()
        header["Content-Type"] = "application/x-gzip"
        header["Content-Encoding"] = "gzip"
        // Carries the token checked or fetched above.
        header["Authorize"] = BaseInfo.token

        val conn: HttpURLConnection?
        attachBlameInfo()
        Logger.i(TAG, "[qapm_report] json url: $url jsonObj: ${resultObject.params}")
        conn = openConnection(header, url)
        if (null != conn) {
            try {
                // use closes the gzip stream and the connection's output stream after finish has
                // written the gzip trailer.
                GZIPOutputStream(DataOutputStream(conn.outputStream)).use { ous ->
                    val bytes = resultObject.params.toString().toByteArray(charset("utf-8"))
                    ous.write(bytes)
                    ous.finish()
                }
                val ins = BufferedInputStream(conn.inputStream)
                // Reads the reply with the buffer size 8192 passed to StreamReader.
                val response = StreamReader.readString(ins, 8192)
                Logger.i(TAG, "[qapm_report]$response")
                recordResult(resultObject.params.getInt("plugin"), response, false)

                if (isSuccess(response, false)) {
                    Logger.i(TAG, "[plugin::$plugin] report success")
                    callback?.onSuccess(HttpURLConnection.HTTP_OK, resultObject.data)
                } else {
                    // This check repeats the one in scheduleRetry, so the failure is recorded and
                    // sent to the callback only once no retries remain.
                    if (retryCount() > 0) {
                        // Math.random() is in [0,1), so the delay is 2 to 6 whole seconds; for
                        // example, 0.9 gives 6.5, which truncates to 6, so 6000 ms.
                        val waitSecond = (Math.random() * 5 + 2).toLong()
                        scheduleRetry(waitSecond * 1000)
                    } else {
                        Logger.i(TAG, "[plugin::$plugin] report failed")
                        recordFailure(resultObject.params.getInt("plugin"), conn.responseCode, response, resultObject.errorInfo)
                        callback?.onFailure(700, response, resultObject.data)
                    }
                }
            } catch (oom: OutOfMemoryError) {
                // Retries at once if any retries remain, then reports code 600 to the callback;
                // the logging is wrapped so that a second OutOfMemoryError while building the
                // message is caught.
                scheduleRetry(0)
                try {
                    callback?.onFailure(600, "OutOfMemoryError", 0)
                    Logger.exception(TAG, "$oom: param is ${resultObject.params} \n", oom)
                } catch (ex: Exception) {
                    Logger.exception(TAG, "$ex: param is ${resultObject.params} \n", ex)
                } catch (error: OutOfMemoryError) {
                    Logger.exception(TAG, "$error: param is ${resultObject.params} \n", error)
                }
            } catch (ex: Exception) {
                Logger.i(TAG, "[plugin::$plugin] report failed, $ex")
                Logger.exception(TAG, "$ex: param is ${resultObject.params} \n", ex)
                // Waits 30 minutes, 1,800,000 ms, before retrying after an ordinary exception.
                val waitTime = (1000 * 60 * 30).toLong()
                scheduleRetry(waitTime)
            } catch (throwable: Throwable) {
                Logger.i(TAG, "[plugin::$plugin] report failed, $throwable")
                Logger.exception(TAG, "$throwable: param is ${resultObject.params} \n", throwable)
                val waitTime = 0L
                scheduleRetry(waitTime)
            } finally {
                try {
                    // Runs on every path once a connection was opened.
                    conn.disconnect()
                } catch (ex: Exception) {
                    Logger.exception(TAG, "fail to disconnect, ignore", ex)
                }
            }
        }

    }

    private fun attachBlameInfo() {
        try {
            // Only the plugin equal to PerfConfig.BlamePluginConfig.plugin gets custom dimensions;
            // any exception, such as a missing "stage" or "stack" key, is logged and leaves params
            // as they are.
            if (CustomListeners.customSetListener != null) {
                when (resultObject.params.getInt("plugin")) {
                    PerfConfig.BlamePluginConfig.plugin -> {
                        val stage = resultObject.params.getString("stage")
                        val stack = ArrayList<String>()
                        val stackStr = resultObject.params.getString("stack")
                        // Drops the first and last characters and splits on commas, so "[a,b]"
                        // becomes the list a, b.
                        val subStack = stackStr.substring(1, stackStr.length - 1)
                        stack.addAll(subStack.split(","))
                        val details = IssueDetails(PerfConfig.BlamePluginConfig.threshold, stage, stack)
                        val meta = CustomListeners.customSetListener!!.onCustomFieldSet(details)
                        resultObject.params.put("dimension1", meta.firstCustomField)
                        resultObject.params.put("dimension2", meta.secondCustomField)
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e("failed to get blame info!")
        }
    }

    private fun scheduleRetry(waitTime: Long) {
        // With no retries left this does nothing, so the run simply ends.
        if (retryCount() > 0) {
            setRetryCount(retryCount() - 1)
            handler.postDelayed(this, waitTime)
        }
    }
}
