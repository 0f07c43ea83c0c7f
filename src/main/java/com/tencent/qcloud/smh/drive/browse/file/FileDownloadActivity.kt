/*
 * Shows a single shared media item with its download status and drives that item's download
 * through the transfer block. initData2 loads the item passed in the "media" extra into the
 * preview view model, fills the header and wires the toolbar and menu actions to the base
 * activity's operations. A collector on the transfer task flow for the item's space and key shows
 * the newest download task, stores it in downloadTask and sets previewUri once the task completes.
 * The single operation button reads its own label, which that collector writes, to decide whether
 * to start, pause, resume or open the download.
 */
package com.tencent.qcloud.smh.drive.browse.file

import com.tencent.dcloud.common.widget.preview.NoOpCallback
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.SMHMediaIdentifierViewData
import app.dialog.OperateDialog
import app.dialog.setInvisible
import app.dialog.setVisible
import app.files2.dpToPxInt
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.widget.preview.BasePreviewActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.router.annotation.Route
import app.util.BundleUtils
import kotlinx.android.synthetic.main.fragment_file_download.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Route(path = "/biz_browse_impl/filedownload")
class FileDownloadActivity : BasePreviewActivity(R.layout.fragment_file_download, true) {

    /**
     * Resolved once when the activity is constructed and used to read, pause and resume transfer
     * tasks.
     */
    val transferApi: IBFileOpt.ITransfer = findBlock(IBFileOpt.ITransfer::class.java)

    /**
     * Set only when the newest download task reaches COMPLETE; while it is null the open button
     * does nothing.
     */
    private var previewUri: Uri? = null
    /**
     * Newest DOWNLOAD_MEDIA task seen by the task collector; while it is null the download and
     * continue branches queue a new download instead of resuming.
     */
    var downloadTask: TransferTask? = null

