/*
 * Runs on a map of boolean results. When every entry is true, including when the map is empty, it
 * creates an image URI and launches the avatar picker with that same URI for PhotoTakenCallback.
 */
package app.settings

import android.net.Uri
import app.deviceinfo.ImageUriCreator
import app.files2.showToastText
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity

class ReportOnlineStateContinuation(private val activity: UserProfileActivity) : Function1<Map<String, Boolean>, Unit> {
  public override fun invoke(result: Map<String, Boolean>) {
    if (result.values.all {
            it
        }) {
      val uri = ImageUriCreator.createImageUri(activity, false)
      // A null URI ends quietly. A launch failure prints its trace and shows a toast with the
      // exception message.
      if (uri != null) {
        try {
          activity.avatarPicker.launch(uri, PhotoTakenCallback(activity, uri))

        } catch (e: Exception) {
          e.printStackTrace()
          showToastText(activity, activity.getString(R.string.error_take_picture, e.message))
        }
      }
    }
  }
}
