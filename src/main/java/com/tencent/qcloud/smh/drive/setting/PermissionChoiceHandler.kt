/*
 * Turns the capture dialog's choice into a permission request on the activity. Choice 0 asks for
 * the camera and choice 1 asks for storage, and each uses its own follow-up callback. Any other
 * value is ignored.
 */
package com.tencent.qcloud.smh.drive.setting

import android.Manifest
import com.tencent.cofile.R
import app.dialog.ChooseCaptureDialog
import app.settings.ReportOnlineStateContinuation

class PermissionChoiceHandler(
    private val activity: UserProfileActivity,
    private val resources: ChooseCaptureDialog
) : Function1<Int, Unit> {
    override fun invoke(choice: Int) {
        when (choice) {
            0 -> {
                val title = activity.getString(R.string.permission_camera_dialog_title)
                // The rationale shows the dialog title, then a CRLF break, then a line saying the
                // permission is used for the user's avatar upload.
                activity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    "$title\r\n用于拍摄内容作为用户头像内容的上传",
                    callback = ReportOnlineStateContinuation(activity)
                )
            }
            1 -> {
                val title = resources.getString(R.string.permission_storage_dialog_title)
                activity.requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    "$title\r\n用于选择相册图片进行用户头像的内容上传",
                    callback = AvatarPickerSetup(activity)
                )
            }
        }
    }
}
