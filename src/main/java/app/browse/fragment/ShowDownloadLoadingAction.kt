package app.browse.fragment

import androidx.lifecycle.lifecycleScope
import app.media.status.FileAction
import app.media.status.FileOptUtils
import com.tencent.qcloud.smh.drive.browse.file.FileDownloadActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Returns the launched job so the caller can cancel it. The job belongs to the activity's
 * lifecycle scope.
 */
class ShowDownloadLoadingAction(private val activity: FileDownloadActivity) : () -> Job {
  override fun invoke(): Job {
    activity.toggleLoading(true)
    return activity.lifecycleScope.launch {
      val params = activity.viewModel.currentPreview().identifier
      val auditStatus = FileOptUtils.fetchDirectoryAuditStatus(
        params.spaceId, params.key, params.type, params.spaceOrgId?.toLongOrNull()
      )
      // The spinner is hidden before the permission check, so the download starts only after it is
      // gone.
      activity.toggleLoading(false)
      FileOptUtils.checkOperationAllowed(activity, auditStatus, FileAction.DOWNLOAD, params.userId) {
        launch { DownloadPreviewCoroutine(params, activity).run() }
      }
    }
  }
}
