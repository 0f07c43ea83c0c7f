/*
 * Downloads one history version inside the fragment's lifecycleScope and returns the launched Job.
 * It first fetches the directory's audit status, then checks whether download is allowed for the
 * version's creator. Only then does it start a dialog-backed download of a locator built from the
 * space id, directory key and history id.
 */
package com.tencent.dcloud.block.fileopt.history

import androidx.lifecycle.lifecycleScope
import app.base.toDownloadType
import app.base.toSpaceLocation
import app.history.HistoryViewData
import app.media.status.FileAction
import app.media.status.checkOperationAllowed
import app.media.status.fetchDirectoryAuditStatus
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import download2.downloadWithDialog
import kotlinx.coroutines.launch

class StartDownloadLambda(private val fragment: HistoryFragment, private val history: HistoryViewData) {
    operator fun invoke() = fragment.lifecycleScope.launch {
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        fragment.requireActivity()
        val viewModel = fragment.mViewModel
        val spaceId = viewModel.spaceId
        val dirId = viewModel.key
        // A spaceOrgId that is null or not a number gives a null orgId.
        val orgId = viewModel.spaceOrgId?.toLongOrNull()
        val dirStatus = fetchDirectoryAuditStatus(spaceId, dirId, null,
            orgId)
        fragment.requireActivity().checkOperationAllowed(dirStatus, FileAction.DOWNLOAD,
            history.historyMedia.createdUserId) {
            launch {
                val locator = SMHMediaLocator(viewModel.spaceId, viewModel.key, history.historyMedia.historyId)
                downloadWithDialog(listOf(locator), viewModel.spaceType.toSpaceLocation(),
                    viewModel.fileType.toDownloadType())
            }
        }
    }
}
