/*
 * Downloads a batch of selected items after removing anything that can't be downloaded, and tells
 * the user what was removed. Items pass through a chain of filters: folders are split off, then
 * files that failed the virus audit or the sensitive-word audit are dropped, then non-downloadable
 * files. The surviving files are reported to the beacon service and handed to the fragment's view
 * model for transfer into the current space.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.base.toSpaceLocation
import app.base.SMHMediaIdentifierViewData
import app.dialog.filterDownloadableFiles
import app.files2.showToastText
import app.service.BeaconReporter
import com.tencent.cloud.smh.api.model.MediaType

class BatchDownloadCoroutine(private val items: List<SMHMediaIdentifierViewData>, private val fragment: FileListFragment) {
    suspend fun run() {
        val (dirs, files) = items.partition { it.mediaIdentifier.type == MediaType.dir }
        val virusFiltered = files.filterNot { it.mediaIdentifier.virusAuditStatus == 3 } // 过滤掉病毒审核未通过的文件
        val sensitiveFiltered = virusFiltered.filterNot { it.mediaIdentifier.sensitiveWordAuditStatus == 2 } // 过滤掉敏感词审核未通过的文件
        val downloadFiltered = sensitiveFiltered.filterDownloadableFiles() // 过滤出可下载的文件

        // Each flag is true only when that stage removed at least one item. For example, with 5
        // files of which 1 failed the virus audit, virusFiltered has 4 entries and the second flag
        // is true.
        fragment.showFilteredToast(
            dirs.isNotEmpty(),
            (files.size - virusFiltered.size) > 0,
            (virusFiltered.size - sensitiveFiltered.size) > 0,
            (sensitiveFiltered.size - downloadFiltered.size) > 0
        )

        if (downloadFiltered.isNotEmpty()) {
            BeaconReporter().apply {
                // Exactly one surviving file counts as "single"; any larger count counts as
                // "batch".
                putParam("file_situation", if (downloadFiltered.size == 1) "single" else "batch")
                putParam("batch_num", downloadFiltered.size.toString())
            }.sendEvent("download", 0L)
            val viewModel = fragment.mViewModel
            val fileList = ArrayList(downloadFiltered.map { it.mediaIdentifier })
            val destination = fragment.mViewModel.spaceType.toSpaceLocation()
            viewModel.transferMedias(fileList, destination, false)
        } else {
            fragment.activity.showToastText("文件过滤后，暂无可操作文件")
        }
    }
}
