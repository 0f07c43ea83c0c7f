package app.browse.fragment

import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.qcloud.smh.drive.browse.file.FileDownloadActivity
import app.base.toDownloadType
import app.base.toSpaceLocation
import download2.downloadWithDialog

class DownloadPreviewCoroutine(
    private val identifier: SMHMediaIdentifier,
    private val activity: FileDownloadActivity
) {

    suspend fun run() {

        // The download always covers exactly one item, this identifier.
        val locations = listOf(identifier.toSMHMediaLocator())

        val space = activity.viewModel.currentState().space


        val destinationType = space.toSpaceLocation()
        // The file type comes from the current media info, not from the identifier.
        val fileType = activity.viewModel.currentState().mediaInfo.fileType.toDownloadType()

        downloadWithDialog(
            locations,
            destinationType,
            fileType,
            false,
            true
        )
    }
}
