/*
 * Shows a details screen for the media item passed in the "media" argument. Icon, name, type,
 * download state, modification time, audit markers and a history entry are filled from the local
 * identifier when the view is built. A coroutine then fetches the item's detail from the IBFileOpt
 * block and overwrites creator, size, audit markers and parent path. updateAuditViews runs twice
 * in that order, so the backend statuses replace the local ones. Directories get a reduced layout
 * with no size, audit rows or history entry.
 */
package com.tencent.dcloud.common.widget.preview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.activity.BaseFragment
import app.activity.handleError
import app.base.SMHMediaIdentifierViewData
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.getFileName
import app.util.BundleUtils
import app.groupselect.TypedClickListener
import app.preview.CloseToolbarListener
import app.service.findBlock
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.widget.view.CosToolbar
import java.io.File
import kotlinx.android.synthetic.main.fragment_file_details.*
import kotlinx.coroutines.launch

class FileDetailsFragment : BaseFragment(R.layout.fragment_file_details) {

    companion object {
        /**
         * Zero threshold for the length checks on historySize and on the joined path.
         */
        const val DEFAULT_VALUE = 0
    }

    override fun initView(view: View) {
        val toolbar = view.findViewById<CosToolbar>(R.id.cosToolbar)
        toolbar.setTitleText("详情信息")
        toolbar.setListener(CloseToolbarListener(this))

        // Without the "media" argument or its mediaIdentifier, only the toolbar is set up and
        // every other field keeps its layout default.
        val media: SMHMediaIdentifierViewData? = arguments?.getParcelable("media")
        if (media != null) {
            val mediaIdentifier: SMHMediaIdentifier? = media.mediaIdentifier
            if (mediaIdentifier != null) {
                val imgView: ImageView = view.findViewById<ImageView>(R.id.fileIcon)
                val activity = this@FileDetailsFragment.activity
                // Loads the icon resource from the view data, resized to 100x100 before it is set
                // on fileIcon.
                Glide.with(activity).load(media.iconRes).override(100, 100).into(imgView)

                // Directories hide both the size label and the value; for other items tvSize is
                // only filled once the detail request succeeds.
                tvSizeLable.setGoneIf( mediaIdentifier.type ==MediaType.dir )
                tvSize.setGoneIf( mediaIdentifier.type ==MediaType.dir )
                // 审核标签与内容
                updateAuditViews(
                    view,
                    mediaIdentifier.type,
                    mediaIdentifier.virusAuditStatus,
                    mediaIdentifier.sensitiveWordAuditStatus
                )
                view.findViewById<TextView>(R.id.fileName).text = mediaIdentifier.key.getFileName()
                // Maps MediaType, and FileType for plain files, to a localized label; for example,
                // a file with fileType excel shows R.string.excel, while an unmatched type or a
                // missing context leaves the label empty.
                view.findViewById<TextView>(R.id.tvType).text = run {
                    var type = ""
                    if (context != null) {
                        when {
                            mediaIdentifier.type == MediaType.dir -> type = ResourcesUtils.getString(R.string.folder)
                            mediaIdentifier.type == MediaType.file -> {
                                when (mediaIdentifier.fileType) {
                                    FileType.word -> type = ResourcesUtils.getString(R.string.word)
                                    FileType.powerpoint -> type = ResourcesUtils.getString(R.string.powerpoint)
                                    FileType.excel -> type = ResourcesUtils.getString(R.string.excel)
                                    FileType.portable -> type = ResourcesUtils.getString(R.string.portable)
                                    FileType.image -> type = ResourcesUtils.getString(R.string.image)
                                    FileType.audio -> type = ResourcesUtils.getString(R.string.audio)
                                    FileType.video -> type = ResourcesUtils.getString(R.string.video)
                                    FileType.text -> type = ResourcesUtils.getString(R.string.text)
                                    FileType.archive -> type = ResourcesUtils.getString(R.string.archive)
                                    FileType.other -> type = ResourcesUtils.getString(R.string.other)
                                    else -> {}
                                }
                            }
                            mediaIdentifier.type == MediaType.image -> type = ResourcesUtils.getString(R.string.image)
                            mediaIdentifier.type == MediaType.video -> type = ResourcesUtils.getString(R.string.video)
                        }
                    }
                    type
                }

                val historicalItem = view.findViewById<View>(R.id.gHistoricalItem)
                // Only non-directory items show the history row; its click handler receives the
                // identifier, the view data and the literal 9.
                if (mediaIdentifier.type == MediaType.dir) {
                    historicalItem.setGone()
                } else {
                    historicalItem.setVisible()
                    // 跳转到历史版本界面
                    view.findViewById<View>(R.id.vHistoricalItem)
                        .setOnClickListener(TypedClickListener(this, mediaIdentifier, media, 9))
                }

                // 详情信息
                view.findViewById<TextView>(R.id.tvCreationPersonLable).setGoneIf( false )
                // Passing false keeps the creator value shown; its text is only filled by the
                // detail request.
                view.findViewById<TextView>(R.id.tvCreationPerson).setGoneIf( false )
                val tvModificationTime = view.findViewById<TextView>(R.id.tvModificationTime)
                // A null modificationTime leaves the text null and hides both the value and its
                // label.
                tvModificationTime.text = mediaIdentifier.modificationTime?.let { AppUtils.friendlyDateOf(it, true) }
                tvModificationTime.setVisibleIf(mediaIdentifier.modificationTime != null)
                view.findViewById<TextView>(R.id.tvModificationTimeLable).setVisibleIf(mediaIdentifier.modificationTime != null)
                // 下载状态: downloadPath为空则为未下载；有值则检测对应的文件是否存在
                val downloadPath = mediaIdentifier.downloadPath
                // Checked once when the view is built: it shows downloaded only when downloadPath
                // is set and a file exists there, so later downloads or deletions appear only
                // after the view is rebuilt.
                view.findViewById<TextView>(R.id.tvDownload).text = if (downloadPath != null) {
                    if (File(downloadPath).exists()) "已下载" else "未下载"
                } else {
                    "未下载"
                }


                // Runs in the fragment's lifecycleScope, so the request is cancelled with the
                // fragment's lifecycle; results update views looked up through the view passed to
                // initView.
                lifecycleScope.launch {
                    val result = findBlock<IBFileOpt>().getMediaDetail(mediaIdentifier.toSMHMediaLocator())
                    if (result.isSuccess) {
                        view.findViewById<TextView>(R.id.tvCreationPerson).text = result.getData().creationPerson
                        // 大小，包含了历史版本的大小
                        var size = BundleUtils.formatSize(result.getData().size,2)
                        // A non-empty historySize string is parsed with toLong, formatted like the
                        // main size and appended through R.string.history_size; a null or empty
                        // value leaves only the main size.
                        if (!result.getData()?.historySize.isNullOrEmpty() && result.getData()?.historySize!!.length > DEFAULT_VALUE) {
                            size += ResourcesUtils.getString(R.string.history_size,BundleUtils.formatSize(result.getData().historySize!!.toLong(),2))
                        }
                        view.findViewById<TextView>(R.id.tvSize).text = size
                        // 更新审核信息（使用后端返回的最新值）
                        updateAuditViews(
                            view,
                            mediaIdentifier.type,
                            result.getData()?.virusAuditStatus,
                            result.getData()?.sensitiveWordAuditStatus
                        )
                        // path: 去掉最后一级，拼接为目录路径，并根据spaceTag增加空间前缀
                        val path = result.getData().path.toMutableList()
                        // The last segment is the item itself, so dropping it leaves the parent
                        // folders; the guard keeps removeLast from throwing NoSuchElementException
                        // on an empty list.
                        if (path.isNotEmpty()) {
                            path.removeLast()
                        }
                        // For example, path [a, b, c.txt] becomes [a, b], then "a/b", then "a/b/";
                        // an item at the space root yields an empty string with no trailing slash.
                        var pathName = path.joinToString("/")
                        if (pathName.length > DEFAULT_VALUE) {
                            pathName += "/"
                        }
                        if (pathName=="/") {
                            pathName = ""
                        }
                        var pathPrefix = ""
                        // Picks a space-name prefix by spaceTag. "user" and "personal" share the
                        // same prefix, and any other tag, including null, adds none; with "group",
                        // the example above shows "协作空间/a/b/".
                        when (result.getData().spaceTag) {
                            "user" -> {
                                // 处理用户类型空间
                                pathPrefix = "个人空间/"
                            }
                            "group" -> {
                                // 处理用户组类型空间
                                pathPrefix = "协作空间/"
                            }
                            "team" -> {
                                // 处理团队类型空间
                                pathPrefix = (ResourcesUtils.getString(R.string.config_space_enterprise) + "/")
                            }
                            "personal" -> {
                                // 处理个人类型空间
                                pathPrefix = "个人空间/"
                            }
                        }
                        pathName = pathPrefix + pathName
                        view.findViewById<TextView>(R.id.tvPath).text = pathName

                    } else {
                        // On failure the error goes to handleError only while a context is
                        // attached; creator, size and path keep their layout text and the audit
                        // rows keep the local statuses.
                        context?.handleError(result.error())
                    }
                }
            }
        }


    }