    override fun initData2(savedInstanceState: Bundle?) {

        lifecycleScope.launch {
            // The activity needs a "media" extra; without it getParcelableExtra returns null and
            // the !! throws.
            val data = intent.getParcelableExtra<SMHMediaIdentifierViewData>("media")!!
            // Index 0 makes this single item the current media that every later getCurrentMedia
            // call here returns.
            viewModel.updateMedias(
                mutableListOf(data), 0,
                canModify = false,
                isReadOnly = false
            )
            cosToolbar.setTitleText(viewModel.getCurrentMedia().cacheKey)
            ivTypeIcon.setImageResource(viewModel.getCurrentMedia().iconRes)
            // Size is nullable; when it is absent tvSize keeps its layout text.
            viewModel.getCurrentMedia().mediaIdentifier.size?.let {
                tvSize.text = BundleUtils.formatSize(it, 2)
            }
            tvName.text = viewModel.getCurrentMedia().cacheKey
            // A non-null favoriteId marks the item as starred; the favorite collector below makes
            // the same choice again whenever the value changes.
            if (viewModel.getCurrentMedia().mediaIdentifier.favoriteId != null) {
                cosToolbar.setAction2Drawable(R.drawable.ic_svg_favorite)
            } else {
                cosToolbar.setAction2Drawable(R.drawable.ic_svg_unfavoirte)
            }
        }
        cosToolbar.setAction1Drawable(R.drawable.ic_svg_more)
        cosToolbar.setAction3Drawable(R.drawable.ic_svg_share)
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onLeftClick(view: View) {
                loadData()
            }

            override fun onAction1Click(view: View) {
                OperateDialog().apply {
                    // The menu is built for a shared, remote item. The chosen item id comes back
                    // in the result callback, and ids without a branch there are ignored.
                    val menuItems = BasePreviewActivity.buildMenuItems(
                        this@FileDownloadActivity, viewModel.getCurrentMedia(),
                        isShared = true,
                        isLocalPreview = false
                    )
                    10.dpToPxInt
                    configure(
                        menuItems, null,
                        closeVisible = false
                    )
                }.showForResult(this@FileDownloadActivity.supportFragmentManager, "MoreDialogFragment") { menuItemId: Long ->
                    when (menuItemId) {
                        8L -> {
                            share()
                        }

                        9L -> {
                            loadData()
                        }

                        1L -> {
                            download(false)
                        }

                        12L -> {
                            setToLatest()
                        }

                        5L -> {
                            showDetails()
                        }

                        10L -> {
                            // NoOpCallback means nothing extra runs here after the delete; the
                            // medias collector below closes the screen if the list becomes empty.
                            confirmDelete(NoOpCallback)
                        }
                    }
                }

            }

            override fun onAction2Click(view: View) {
                // The toolbar reports its third action, the share icon, here too; the second is the star.
                if (view.id == R.id.ivAction3) share() else loadData()
            }

            override fun onBackClick(view: View) {
                this@FileDownloadActivity.finish()
            }
        })
        // The action is chosen by comparing the button's current label with the labels the task
        // collector sets from the task state, so a label changed there must also be matched here.
        // A label with no branch does nothing.
        btnOperation.setOnClickListener {
            // Starts a new download of the current media and resumes it
            fun downTask() {
                // downloadFile is awaited before the flow is read, and only the first emitted list
                // is taken; if that list holds no DOWNLOAD_MEDIA task, the !! throws.
                lifecycleScope.launch {
                    // 加入下载队列，再取出该文件的下载任务
                    val media = viewModel.getCurrentMedia().mediaIdentifier
                    findBlock(IBFileOpt::class.java).downloadFile(media.toSMHMediaLocator())
                    val task = transferApi.getTaskFlow(media.spaceId, media.key).first()
                        .firstOrNull { it.type == TransferTaskType.DOWNLOAD_MEDIA }
                    transferApi.resumeTasks(listOf(task!!))
                }
            }

            // 重试
            if (btnOperation.text.toString() == "重试") {
                downTask()
            } else if (btnOperation.text.toString() == getString(R.string.open_with_another_app)) {
                previewUri?.let { uri ->
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // ACTION_VIEW with the local uri hands the file to another app. The grant
                    // flags give that app read and write access to the uri, and NEW_TASK starts it
                    // in its own task.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    intent.data = uri
                    startActivity(intent)
                }
            } else if (btnOperation.text.toString() == getString(R.string.ps_pause_audio)) {
                downloadTask?.let {
                    lifecycleScope.launch {
                        transferApi.pauseTasks(listOf(it))
                    }
                }
            } else if (btnOperation.text.toString() == "下载") {
                // If a task is already known, it is resumed; otherwise a new download is queued
                // through downTask.
                downloadTask?.let {
                    lifecycleScope.launch {
                        transferApi.resumeTasks(listOf(it))
                    }
                } ?: downTask()
            } else if (btnOperation.text.toString() == "继续下载") {
                // This label is set by the PAUSED branch below.
                downloadTask?.let {
                    lifecycleScope.launch {
                        transferApi.resumeTasks(listOf(it))
                    }
                } ?: downTask()
            }
        }
        lifecycleScope.launch {
            // Any emission of an empty list closes the screen, so no later getCurrentMedia call
            // runs against an empty list from here.
            viewModel.medias.collect { medias ->
                if (medias.isEmpty()) {
                    finish()
                }
            }
        }
        lifecycleScope.launch {
            // favoriteMediaFlow may return null, and then nothing is collected. Each value is
            // written back onto the current media so later menu and header reads see the new
            // favorite state.
            viewModel.favoriteMediaFlow()?.collect {
                viewModel.getCurrentMedia().mediaIdentifier.favoriteId = it?.favoriteId
                if (it?.favoriteId != null) {
                    cosToolbar.setAction2Drawable(R.drawable.ic_svg_favorite)
                } else {
                    cosToolbar.setAction2Drawable(R.drawable.ic_svg_unfavoirte)
                }
            }
        }
        lifecycleScope.launch {
            transferApi.getTaskFlow(
                viewModel.getCurrentMedia().mediaIdentifier.spaceId,
                viewModel.getCurrentMedia().mediaIdentifier.key
            ).collect {
                // Several tasks may exist for one key, and the newest DOWNLOAD_MEDIA task by
                // createTime is shown; for example, of tasks created at 100 and 250, the one
                // created at 250 wins.
                val task =
                    it.filter { it.type == TransferTaskType.DOWNLOAD_MEDIA }.sortedByDescending { it.createTime }
                        .getOrNull(0)

                // With no download task, progress and status are hidden and the button offers a
                // plain download.
                if (task == null) {
                    progressDown.setInvisible()
                    tvStatus.setInvisible()
                    btnOperation.setText(R.string.download)
                    btnOperation.setTextColor(getColor(R.color.font_white))
                    btnOperation.setBackgroundResource(R.drawable.bg_btn)
                } else {
                    downloadTask = task

                    // States other than these four leave the views unchanged, although
                    // downloadTask has already been updated.
                    when (task.state) {
                        TransferTaskState.COMPLETE -> {
                            progressDown.setVisible()
                            tvStatus.setVisible()
                            progressDown.progress = 100
                            tvStatus.text = "下载成功"
                            tvStatus.setTextColor(getColor(R.color.color_cloud_green))
                            btnOperation.setText(R.string.open_with_another_app)
                            btnOperation.setTextColor(getColor(R.color.font_white))
                            btnOperation.setBackgroundResource(R.drawable.bg_btn)
                            // This uri is what the open button later passes to other apps.
                            previewUri =
                                task.getLocalPreviewCompatUri(this@FileDownloadActivity)

                        }

                        TransferTaskState.FAILURE -> {
                            progressDown.setVisible()
                            tvStatus.setVisible()
                            // Percent of bytes done, truncated: progress 512 of size 2048 gives
                            // 25. With size 0 and progress 0 the quotient is NaN, and toInt gives
                            // 0.
                            progressDown.progress =
                                (task.progress.toDouble() / task.size.toDouble() * 100.0).toInt()
                            // Falls back to a fixed message when the task has no error text.
                            tvStatus.text = task.errorMessage ?: "下载失败"
                            tvStatus.setTextColor(getColor(R.color.color_cloud_red))
                            btnOperation.setText(R.string.retry)
                            btnOperation.setTextColor(getColor(R.color.ps_color_black_60))
                            btnOperation.setBackgroundResource(R.drawable.widget_btn_bg_2)
                        }

                        TransferTaskState.RUNNING -> {
                            progressDown.setVisible()
                            tvStatus.setVisible()
                            progressDown.progress =
                                (task.progress.toDouble() / task.size.toDouble() * 100.0).toInt()
                            tvStatus.text = "正在下载"
                            tvStatus.setTextColor(getColor(R.color.ps_color_black_40))
                            btnOperation.setText(R.string.ps_pause_audio)
                            btnOperation.setTextColor(getColor(R.color.ps_color_black_60))
                            btnOperation.setBackgroundResource(R.drawable.widget_btn_bg_2)
                        }

                        TransferTaskState.PAUSED -> {
                            progressDown.setVisible()
                            tvStatus.setVisible()
                            progressDown.progress =
                                (task.progress.toDouble() / task.size.toDouble() * 100.0).toInt()
                            tvStatus.text = "暂停中"
                            tvStatus.setTextColor(getColor(R.color.color_cloud_red))
                            // The click handler matches this exact literal to resume the paused
                            // task.
                            btnOperation.setText("继续下载")
                            btnOperation.setTextColor(getColor(R.color.ps_color_black_60))
                            btnOperation.setBackgroundResource(R.drawable.widget_btn_bg_2)
                        }

                        else -> {

                        }
                    }
                }

            }
        }
    }
}
