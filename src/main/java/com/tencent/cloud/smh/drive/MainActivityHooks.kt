package com.tencent.cloud.smh.drive

import android.app.Activity
import android.net.Uri

/*
 * MainActivity calls these hooks, but no file of the tree shows what they do: they keep the
 * do-nothing behaviour that BaseActivity.defaultUriCallback already has until one is found.
 */

object MainActivityUriCallback {
    val instance: (Activity, ArrayList<Uri>) -> Unit = { _, _ -> }
}

suspend fun mainActivityStartup() {}

suspend fun mainActivityShutdown() {}
