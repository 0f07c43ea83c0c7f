/*
 * Routes a storage permission result by storageType: 3 starts image selection, 4 starts video
 * selection and 5 opens the local file picker.
 */
package com.tencent.qcloud.smh.drive.browse.file

class StorageTypeCallback(
  private val storageType: Long,
  private val fragment: FileListFragment
) : (Map<String, Boolean>, Boolean) -> Unit {

  override fun invoke(permissionResults: Map<String, Boolean>, shouldShowRationale: Boolean) {
    // 处理权限请求结果
    val allPermissionsGranted = permissionResults.values.all { it }
    if (allPermissionsGranted) {
      // Any other storageType does nothing, even when permission is granted.
      when (storageType) {
        3L -> {
          // 图片
          fragment.pendingUploadTag = "image"
          fragment.startSelectUpload(false)
        }

        4L -> {
          // 视频
          fragment.pendingUploadTag = "video"
          fragment.startSelectUpload(true)
        }

        5L -> {
          fragment.launchLocalFilePicker()
        }
      }
    } else {
      // Denial shows the dialog whatever the value of shouldShowRationale, which is passed
      // through.
      fragment.activity.showPermissionDeniedDialog("读取存储卡", shouldShowRationale)
    }
  }
}
