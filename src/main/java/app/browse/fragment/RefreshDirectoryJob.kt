/*
 * Reloads team media first, then refreshes the view model's directory, forced or not, and hands
 * the error of a failed refresh to the shared context's error handler.
 */
package app.browse.fragment

import app.activity.handleError
import app.service.BlockRegistry
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isFailure

class RefreshDirectoryJob(private val viewModel: DirectoryViewModel, private val forceRefresh: Boolean) {
  suspend fun run() {
    viewModel.loadTeamMedia()
    val result = viewModel.getDirectoryRef().refresh(forceRefresh)
    if (result.isFailure) {
      BlockRegistry.getInstance().context.handleError(result.error())
    }
  }
}
