package com.tencent.dcloud.common.widget.preview

import app.base.toDownloadType
import app.base.toSpaceLocation
import download2.downloadWithDialog

/**
 * Downloads only the current media as a single request. The space and download type are taken from
 * that same item.
 */
suspend fun runFileDownloadTask(activity: BasePreviewActivity, showSnackbar: Boolean) {
    val viewModel = activity.viewModel
    downloadWithDialog(
        list = listOf(viewModel.getCurrentMedia().mediaIdentifier.toSMHMediaLocator()),
        destination = viewModel.getCurrentMedia().spaceType.toSpaceLocation(),
        fileType = viewModel.getCurrentMedia().mediaIdentifier.fileType.toDownloadType(),
        silent = !showSnackbar
    )
}
