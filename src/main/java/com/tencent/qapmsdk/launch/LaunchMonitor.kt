/*
 * Acts as the launch monitoring plugin: start hands scheduling to LaunchCacheManager once per
 * process, and clearUp prunes the launch directory that the cache manager reads and writes.
 */
package com.tencent.qapmsdk.launch

import android.text.TextUtils
import com.tencent.qapmsdk.base.listener.IBaseListener
import com.tencent.qapmsdk.base.monitorplugin.QAPMMonitorPlugin
import com.tencent.qapmsdk.common.util.CommonUtil
import java.io.File

class LaunchMonitor : QAPMMonitorPlugin() {

    private var launchDir = ""

    init {
        if (!TextUtils.isEmpty(CommonUtil.StreamReader.baseDir())) {
            launchDir = "${CommonUtil.StreamReader.baseDir()}${File.separator}launch"
            val launchDirFile = File(launchDir)
            if (!launchDirFile.exists()) {
                launchDirFile.mkdirs()
            }
        }
    }

    companion object {
        /**
         * Kept in the companion so repeat start calls on any instance do nothing.
         */
        private var started = false
    }

    override fun start() {
        if (started) {
            return
        }
        started = true
        LaunchCacheManager.start()
    }

    override fun stop() {}

    override fun clearUp() {
        val currentMS = System.currentTimeMillis()
        // Zip reports named launch_*.zip older than 24 h (86,400,000 ms) are removed.
        val existLaunchLog = CommonUtil.StreamReader.listFiles("${CommonUtil.StreamReader.baseDir()}/launch", "launch_.*(.zip)${'$'}")
        existLaunchLog?.filter { file ->
            file.exists() && file.isFile &&
                    (currentMS - file.lastModified()) > 24 * 60 * 60 * 1000L
        }?.forEach {
            it.delete()
        }

        val files = File(launchDir).listFiles()
        files?.forEach {
            when (it) {
                is File -> {
                    // Metric and singleton files whose retry suffix is 4 or more, or cannot be
                    // parsed, are deleted, so a metric name without "$" goes too; all other files
                    // are kept.
                    if (!it.name.contains("metric") || LaunchCacheManager.isRetryable(it)) {
                        if (it.name.contains("singleton") && !LaunchCacheManager.isRetryable(it)) {
                            it.delete()
                        }
                    } else {
                        it.delete()
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun setListener(listener: IBaseListener) {}
}
