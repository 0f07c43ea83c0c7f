/*
 * Handles a camera permission result by creating an image Uri, launching the camera and passing
 * the captured Uri to the fragment's upload-directory selection.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.base.FileType2
import app.login.SingleUriResultCallback
import android.net.Uri
import app.deviceinfo.ImageUriCreator

/**
 * 相机权限结果回调类
 */
class CameraPermissionCallback(
  private val fragment: FileListFragment
) : (Map<String, Boolean>, Boolean) -> Unit {
  
  override fun invoke(permissionResults: Map<String, Boolean>, shouldShowRationale: Boolean) {
    // 检查是否所有权限都已允许
    val allPermissionsGranted = permissionResults.values.all { it }
    
    // Because all() is true on an empty map, an empty result counts as granted.
    if (allPermissionsGranted) {
      // 权限已允许，启动拍照
      val imageUri = ImageUriCreator.createImageUri(fragment.activity, false)
      if (imageUri != null) {
        // 拍照成功后选择上传目录
        fragment.cameraLauncher.launch(imageUri, SingleUriResultCallback({ uris: List<Uri> ->
          fragment.selectUploadDirectory(uris, FileType2.PHOTOGRAPH, "take_photo", "picture")
        }, imageUri))
      }
    } else if (shouldShowRationale) {
      // When permission is denied without a rationale, no dialog is shown.
      fragment.activity.showPermissionDeniedDialog("相机", shouldShowRationale)
    }
  }
}