    override fun initData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 审核信息显示逻辑
    fun updateAuditViews(
        view: View,
        type: MediaType?,
        virusAuditStatus: Int?,
        sensitiveWordAuditStatus: Int?
    ) {
        // Directories hide the label and both audit rows and return early, whatever statuses are
        // passed.
        if (type == MediaType.dir) {
            view.findViewById<View>(R.id.tvSecureLable).setGone()
            view.findViewById<View>(R.id.tvSecure).setGone()
            view.findViewById<View>(R.id.tvSensitive).setGone()
            return
        }

        // These are exact comparisons, so a null or any other status value counts as not shown.
        val showSecure = (virusAuditStatus == 3)
        val showSensitive = (sensitiveWordAuditStatus == 2)

        // The label appears when at least one row does, and each row is toggled separately; for
        // example, virus 3 and sensitive 0 show the label and tvSecure while tvSensitive is gone.
        if (showSecure || showSensitive) {
            // 显示标题
            view.findViewById<View>(R.id.tvSecureLable).setVisible()

            // 安全性（病毒）
            view.findViewById<View>(R.id.tvSecure).setVisibleIf(showSecure)

            // 敏感词
            view.findViewById<View>(R.id.tvSensitive).setVisibleIf(showSensitive)
        } else {
            // 默认隐藏
            view.findViewById<View>(R.id.tvSecureLable).setGone()
            view.findViewById<View>(R.id.tvSecure).setGone()
            view.findViewById<View>(R.id.tvSensitive).setGone()
        }
    }

}
