package com.tencent.qcloud.smh.drive.setting

import app.deviceinfo.ImageUriCreator
import app.settings.PhotoTakenCallback

/**
 * 相机权限结果：全部允许时拍照，照片写入新建的 Uri 后进入裁剪；拒绝时什么也不做
 */
class CameraPermissionCallback(
    private val activity: UserProfileActivity
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(result: Map<String, Boolean>) {
        if (result.values.all { it }) {
            val imageUri = ImageUriCreator.createImageUri(activity, false) ?: return
            activity.avatarPicker.launch(imageUri, PhotoTakenCallback(activity, imageUri))
        }
    }
}
