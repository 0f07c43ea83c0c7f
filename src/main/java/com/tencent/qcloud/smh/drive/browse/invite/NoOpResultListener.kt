/*
 * Activity result callback that ignores every result, for launches needing no reply.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher

class NoOpResultListener : ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {}

}
