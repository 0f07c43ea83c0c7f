/*
 * Adapts a ResultLauncher result callback to a ResultCallback by passing on the result code and
 * data intent; a null callback drops the result.
 */
package com.tencent.dcloud.block.search.view

import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher
import app.share5.ResultCallback

class ActivityResultListener(
    private val callback: ResultCallback?
) : ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        callback?.onResult(result.resultCode, result.data)
    }
}
