/*
 * Queues launch report files on disk and uploads them from a background handler. A scene set
 * through setScene marks matching files in the launch directory as ready by renaming them with a
 * "$ready$0" suffix. A repeating message then picks up ready files whose numeric suffix is below
 * 4. Metric files are reported merged with base info, and singleton files are zipped and reported
 * with a plugin id. Each file is deleted on success or has its suffix raised on failure, and
 * setScene schedules nothing until start has run; all timing goes through one Handler on the
 * LooperThreads looper.
 */
package com.tencent.qapmsdk.launch

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.tencent.qapmsdk.base.config.PerfConfig
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.reporter.ReportDispatcher
import com.tencent.qapmsdk.base.reporter.data.result.ReportResult
import com.tencent.qapmsdk.common.json.JsonMerger
import com.tencent.qapmsdk.common.reporter.ReportSender
import com.tencent.qapmsdk.common.thread.LooperThreads
import com.tencent.qapmsdk.common.util.CommonUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object LaunchCacheManager : Handler.Callback {

    private var started = false
    /**
     * Stage values that get the LAUNCH_STAGE plugin id in reportSingleton; any other stage,
     * including a missing one, gets LAUNCH_OTHER.
     */
    private val stages = listOf("FIRST", "COLD", "WARM", "PREPARE", "PREHEAT")
    private var launchDir = ""
    /**
     * Remaining 3-second re-posts of message 1 while no scene is set; reset to 10 on each new
     * non-empty scene once started and after each flush.
     */
    private var retryCount = 10
    private var currentScene = ""
    private var lastScene = ""
    private var handler: Handler? = Handler(LooperThreads.looper(), this)
    /**
     * Creates <baseDir>/launch when a base directory exists; otherwise launchDir stays empty, that
     * path does not exist, and flushPendingScene returns early.
     */
    init {
        if (!TextUtils.isEmpty(CommonUtil.StreamReader.baseDir())) {
            launchDir = "${CommonUtil.StreamReader.baseDir()}${File.separator}launch"
            val launchDirFile = File(launchDir)
            if (!launchDirFile.exists()) {
                launchDirFile.mkdirs()
            }
        }
    }

    @JvmStatic
    fun setScene(value: String) {
        if (!TextUtils.isEmpty(value)) {
            // Before start the scene is only stored; once started, each non-empty scene restarts
            // both timers: the flush in 1 s and the upload scan in 10 s.
            if (started) {
                retryCount = 10
                handler?.removeMessages(1)
                handler?.sendEmptyMessageDelayed(1, 1000)
                handler?.removeMessages(2)
                handler?.sendEmptyMessageDelayed(2, 10 * 1000)
            }
        }
        // An empty value still overwrites the scene, which is how flushPendingScene clears it
        // without rescheduling anything.
        this.currentScene = value
    }

    fun start() {
        if (started) {
            return
        }
        started = true

        handler?.removeMessages(1)
        handler?.sendEmptyMessageDelayed(1, 1000)
        handler?.removeMessages(2)
        handler?.sendEmptyMessageDelayed(2, 10 * 1000)
    }

    override fun handleMessage(msg: Message): Boolean {
        msg.apply {
            when (what) {
                // Message 1 flushes the current scene. With no scene it re-posts itself every 3 s
                // up to 10 times, then flushes anyway; an empty scene is contained in every name,
                // so that flush marks every file not yet ready.
                1 -> {
                    if (TextUtils.isEmpty(currentScene)) {
                        if (retryCount > 0) {
                            retryCount--
                            handler?.sendEmptyMessageDelayed(1, 3 * 1000)
                            return false
                        }
                    }

                    retryCount = 10
                    flushPendingScene()
                }
                // Message 2 scans for ready files and re-posts itself, so once started the scan
                // repeats every 10 s.
                2 -> {
                    processReadyFiles()
                    handler?.sendEmptyMessageDelayed(2, 10 * 1000)
                }
            }
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    private fun processReadyFiles() {
        val files = File(launchDir).listFiles()
        files?.filter {
            when (it) {
                is File -> {
                    // Only ready files are sent, and only while their retry suffix is below 4.
                    if (it.isFile && it.name.contains("ready\$")) {
                        return@filter isRetryable(it)
                    }
                }
            }
            return@filter false
        }?.forEach {
            dispatchFile(File(it.absolutePath))
        }
    }

    /**
     * A name containing both "metric" and "singleton" is reported by both paths.
     */
    private fun dispatchFile(file: File) {
        if (file.name.contains("metric")) {
            lastScene = ""
            reportMetric(file)
        }
        if (file.name.contains("singleton")) {
            reportSingleton(file)
        }
    }

    /**
     * flush
     */
    @Suppress("UNCHECKED_CAST")
    private fun flushPendingScene() {
        val dir = File(launchDir)
        if (!dir.exists()) {
            return
        }
        val files = dir.listFiles()
        files?.forEach {
            // Example: scene "main" turns "x_main" into "x_main$ready$0"; names already containing
            // "ready$" are skipped so their retry count is kept.
            if (it.name.contains(currentScene) && !it.name.contains("ready\$")) {
                it.renameTo(File("${it.absolutePath}\$ready\$0") )
            }
        }
        lastScene = currentScene
        setScene("")
    }

    /**
     * Parses the text after the last "$" as the retry count: "a$ready$3" gives 3 and is retryable,
     * "a$ready$4" is not. A null file, a name without "$" (the whole name is then parsed) or a
     * non-number yields false.
     */
    fun isRetryable(file: File?): Boolean {
        file?.apply {
            try {
                val name = this.name
                val retryString = name.substring(name.lastIndexOf("$") + 1)
                if (retryString.toInt() < 4) {
                    return true
                }
            } catch (e: Throwable) {
                //ignore
            }
        }
        return false
    }

    private fun reportSingleton(file: File) {
        try {
            val content = CommonUtil.StreamReader.readFile(file.absolutePath)
            val json = JSONObject(content)
            val stage = json.optString("stage")
            var pluginId = PerfConfig.LAUNCH_STAGE.pluginId
            if (!stages.contains(stage)) {
                pluginId = PerfConfig.LAUNCH_OTHER.pluginId
            }

            val jsonData = JSONObject()
            val dataTmp = HashMap<String, String>()
            dataTmp.put("analyze_launch.json", json.toString())
            // The report points at this zip through file_key. If zipping fails, the zip is removed
            // and the source file stays for the next scan without its retry count being raised.
            val singletonZip = "$launchDir/launch_${System.currentTimeMillis()}.zip"
            val singletonReportResult = CommonUtil.StreamReader.zipFiles(null, singletonZip, false, dataTmp)
            if (!singletonReportResult) {
                File(singletonZip).delete()
                return
            }

            val meta = JSONObject()
            meta.put("plugin", pluginId)
            jsonData.put("meta", meta)

            val dataElement = JSONObject()
            dataElement.put("page_id", "background")
            dataElement.put("file_key", singletonZip)
            val fileName = file.name
            // The report time is the part of the name before the last "_": "123_singleton$ready$0"
            // gives 123. A non-numeric prefix falls back to now; a name with no "_" throws here
            // and the outer catch deletes the file.
            val last_ = fileName.substring(0, fileName.lastIndexOf("_"))
            val dataArray = JSONArray()
            try {
                dataElement.put("time", last_.toLong())
            } catch (e: Exception) {
                dataElement.put("time", System.currentTimeMillis())
            }
            dataArray.put(dataElement)
            jsonData.put("data", dataArray)

            val reportResult = ReportResult(
                    0,
                    "Scenes target",
                    true,
                    1L,
                    1L,
                    jsonData,
                    true,
                    false,
                    BaseInfo.userInfo.userId)

            reportResult.setPersistent(false)
            reportResult.setRealtime(true)
            ReportDispatcher.dispatch(reportResult, SingletonReportCallback(file), false)
        } catch (e: Throwable) {
            file.delete()
        }
    }

    // 上报 metric
    private fun reportMetric(file: File) {
        try {
            val content = CommonUtil.StreamReader.readFile(file.absolutePath)
            val json = JSONObject(content)
            // Metric content is merged with the shared base JSON before sending.
            val jsonData = JsonMerger.merge(BaseInfo.baseJson, json)
            val reportResult = ReportResult(0, "Scenes target", true, 1L, 1L, jsonData, true, false, BaseInfo.userInfo.userId)

            reportResult.setPersistent(false)
            ReportDispatcher.dispatch(reportResult, MetricReportCallback(file), false)
        } catch (e: Throwable) {
            file.delete()
        }

    }

    /**
     * Raises the number after the last "$" by one through a rename: "a$ready$0" becomes
     * "a$ready$1", and a path with no "$" gets "$0". After four failures the suffix reaches 4 and
     * the scan stops sending the file; rename or parse errors are ignored.
     */
    private fun bumpRetryIndex(file: File) {
        try {
            var newFilePath = file.absolutePath
            if (!newFilePath.contains("$")) {
                newFilePath = "$newFilePath\$0"
            } else {
                val name = file.name
                val retryString = name.substring(name.lastIndexOf("$") + 1)
                newFilePath = newFilePath.substring(0, newFilePath.lastIndexOf("$") + 1)
                newFilePath = "$newFilePath${retryString.toInt() + 1}"
            }
            file.renameTo(File(newFilePath))
        } catch (e: Throwable) {
            //ignore
        }
    }

    /**
     * Deletes the metric file once it has been sent; on failure it is kept with a higher retry
     * suffix.
     */
    class MetricReportCallback(private val file: File) : ReportSender.Callback {
        override fun onSuccess(code: Int, dbId: Int) {
            file.delete()
        }

        override fun onFailure(code: Int, msg: String, dbId: Int) {
            bumpRetryIndex(file)
        }
    }

    /**
     * Applies the same delete-or-bump outcome to singleton files.
     */
    class SingletonReportCallback(private val file: File) : ReportSender.Callback {
        override fun onSuccess(code: Int, dbId: Int) {
            file.delete()
        }

        override fun onFailure(code: Int, msg: String, dbId: Int) {
            bumpRetryIndex(file)
        }
    }
}
