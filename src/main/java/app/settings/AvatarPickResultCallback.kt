/*
 * Handles the result of an image pick: it checks the size of the picked image, then either uploads
 * the avatar through the screen's view model or shows a toast. Results other than RESULT_OK are
 * ignored.
 */
package app.settings

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.activity.ResultLauncher
import app.files2.showToastRes
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity
import kotlinx.coroutines.launch

class AvatarPickResultCallback(
    private val activity: UserProfileActivity,
    private val uri: Uri,
    private val outputUri: Uri
) :
  ResultLauncher.ResultCallback<ActivityResult> {

  override fun onActivityResult(result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
      // The size check reads uri, but the upload below sends outputUri.
      if (activity.isImageSizeValid(uri)) {
        activity.lifecycleScope.launch {
          activity.mViewModel.updateAvatar(outputUri)
        }
      } else {
        showToastRes(activity, R.string.avatar_toast)
      }
    }
  }
}
