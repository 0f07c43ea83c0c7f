/*
 * Sends one report to the server. It reads the plugin id from the params and lets a custom
 * listener add blame fields. It then gzips and encrypts the JSON and POSTs the ciphertext, with
 * the IV and key carried in the query string. The server's reply decides between success and
 * retry. Each retry re-posts this same Runnable on the given Handler while the budget behind
 * retryCount() and retry() counts down. The listener hears success as 200, final failure as 700
 * and an OutOfMemoryError as 600.
 */
package com.tencent.qapmsdk.base.reporter.upload

import android.os.Handler
import android.text.TextUtils
import com.tencent.qapmsdk.base.blame.CustomMeta
import com.tencent.qapmsdk.base.blame.IssueDetails
import com.tencent.qapmsdk.base.config.PerfConfig
import com.tencent.qapmsdk.base.config.SDKConfig
import com.tencent.qapmsdk.base.encrypt.SMUtils
import com.tencent.qapmsdk.base.listener.CustomListeners
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.meta.SMEncryptData
import com.tencent.qapmsdk.base.reporter.proxy.ReporterProxy
import com.tencent.qapmsdk.base.reporter.upload.BaseReportTask
import com.tencent.qapmsdk.base.reporter.upload.result.ReportResult
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.network.ReportSender
import com.tencent.qapmsdk.common.util.CodecUtil
import com.tencent.qapmsdk.common.util.CommonUtil
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL

