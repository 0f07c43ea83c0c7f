/*
 * Launches uploadUrisCoroutine with overwrite true in the activity's lifecycleScope, then returns
 * at once without waiting for the upload to finish.
 */
package app.upload

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.widget.arch.BaseActivity
import kotlinx.coroutines.launch

suspend fun BaseActivity.launchOverwriteUploadCoroutine(uris: List<Uri>, spaceId: String, targetDir: String) {
   this.lifecycleScope.launch {
      uploadUrisCoroutine(spaceId, targetDir, true, uris)
   }
}
