/*
 * Wraps the upload with null overwrite in a callback. Each call of the returned lambda starts one
 * more upload through lifecycleScope.
 */
package app.upload

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.widget.arch.BaseActivity
import kotlinx.coroutines.launch

fun BaseActivity.launchUploadLambda(uris: List<Uri>, spaceId: String, targetDir: String): () -> Unit {
   return {
      this.lifecycleScope.launch {
         launchUploadCoroutine(uris, spaceId, targetDir)
      }
   }
}