class JsonUploadWithEncryptRunnable(private val url: String,
                                    private val resultObject: ReportResult,
                                    private val listener: ReportSender.Callback?,
                                    private val handler: Handler) : BaseReportTask(), Runnable {
    override fun run() {
        // In pure QAPM mode without a token, the report goes ahead only if isLimit returns true
        // for the app key; otherwise it is dropped silently.
        if (SDKConfig.PURE_QAPM && TextUtils.isEmpty(BaseInfo.token)) {
            if (!ReporterProxy.getInstance().isLimit(BaseInfo.userMeta.appKey, true)) {
                return
            }
        }
        var plugin = 0
        try {
            // A missing or non-integer plugin field drops the report before any encryption or
            // network work.
            plugin = resultObject.getParams().getInt("plugin")
        } catch (e: Exception) {
            Logger.w(TAG, "get plugin from params may be fail, this report will be lose, ${e.message}")
            return
        }

        // Must run before encryption so that the dimension fields it adds end up in the encrypted
        // body.
        attachBlameInfo()

        var encryptObj: SMEncryptData? = null
        try {
            // The JSON text is gzipped first and then encrypted, which is the order the gzip
            // Content-Encoding header below describes.
            encryptObj = SMUtils.encryptData(CodecUtil.encryptWithGZIP(resultObject.getParams().toString()))
        } catch (exception: Exception) {
            Logger.w(TAG, "json upload encrypt fail, don't upload!")
            return
        }
        if (encryptObj == null) {
            Logger.w(TAG, "json upload encrypt is null, don't upload!")
            return
        }
        // getEncryptData is sent as the Check-Code header, while getData is what goes into the
        // body.
        val md5Value = encryptObj.getEncryptData()
        // The IV is appended as returned, but the key is Base64-encoded first; the parameters
        // start with &, so url must already carry a query string.
        val newUrl = url + "&iv=" + encryptObj.getEncryptIv() + "&key=" + CodecUtil.base64encode(encryptObj.getEncryptKey()) + "&needDecode=0&format=2"

        val url = URL(newUrl)
        val addHeader = HashMap<String, String>()

        addHeader["Content-Type"] = "application/octet-stream"
        addHeader["Authorize"] = BaseInfo.token
        addHeader["Content-Encoding"] = "gzip"
        addHeader["Check-Code"] = md5Value

        Logger.i(TAG, "[qapm_report] json url: $url jsonObj: ${resultObject.getParams()}")
        // A null connection ends the run with no callback and no retry.
        var urlConnection: HttpURLConnection = openConnection(addHeader, url) ?: return
        try {
            // use closes the output stream once the body is written, before the reply is read.
            DataOutputStream(urlConnection.outputStream).use { outputStream -> outputStream.write(encryptObj.getData()) }
            // 读取返回数据
            val inputStream = BufferedInputStream(urlConnection.inputStream)
            val result = CommonUtil.StreamReader.read(inputStream, 8 * 1024)
            Logger.i(TAG, "[qapm_report]$result")
            // handleResponse judges the reply text; a false result goes to the retry branch.
            if (handleResponse(result, false)) {
                Logger.i(TAG, "[plugin::$plugin] report success")
                listener?.onSuccess(200, resultObject.getRecordId())
            } else {
                // 失败的继续重试
                if (retryCount() > 0) {
                    // 最短2s, 最长6s
                    val delay = (Math.random() * 5 + RETRY_MIN).toLong() * 1000
                    // Math.random() * 5 + 2 lies in [2, 7), and toLong truncates it to 2..6
                    // seconds; for example 0.9 gives 6.5, then 6, then 6000 ms.
                    scheduleRetry(delay)
                } else {
                    Logger.i(TAG, "[plugin::$plugin] report failed")
                    // Reached only when the retry budget is zero. The HTTP status and reply text
                    // go to reportFailure before the listener hears 700.
                    reportFailure(resultObject.getParams().getInt("plugin"), urlConnection.responseCode, result, resultObject.getTime())
                    listener?.onFailure(700, result, resultObject.getRecordId())
                }
            }
        } catch (exception: OutOfMemoryError) {
            // Zeroing the budget stops further attempts, and the listener gets 600 with record id
            // 0. The nested catches keep a second failure during logging from escaping.
            retry(0)
            try {
                listener?.onFailure(600, "OutOfMemoryError", 0)
                Logger.e(TAG, "$exception: param is ${resultObject.getParams()} \n", exception) // 打印失败堆栈
            } catch (e: Exception) {
                Logger.e(TAG, "$e: param is ${resultObject.getParams()} \n", e) // 打印失败堆栈
            } catch (outOfMemoryError: OutOfMemoryError) {
                Logger.e(TAG, "$outOfMemoryError: param is ${resultObject.getParams()} \n", outOfMemoryError) // 打印失败堆栈
            }
        } catch (e: Exception) {
            Logger.i(TAG, "[plugin::$plugin] report failed, $e")
            Logger.e(TAG, "$e: param is ${resultObject.getParams()} \n", e) // 打印失败堆栈
            // Any other exception, such as a network error, retries after 1800 × 1000 = 1,800,000
            // ms (30 minutes) without telling the listener.
            val delay = RETRY_MAX * 1000L
            scheduleRetry(delay)
        } catch (tr: Throwable) {
            Logger.i(TAG, "[plugin::$plugin] report failed, $tr")
            Logger.e(TAG, "$tr: param is ${resultObject.getParams()} \n", tr) // 打印失败堆栈
            // Other Throwables end retrying without any listener callback.
            retry(0)
        } finally {
            try {
                // Runs on every path past openConnection, even when a retry was posted, because
                // the retry opens its own connection.
                urlConnection.disconnect()
            } catch (e: Exception) {
                Logger.e(TAG, "fail to disconnect, ignore", e)
            }
        }
    }

    private fun scheduleRetry(delay: Long) {
        // Each retry uses one unit of the budget; at zero nothing is posted and the report is
        // dropped.
        if (retryCount() > 0) {
            retry(retryCount() - 1)
            // The same instance is reposted, so the whole run repeats on the handler's thread,
            // including blame attachment and encryption.
            handler.postDelayed(this, delay)
        }
    }

    /**
     * 在附加字段中增加blame信息
     */
    private fun attachBlameInfo() {
        try {
            if (CustomListeners.iCustomSetListener != null) {
                val jsonParam = resultObject.getParams()
                val pluginId = jsonParam.getInt("plugin")
                // Only blame-plugin reports are changed, and only when a custom listener is set.
                if ((pluginId == PerfConfig.BlamePluginConfig.key)) {
                    val stage = jsonParam.getString("stage")
                    val stack = ArrayList<String>()

                    val stackParam = jsonParam.getString("stack")
                    // The stack text is treated as a bracketed list: "[a,b]" loses its first and
                    // last characters and splits into "a" and "b". Spaces after commas stay in the
                    // items, and an empty string makes substring throw, which the catch below
                    // absorbs.
                    val stackStr = stackParam.substring(1, stackParam.length - 1)
                    val stackSplit = stackStr.split(",")

                    for (s in stackSplit) {
                        stack.add(s)
                    }
                    val notifyType = PerfConfig.BlamePluginConfig.defaultNotifyType

                    // 组装IssueDetails
                    val issueDetails = IssueDetails(notifyType, stage, stack)
                    val customMeta: CustomMeta = CustomListeners.iCustomSetListener!!.onCustomFieldSet(issueDetails)
                    // put overwrites any earlier dimension values, so a rerun of this method on
                    // retry simply replaces them.
                    jsonParam.put("dimension1", customMeta.firstCustomField)
                    jsonParam.put("dimension2", customMeta.secondCustomField)
                }
            }
        } catch (e: Exception) {
            // A failure here only logs, and the report is still sent without blame fields.
            Logger.e("failed to get blame info!")
        }
    }

    companion object {
        private const val TAG = "QAPM_base_JsonUploadWithEncryptRunnable"
        // 30分钟, 单位秒
        private const val RETRY_MAX = 60 * 30
        /**
         * Lower bound, in seconds, of the random delay after a rejected reply.
         */
        private const val RETRY_MIN = 2
    }

}
