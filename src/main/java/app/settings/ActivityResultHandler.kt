/*
 * Passes a nickname returned by a launched activity to the profile view model; results other than
 * RESULT_OK are ignored.
 */
package app.settings

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.activity.ResultLauncher
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity
import kotlinx.coroutines.launch

internal class ActivityResultHandler(private val activity: UserProfileActivity) :
    ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The update runs in the activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed first.
            activity.lifecycleScope.launch {
                val intent = result.data ?: return@launch
                // A result with no intent data or no "nickname" extra ends the coroutine without
                // changing anything.
                val updatedNickname = intent.getStringExtra("nickname") ?: return@launch
                activity.mViewModel.updateNickname(updatedNickname)
            }
        }
    }
}
