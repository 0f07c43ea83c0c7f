/*
 * Receives the directory picker's result and, on RESULT_OK, forwards the Uris it holds to the
 * upload callback along with the chosen space id and path.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher

/**
 * 上传目录选择结果类，选择完成后调用上传回调
 */
class DirectorySelectResult(
    private val callback: (List<Uri>, String, String) -> Unit,
    private val uris: List<Uri>
) : ResultLauncher.ResultCallback<ActivityResult> {
    
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val selectedPath = result.data?.getStringExtra("extra_selected_path_key")
            val spaceId = result.data?.getStringExtra("extra_selected_space_id_key")
            
            // If either extra is missing, the upload is dropped without calling the callback.
            if (selectedPath != null && spaceId != null) {
                // 调用上传回调
                callback(uris, spaceId, selectedPath)
            }
        }
    }
}
