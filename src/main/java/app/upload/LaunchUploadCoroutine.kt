/*
 * Launches uploadUrisCoroutine with overwrite null in the activity's lifecycleScope, leaving that
 * choice to uploadByUris, and returns without waiting.
 */
package app.upload

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.widget.arch.BaseActivity
import kotlinx.coroutines.launch

suspend fun BaseActivity.launchUploadCoroutine(uris: List<Uri>, spaceId: String, targetDir: String) {
   this.lifecycleScope.launch {
      uploadUrisCoroutine(spaceId, targetDir, null, uris)
   }
}
