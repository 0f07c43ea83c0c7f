package app.settings

import android.net.Uri
import app.activity.ResultLauncher
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity

/**
 * A photo written to uri by the camera goes on to cropping; a cancelled capture does nothing.
 */
class PhotoTakenCallback(
    private val activity: UserProfileActivity,
    private val uri: Uri
) : ResultLauncher.ResultCallback<Boolean> {

    override fun onActivityResult(result: Boolean) {
        if (result) {
            UserProfileActivity.cropImage(activity, uri)
        }
    }
}
