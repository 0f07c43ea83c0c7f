/*
 * Checks whether a media item may be downloaded, then starts the download. download() first
 * fetches the audit status of the item's directory. It passes that status to checkOperationAllowed
 * for the DOWNLOAD action, and only that check's callback launches runFileDownloadTask in the
 * supplied scope.
 */
package com.tencent.dcloud.common.widget.preview

import app.base.SMHMediaIdentifierViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.media.status.FileAction
import app.media.status.checkOperationAllowed
import app.media.status.fetchDirectoryAuditStatus

class DownloadMediaTask(

    private val scope: CoroutineScope,
    private val activity: BasePreviewActivity,
    private val media: SMHMediaIdentifierViewData,
    private val showError: Boolean,

    ) {
    private val identifier = media.mediaIdentifier

    suspend fun download() {
        // spaceOrgId is parsed with toLongOrNull, so a missing or non-numeric id reaches the audit
        // lookup as null rather than throwing.
        val auditStatus = fetchDirectoryAuditStatus(
            identifier.spaceId,
            identifier.key,
            identifier.type,
            identifier.spaceOrgId?.toLongOrNull()
        )
        activity.checkOperationAllowed(auditStatus, FileAction.DOWNLOAD, identifier.userId) {
            // The download is launched in the scope, not run inline, so download() can return once
            // the permission check has run.
            scope.launch { runFileDownloadTask(media, showError) }
        }
    }
}
