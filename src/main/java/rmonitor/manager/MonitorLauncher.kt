/*
 * Runs the monitoring SDK's lifecycle commands (start, stop and teardown) on the monitor thread,
 * picked by a numeric type in dispatch. Start first runs a one-time pre-launch under a lock on
 * MonitorContext. It then registers and starts the plugins whose mode bits overlap both the
 * requested mode and the configured enabled mode, and on the first launch starts the reporter with
 * delayed tasks. Stop and abolish stop plugins through the plugin manager. State shared between
 * calls lives in the MonitorContext flags and in the plugin manager's startedMode bitmask and
 * startedPlugins collection.
 */
package rmonitor.manager

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import cache.CacheCleaner
import checker.PermissionChecker
import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.common.utils.AndroidVersion
import com.tencent.raft.measure.RAFTMeasure
import com.tencent.rmonitor.base.config.ConfigProxy
import com.tencent.rmonitor.base.meta.BaseInfo
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin
import com.tencent.rmonitor.common.logger.Logger
import com.tencent.rmonitor.launch.AppLaunchReporter
import config.ConfigCenter
import download2.DBHandler
import lifecycle.InitAppTask
import lifecycle.LifecycleMonitor
import monitor.MonitorContext
import raft.RaftConfig
import report.ReporterMachine
import trace.PerfTrace
import util.ThreadUtil

object MonitorLauncher {

    private const val TAG = "RMonitor_manager_Launcher"

    @Volatile
    @JvmField
    var started = false

    @JvmStatic
    fun getPlugin(id: Int): QAPMMonitorPlugin? {
        // The lookup is wrapped in PerfTrace begin/end so its cost is measured; the result may be
        // null when no plugin matches the id.
        val trace = PerfTrace.Holder.instance
        trace.begin()
        val plugin = MonitorContext.pluginManager.getMonitorPlugin(0, id)
        trace.end()
        return plugin
    }

    // type: 1 启动, 2 停止, 3 注销
    @JvmStatic
    fun dispatch(type: Int, mode: Int) {
        // dispatch returns at once, and the action is posted to the monitor thread with zero
        // delay. Type 1 always runs prelaunch before start, so start sees the info that prelaunch
        // sets up in BaseInfo. Any type other than 1, 2 or 3 does nothing.
        ThreadManager.runInMonitorThread(Runnable {
            when (type) {
                1 -> {
                    prelaunch()
                    start(mode)
                }
                2 -> stop(mode)
                3 -> abolish()
            }
        }, 0L)
    }

