/*
 * Turns looper samples into a zipped JSON file and passes that file's path to the report
 * dispatcher. install must run first: it sets the output directory and enables doLooperReport,
 * which otherwise only logs and returns. uninstall disables it again. doLooperReport checks the
 * plugin switch for the lag type on the caller's thread. It then posts JSON building, zipping and
 * dispatch to a handler on the LooperThreads holder looper. Each zip is deleted once the
 * dispatcher reports success or failure.
 */
package com.tencent.qapmsdk.looper.custom

import android.os.Handler
import android.os.SystemClock
import com.tencent.qapmsdk.base.config.PerfConfig
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.monitorplugin.PluginSwitch
import com.tencent.qapmsdk.base.reporter.ReportDispatcher
import com.tencent.qapmsdk.base.reporter.data.result.ReportResult
import com.tencent.qapmsdk.common.network.ReportSender
import com.tencent.qapmsdk.common.symbol.SymbolInfo
import com.tencent.qapmsdk.common.symbol.resolver.SymbolResolver
import com.tencent.qapmsdk.common.thread.LooperThreads
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtil
import com.tencent.qapmsdk.common.util.ProcessUtil
import com.tencent.qapmsdk.looper.custom.looper.CustomLooperMeta
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

object CustomReport {

    private const val TAG = "QAPM_base_CustomReport"
    /**
     * Stays null if handler creation fails in init, and every later post is then skipped.
     */
    private var reportHandler: Handler? = null


    /**
     * Runs on first access to the object, so the handler is bound before any report can be posted.
     */
    init {
        try {
            reportHandler = Handler(LooperThreads.holder.looper())
        } catch (e: Exception) {
            Logger.w(TAG, "init custom report failed, $e")
        }

    }

    private var isInit: Boolean = false
    /**
     * Absolute path of the nativeLooper folder under the base directory; it stays empty until the
     * first install.
     */
    private var nativeLooperDir: String = ""


