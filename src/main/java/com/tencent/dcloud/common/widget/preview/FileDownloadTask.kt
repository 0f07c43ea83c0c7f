package com.tencent.dcloud.common.widget.preview

import app.base.SMHMediaIdentifierViewData
import app.base.toDownloadType
import app.base.toSpaceLocation
import download2.downloadWithDialog

/**
 * Downloads only the given media as a single request. The space and download type are taken from
 * that same item.
 */
suspend fun runFileDownloadTask(media: SMHMediaIdentifierViewData, showSnackbar: Boolean) {
    downloadWithDialog(
        list = listOf(media.mediaIdentifier.toSMHMediaLocator()),
        destination = media.spaceType.toSpaceLocation(),
        fileType = media.mediaIdentifier.fileType.toDownloadType(),
        silent = !showSnackbar
    )
}