    private fun prelaunch() {
        synchronized(MonitorContext) {
            Logger.f.i(TAG, "preLaunch, hasPreLaunched: " + MonitorContext.hasPreLaunched)
            // The check sits inside the lock, so the one-time steps run at most once even when
            // several start commands arrive.
            if (MonitorContext.hasPreLaunched) {
                return
            }
            val trace = PerfTrace.Holder.instance
            trace.begin()
            // The flag is set before the work, so if a later step throws, prelaunch is not
            // attempted again.
            MonitorContext.hasPreLaunched = true
            if (AndroidVersion.isOverIceScreamSandwich()) {
                BaseInfo.app?.let {
                    // Lifecycle registration happens on the main thread: directly if already
                    // there, otherwise posted through the main handler, so it may finish after
                    // prelaunch returns.
                    if (ThreadUtil.isMainThread()) {
                        LifecycleMonitor.instance.register(it, true)
                    } else {
                        LifecycleMonitor.mainHandler.post(InitAppTask(it))
                    }
                }
            }
            BaseInfo.Info.initUrl()
            BaseInfo.Info.initInfo()
            trace.end()
            // commit() writes synchronously before the launch report check runs.
            BaseInfo.app?.apply {
                getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE)
                        .edit()
                        .putString("730dcb1b75", BaseInfo.userMeta.sdkVersion)
                        .commit()
            }
            AppLaunchReporter.getInstance().checkReport()
            BaseInfo.app?.apply {
                RAFTMeasure.enableCrashMonitor(
                        this,
                        RaftConfig.comConfig
                )
            }
        }
    }

    private fun start(mode: Int) {
        // A mode of 0 selects no plugins, so start stops here.
        if (mode == 0) {
            Logger.f.e(TAG, "launch fail, userMode is none.")
            return
        }
        val app = BaseInfo.app
        if (app == null) {
            Logger.f.w(TAG, "launch fail, app is null. userMode: " + mode)
            return
        }
        // The permission check runs only until hasLaunched is set. That happens only on a start
        // whose canStartMode is non-zero, so later starts skip the check.
        if (!MonitorContext.hasLaunched) {
            val permissionConfig = MonitorContext.permissionConfig
            val application = BaseInfo.app
            if (application == null ||
                    !PermissionChecker.hasPermissions(application, permissionConfig.permissions as Array<String>)) {
                Logger.f.e(TAG, "launch fail, please check environment. userMode: " + mode)
                return
            }
        }

        Logger.f.i(TAG, "launch, userMode: " + mode)

        // 初始化NetworkWatcher
        NetworkWatcher.init(app.applicationContext)

        val configProxy = ConfigProxy.config
        // The config is reloaded when it was last loaded 30 minutes (1800000 ms) ago or more; abs
        // also covers a clock set backwards.
        if (Math.abs(System.currentTimeMillis() - configProxy.lastLoadTime) >= 1800000L) {
            configProxy.reload()
        }
        // For example, mode 6 (binary 110) with enabledMode 3 (binary 011) gives canStartMode 2;
        // if the result is 0, nothing starts.
        val canStartMode = mode and configProxy.modeConfig.enabledMode
        if (canStartMode != 0) {
            val pluginManager = MonitorContext.pluginManager
            // Plugins whose mode is 0 are registered on every start, whatever the requested mode.
            ConfigCenter.pluginConfigs
                    .filter { ((it.mode and canStartMode) > 0) or (it.mode == 0) }
                    .forEach { pluginManager.registerPlugin(it) }
            if (!AndroidVersion.isOverJellyBean()) {
                Logger.f.w("RMonitor_manager_PluginMng", "start sdk that must be API 16 which is min!")
            } else {
                val streamBuffer = StringBuffer(256)
                for (plugin in pluginManager.getAllPlugins()) {
                    val pluginConfig = plugin.b ?: continue
                    // A plugin counts as started only when every bit of its mode is in
                    // startedMode; mode 3 with startedMode 1 gives 1 != 3, so it is not started.
                    val notStarted = (pluginManager.startedMode and pluginConfig.mode) != pluginConfig.mode
                    if (notStarted && (canStartMode and pluginConfig.mode) > 0) {
                        // 模式为512的插件不在此启动, 而是停止
                        val canStart = pluginConfig.mode != 512
                        // A plugin whose mode is 512 is stopped rather than started when it is
                        // selected.
                        if (canStart) {
                            // The contains check under the lock means start() is called once per
                            // plugin even when its mode bits were cleared and it is selected
                            // again.
                            synchronized(pluginManager.startedPlugins) {
                                if (!pluginManager.startedPlugins.contains(plugin)) {
                                    plugin.start()
                                    pluginManager.startedPlugins.add(plugin)
                                }
                            }
                            pluginManager.setModuleStarted(pluginConfig, true)
                            Logger.f.i("RMonitor_manager_PluginMng",
                                    "startMonitor, plugin: " + pluginConfig.id + ", name: " + pluginConfig.name)
                        } else {
                            pluginManager.stopPlugin(plugin, pluginConfig)
                        }
                        // Each log entry records whether the plugin was started in this call, or,
                        // for skipped plugins, whether it was already running.
                        streamBuffer.append(pluginConfig.name).append(": " + canStart + ", ")
                    } else {
                        streamBuffer.append(pluginConfig.name).append(": " + !notStarted + ", ")
                    }
                }
                val userMeta = BaseInfo.userMeta
                streamBuffer.append(", appId: ").append(userMeta.appId)
                        .append(", sdkVersion: ").append(userMeta.sdkVersion)
                        .append(", canStartMode: ").append(canStartMode)
                        .append(", startedMode: ").append(pluginManager.startedMode)
                Logger.f.i("RMonitor_manager_PluginMng", "stated module as ", streamBuffer.toString())
            }
            // 启动上报模块
            if (!MonitorContext.hasLaunched) {
                MonitorContext.hasLaunched = true
                Logger.f.i("RMonitor_report_ReporterMachine", "start, isStarted: " + ReporterMachine.isStarted)
                // isStarted is checked and set under the ReporterMachine lock, so the report
                // thread is started at most once.
                synchronized(ReporterMachine) {
                    if (!ReporterMachine.isStarted) {
                        val cacheReporter = ReporterMachine.cacheReporter
                        if (Logger.c) {
                            Logger.f.d("RMonitor_report_ReporterMachine", "reportCacheData")
                        }
                        // Both the cache report and the cache cleanup are scheduled 5 minutes
                        // (300000 ms) after the reporter starts.
                        ReporterMachine.reportDelay(cacheReporter.reportTask, 300000L)
                        ReporterMachine.reportDelay(CacheCleaner.task, 300000L)
                        ReporterMachine.reportThread.start()
                        ReporterMachine.isStarted = true
                    }
                }
            }
        } else {
            Logger.f.w(TAG, "no monitor turned on!")
        }
    }

    private fun stop(mode: Int) {
        if (mode == 0) {
            Logger.f.e(TAG, "stop, userMode is none.")
            return
        }
        Logger.f.i(TAG, "stop, userMode: " + mode)
        val pluginManager = MonitorContext.pluginManager
        val streamBuffer = StringBuffer(256)
        // Plugins with mode 0 are left out, so stop never halts them; only abolish does.
        val plugins = pluginManager.getAllPlugins().filter {
            val pluginConfig = it.b
            pluginConfig != null && pluginConfig.mode != 0 && (pluginConfig.mode and mode) > 0
        }
        for (plugin in plugins) {
            val pluginConfig = plugin.b ?: continue
            // Only plugins whose mode bits are all in startedMode are stopped; the rest are logged
            // as not started.
            if ((pluginManager.startedMode and pluginConfig.mode) == pluginConfig.mode) {
                pluginManager.stopPlugin(plugin, pluginConfig)
                streamBuffer.append(pluginConfig.name)
                streamBuffer.append(": stop success, ")
            } else {
                streamBuffer.append(pluginConfig.name)
                streamBuffer.append(": not start, ")
            }
        }
        Logger.f.i("RMonitor_manager_PluginMng", "stop module as ", streamBuffer.toString())
    }

    private fun abolish() {
        Logger.f.i(TAG, "abolish")
        BaseInfo.dbHelper?.dbHandler?.apply {
            val db: SQLiteDatabase? = database
            // The database is closed and the DBHandler singleton cleared only when a database
            // exists and is open.
            if (db != null && db.isOpen) {
                db.close()
                DBHandler.instance = null
            }
        }
        val pluginManager = MonitorContext.pluginManager
        // Every plugin whose b is non-null is stopped, whatever its mode or startedMode. The
        // hasPreLaunched and hasLaunched flags are not reset here.
        for (plugin in pluginManager.getAllPlugins()) {
            val pluginConfig = plugin.b
            if (pluginConfig != null) {
                pluginManager.stopPlugin(plugin, pluginConfig)
            }
        }
        NetworkWatcher.unInit()
    }
}