    /**
     * Builds one report from all samples. Each sample that has time slices becomes an entry
     * holding its threads and duration. The overall duration, stage and type go into the top-level
     * detail.
     */
    @JvmStatic
    fun doLooperReport(stacks: ArrayList<CustomLooperMeta>?, stage: String, arch: String, duration: Long,
                       firstCustomField: String, secondCustomField: String, type: LooperEnum) {
        if (!isInit) {
            Logger.w(TAG, "custom looper is not init")
            return
        }

        try {
            var pluginId = 0
            // Any type not matched here keeps id 0, which the check below rejects.
            when (type) {
                LooperEnum.DeadLock -> pluginId = PerfConfig.DeadLock.pluginId
                LooperEnum.WatchDog -> pluginId = PerfConfig.WatchDog.pluginId
                LooperEnum.HighCpu -> pluginId = PerfConfig.HighCpu.pluginId
            }
            // Returns before anything is posted, so a disabled plugin costs no JSON or file work.
            if (!PluginSwitch.isEnabled(pluginId) || pluginId == 0) {
                Logger.w(TAG, "looper report is full， don't upload!")
                return
            }
            // The list is read later on the handler thread, not during this call. A null list
            // posts a task that does nothing.
            reportHandler?.post(Runnable {
                if (stacks != null) {

                    val threadsArray = JSONArray()
                    for (singleStack in stacks) {

                        // A JSONException drops only the current sample; the other samples still
                        // go into the report.
                        try {
                            val root = JSONObject()
                            val threads = JSONArray()
                            val timeSlice = singleStack.timeSlice
                            // Entries without time slices are left out of the report
                            if (timeSlice != null) {
                                timeSlice.forEach { singleThread ->
                                    val threadJson = JSONObject()
                                    val frameJson = JSONObject()
                                    val calls = JSONArray()
                                    singleThread.stacks?.forEach {
                                        val tmpList = it.split(" ")
                                        // A line with more than two space-separated tokens has its
                                        // second token resolved as a symbol, and the result is
                                        // appended. For example, "a b c" is sent as "a b c " plus
                                        // the resolved text, while "a b" is sent unchanged.
                                        if (tmpList.size > 2) {
                                            val res = SymbolInfo.parse(tmpList[1])
                                            val resolverInfo = SymbolResolver.get().resolve(res)
                                            calls.put("$it $resolverInfo")
                                        } else {
                                            calls.put(it)
                                        }
                                    }
                                    frameJson.put("calls", calls)
                                    threadJson.put("id", singleThread.id.toString())
                                    threadJson.put("name", singleThread.name)
                                    threadJson.put("cpu_usage", singleThread.cpuUsage)
                                    threadJson.put("frame", frameJson)
                                    threads.put(threadJson)
                                }
                                root.put("threads", threads)
                                root.put("duration", singleStack.duration)
                                threadsArray.put(root)
                            }
                        } catch (e: JSONException) {
                            Logger.w(TAG, "looper data may be error, " + e.message)
                        }
                    }
                    try {
                        // The detail object holds cost_time, stage, lag_type, process_name and
                        // stack. stack.time_slices holds the per-sample entries built above.
                        val detail = JSONObject()
                        detail.put("cost_time", duration)
                        detail.put("stage", stage)
                        detail.put("lag_type", type.value)
                        detail.put("process_name", ProcessUtil.processName(BaseInfo.context))
                        val timeSlices = JSONObject()
                        timeSlices.put("time_slices", threadsArray)
                        detail.put("stack", timeSlices)
                        val files = HashMap<String, String>()
                        files["analyze_native_looper.json"] = detail.toString()
                        // Named by uptime in milliseconds, for example looper_5000.zip inside
                        // nativeLooperDir, with the JSON as its single entry.
                        val zipPath = "$nativeLooperDir/looper_${SystemClock.uptimeMillis()}.zip"
                        val ret = CommonUtil.StreamReader.zipToFile(null, zipPath, false, files)
                        // On failure, any partial file is removed and nothing is dispatched.
                        if (!ret) {
                            File(zipPath).delete()
                            return@Runnable
                        }
                        try {
                            val data = JSONArray()
                            val meta = JSONObject()
                            meta.put("plugin", pluginId)
                            // The payload carries only the zip path under file_key, tagged with
                            // the plugin id in meta.
                            data.put(JSONObject().put("file_key", zipPath))
                            val report = JSONObject()
                            report.put("meta", meta)
                            report.put("data", data)
                            val resultObject = ReportResult(0, "Native Looper single", true, 1L, 1L,
                                    report, true, true, BaseInfo.reportMeta.flag)
                            resultObject.setForceReport(true)
                            // Both outcomes delete the zip, so the file lives only until the
                            // dispatcher calls back.
                            ReportDispatcher.dispatch(resultObject, object : ReportSender.Callback {

                                override fun onSuccess(successCode: Int, dbId: Int) {
                                    File(zipPath).delete()
                                }

                                override fun onFailure(errorCode: Int, errorMsg: String?, dbId: Int) {
                                    File(zipPath).delete()
                                }
                            }, false)
                        } catch (e: Exception) {
                            Logger.w(TAG, "looper data may be error, " + e.message)
                        }
                    } catch (e: Exception) {
                        Logger.w(TAG, "looper data may be error, $e")
                    }
                }
            })
        } catch (e: Exception) {
            Logger.w(TAG, "may be custom looper data is dirty, $e")
        }
    }

    fun install() {
        // Directory setup runs only when the object is not yet initialised, so repeated install
        // calls do no file work. After uninstall, the next install sets it up again.
        if (!isInit) {
            val nativeLooperDir = File("${CommonUtil.StreamReader.baseDir()}/nativeLooper")
            nativeLooperDir.mkdirs()
            this.nativeLooperDir = nativeLooperDir.absolutePath
        }
        isInit = true
    }

    fun uninstall() {
        isInit = false
    }
}
