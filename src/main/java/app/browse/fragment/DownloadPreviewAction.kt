package app.browse.fragment

import android.net.Uri
import app.media.status.FileAction
import app.media.status.FileOptUtils
import com.tencent.qcloud.smh.drive.browse.file.FileDownloadActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadPreviewAction(
    private val activity: FileDownloadActivity,
    private val uri: Uri
) {
    /**
     * Preview opens only if checkOperationAllowed invokes its callback, and the audit status is
     * fetched before that check.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val state = activity.viewModel.getState()
        val mediaIdentifier = state.mediaIdentifier
        // A spaceOrgId that is not numeric is passed as null.
        val auditStatus = FileOptUtils.fetchDirectoryAuditStatus(
            mediaIdentifier.spaceId, mediaIdentifier.key,
            mediaIdentifier.type, mediaIdentifier.spaceOrgId?.toLongOrNull()
        )
        // Loading is hidden whether or not preview is allowed.
        activity.toggleLoading(false)
        FileOptUtils.checkOperationAllowed(activity, auditStatus, FileAction.PREVIEW, mediaIdentifier.userId) {
            scope.launch {
                OpenUriJob(activity, uri).run()
            }
        }
    }
}
