/*
 * Handles the result of the upload-destination picker: a confirmed choice is passed back to the
 * caller as a direct-upload result together with the globally held selected media. Any other
 * outcome only sends an upload analytics event.
 */
package app.browse.fragment

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher
import selection.SelectedMediaHolder
import app.service.BeaconReporter
import global.AppSettings
import com.tencent.qcloud.smh.drive.browse.file.SelectUploadActivity

internal class UploadResultHandler(
    private val activity: SelectUploadActivity,
    private val origin: DirectoryInfo
) : ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val path = result.data?.getStringExtra("extra_selected_path_key")
            val spaceId = result.data?.getStringExtra("extra_selected_space_id_key")
            // Both extras must be present; an OK result missing either falls through to the same
            // report as a cancel.
            if (path != null && spaceId != null) {
                val intent = Intent()
                intent.putExtra(
                    "result_type",
                    "direct_upload"
                )
                intent.putExtra(
                    "result_media_list",
                    SelectedMediaHolder.selectedMediaList()
                )
                intent.putExtra("result_path", path)
                intent.putExtra("result_space_id", spaceId)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()

                // finish only schedules closing, so this still runs after the result is set.
                AppSettings.onDirectUpload()
            } else {
                // The page name defaults to "other"; selectMimeType 1 reports "local_photo", and
                // any other value reports "local_video".
                BeaconReporter().withPageAction(origin.pagName ?: "other", "click")
                    .putParam("method", if (origin.selectMimeType != 1) "local_video" else "local_photo")
                    .putParam("type", "none")
                    .sendEvent("upload", 0L)
            }
        } else {
            // A cancelled picker reports the same event as missing extras.
            BeaconReporter().withPageAction(origin.pagName ?: "other", "click")
                .putParam("method", if (origin.selectMimeType != 1) "local_video" else "local_photo")
                .putParam("type", "none")
                .sendEvent("upload", 0L)
        }
    }
}
