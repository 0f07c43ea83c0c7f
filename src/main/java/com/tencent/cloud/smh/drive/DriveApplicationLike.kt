/*
 * Application delegate that runs app start-up. After the base class and MultiDex setup, it builds
 * the initializer and the component, then drains the scheduler's task maps. Main tasks run one
 * after another on the calling thread, and their total time is recorded. Sub tasks are launched in
 * the scheduler's coroutine scope without waiting. Application creation and base-context attach
 * are each bracketed by instrumentation begin and end calls.
 */
package com.tencent.cloud.smh.drive

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import app.bootstrap.AppComponent
import app.bootstrap.AppInitializer
import app.bootstrap.TaskRunAction
import app.bootstrap.TaskScheduler
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.IBTinker
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.tinker.entry.DefaultApplicationLike
import kotlinx.coroutines.launch

@QAPMInstrumented
class DriveApplicationLike(
    application: Application,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent
) : DefaultApplicationLike(
    application,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent
) {
    override fun onCreate() {
        QAPMAppInstrumentation.applicationCreateBeginIns()
        super.onCreate()
        MultiDex.install(application)
        val appInitializer = AppInitializer(application, this)
        appInitializer.run()

        val appComponent = AppComponent(application)
        appComponent.run()

        // 主线程串行执行的任务
        var time = System.currentTimeMillis()
        // Each main task runs to completion before the next one starts; runTimed receives the map
        // value looked up by key.
        TaskScheduler.mainTasks.keys.forEach {
            TaskScheduler.instance.runTimed(TaskScheduler.mainTasks[it])
        }
        time = System.currentTimeMillis() - time
        // The combined time of all main tasks is recorded under the name all.
        TaskScheduler.taskDurations.add(Pair("all", time))

        // 并行执行的任务
        TaskScheduler.subTasks.keys.forEach {
            val task = TaskScheduler.subTasks[it]
            // Each sub task is launched and not awaited, so onCreate continues while the sub tasks
            // run.
            TaskScheduler.scope.launch { TaskRunAction(task!!).run() }
        }
        // The maps are cleared after launching; each launched coroutine already holds its own
        // task, so clearing does not stop it.
        TaskScheduler.mainTasks.clear()
        TaskScheduler.subTasks.clear()
        QAPMAppInstrumentation.applicationCreateEndIns()
    }

    // 应用退出时通知 Tinker 模块
    override fun onTerminate() {
        super.onTerminate()
        // Runs after super, so the base class handles termination first.
        IBTinker::class.java.findBlock().onAppClosed()
    }

    override fun onBaseContextAttached(base: Context) {
        // The instrumentation brackets only the super call here.
        QAPMAppInstrumentation.attachBaseContextBeginIns(base)
        super.onBaseContextAttached(base)
        QAPMAppInstrumentation.attachBaseContextEndIns()
    }
}
