// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.lifecycle

import android.app.Activity

interface AppStateListener {
    fun onCreate(activity: Activity)
    fun onResume(activity: Activity)
    fun onForeground(activity: Activity)
    fun onBackground(activity: Activity)
    fun onStop(activity: Activity)
    fun onDestroy(activity: Activity)
}

object AppStateMonitor {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<AppStateListener>()

    fun addListener(listener: AppStateListener) {
        listeners.add(listener)
    }
}
