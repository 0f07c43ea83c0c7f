/*
 * Turns a media picker's result into upload Uris. It then either uploads them to the space and
 * directory given at construction or first opens the directory selector. Each picked item's path
 * becomes a Uri, and the result_type extra chooses the route. The selector route hands the same
 * callback and Uris to DirectorySelectResult, which calls the callback once a space and path come
 * back.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity
import directory.IDirectorySelector
import app.util.BundleUtils
import app.bootstrap.MediaUriUtils
import gallery.FileItem
import java.io.File

class MediaSelectResult(
    private val callback: (List<Uri>, String, String) -> Unit,
    private val spaceId: String,
    private val directoryPath: String,
    private val activity: BaseActivity
) : ResultLauncher.ResultCallback<ActivityResult> {
    
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing intent or list becomes an empty list, and an empty list ends the flow with
            // no callback.
            val selectedList = result.data?.getParcelableArrayListExtra<FileItem>("result_media_list") ?: arrayListOf()
            
            if (selectedList.isNotEmpty()) {
                // 将文件路径转换为Uri用于上传
                val uris = selectedList.map { fileItem ->
                    val filePathOrUri = fileItem.path
                    // 如果已经是Uri格式（以"content://"开头），则直接转换为Uri
                    // 否则，由本地文件生成Uri
                    if (filePathOrUri.startsWith("content://")) {
                        Uri.parse(filePathOrUri)
                    } else {
                        val file = File(filePathOrUri)
                        MediaUriUtils.getUriForFile(file, activity)
                    }
                }
                
                // 检查结果类型是否为直接上传
                val type = result.data?.getStringExtra("result_type")
                if (type == "direct_upload") {
                    // 直接上传，不经过DirectorySelectorActivity
                    callback(uris, spaceId, directoryPath)
                } else {
                    // 经过DirectorySelectorActivity选择目录后再上传
                    val intent = DirectorySelectorActivity.IntentBuilder.buildIntent(
                        activity,
                        spaceId,
                        directoryPath,
                        "",
                        null
                    )
                    // The selector opens in UPLOAD mode, which is stored as an enum extra under
                    // extra_type_key.
                    BundleUtils.putEnumExtra(intent, "extra_type_key", IDirectorySelector.DirectorySelectorMode.UPLOAD)
                    
                    activity.activityLauncher.launch(intent, DirectorySelectResult(callback, uris))
                }
            }
        }
    }
}
