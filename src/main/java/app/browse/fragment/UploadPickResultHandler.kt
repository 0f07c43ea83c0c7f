/*
 * Handles the destination picker's result for an upload. A non-OK result, or one missing the
 * selected path or space id, sends an upload event with type "none" and stops. Otherwise it
 * uploads the held URIs to the chosen space and path in the fragment's lifecycle scope, passing
 * along method and source.
 */
package app.browse.fragment

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.activity.ResultLauncher
import app.service.BeaconReporter
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.launch

class UploadPickResultHandler(
  private val fragment: FileListFragment,
  private val method: String,
  private val uris: List<Uri>,
  private val source: String,
) : ResultLauncher.ResultCallback<ActivityResult> {
  override fun onActivityResult(result: ActivityResult) {
    // Any code other than RESULT_OK, including a cancel, counts as no upload.
    if (result.resultCode != Activity.RESULT_OK) {
      val reporter = BeaconReporter()
      reporter.withPageAction(fragment.getDefaultSpaceType(), "click")
      reporter.putParam("method", method)
      reporter.putParam("type", "none")
      reporter.sendEvent("upload", 0L)
      return
    }

    val path = result.data?.getStringExtra("extra_selected_path_key")
    val spaceId = result.data?.getStringExtra("extra_selected_space_id_key")

    // Both extras are required; a result with no data intent also lands here, because the safe
    // calls yield null.
    if (path == null || spaceId == null) {
      val reporter = BeaconReporter()
      reporter.withPageAction(fragment.getDefaultSpaceType(), "click")
      reporter.putParam("method", method)
      reporter.putParam("type", "none")
      reporter.sendEvent("upload", 0L)
      return
    }

    fragment.lifecycleScope.launch {
      fragment.uploadFiles(uris, spaceId, path, method, source)
    }
  }
}
