/*
 * Works out which SpaceType a media record belongs to, and opens the right preview for a tapped
 * media item. resolveSpaceType checks each record type's team, group and user fields in that
 * order, then falls back to spaceTag or authType where the type has them, and otherwise defaults
 * to COMPANY. openPreview first rejects multi-file, deleted or unpermitted items with a toast. It
 * then routes directories to the browse screen, and images, video and audio to a gallery that gets
 * its list through a stored transaction value. Other files go to a download screen or a document
 * preview, and each route sends its own tracking event.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.files2.showToastRes
import app.files2.showToastText
import app.service.BeaconReporter
import app.service.BlockRegistry
import app.service.findBlock
import app.share3.SpaceType
import app.media.status.putTransactionValue
import app.util.BundleUtils
import com.google.gson.Gson
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.DirectoryContent
import com.tencent.cloud.smh.user.model.DynamicContent
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity
import com.tencent.dcloud.common.widget.preview.gallery.GalleryMediaListType
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.router.core.Postcard

/**
 * 解析 SpaceType
 * @param mediaIdentifier 多态类型：RecentMedia、DirectoryContent、DynamicContent、FavoriteMedia、TransferTask、SearchMedia
 */
fun resolveSpaceType(mediaIdentifier: Any): SpaceType {
    // The first matching branch wins, so the checks run in priority order. For example, a
    // RecentMedia with both team and group set resolves to COMPANY.
    return when (mediaIdentifier) {
        is RecentMedia -> {
            if (mediaIdentifier.team != null) {
                SpaceType.COMPANY
            } else if (mediaIdentifier.group != null) {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.user != null) {
                SpaceType.PERSONAL
            } else {
                SpaceType.COMPANY
            }
        }
        is DirectoryContent -> {
            if (mediaIdentifier.team != null) {
                SpaceType.COMPANY
            } else if (mediaIdentifier.group != null) {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.user != null) {
                SpaceType.PERSONAL
            } else if (mediaIdentifier.spaceTag == "team") {
                SpaceType.COMPANY
            } else if (mediaIdentifier.spaceTag == "group") {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.spaceTag == "user") {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.authType == 1) {
                SpaceType.SHARED
            } else if (mediaIdentifier.authType == 0) {
                SpaceType.RECEIVED
            } else {
                SpaceType.COMPANY
            }
        }
        is DynamicContent -> {
            if (mediaIdentifier.team != null) {
                SpaceType.COMPANY
            } else if (mediaIdentifier.group != null) {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.user != null) {
                SpaceType.PERSONAL
            } else if (mediaIdentifier.spaceTag == "team") {
                SpaceType.COMPANY
            } else if (mediaIdentifier.spaceTag == "group") {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.spaceTag == "user") {
                SpaceType.COOPERATION
            } else {
                SpaceType.COMPANY
            }
        }
        is FavoriteMedia -> {
            if (mediaIdentifier.team != null) {
                SpaceType.COMPANY
            } else if (mediaIdentifier.group != null) {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.user != null) {
                SpaceType.PERSONAL
            } else if (mediaIdentifier.authType == 1) {
                SpaceType.SHARED
            } else if (mediaIdentifier.authType == 0) {
                SpaceType.RECEIVED
            } else {
                SpaceType.COMPANY
            }
        }
        is TransferTask -> {
            // A missing spaceType skips the let block, and the elvis then yields COMPANY.
            mediaIdentifier.spaceType?.toInt()?.let {
                SpaceType.fromValue(it)
            } ?: SpaceType.COMPANY
        }
        is SearchMedia -> {
            if (mediaIdentifier.team != null) {
                SpaceType.COMPANY
            } else if (mediaIdentifier.group != null) {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.user != null) {
                SpaceType.PERSONAL
            } else if (mediaIdentifier.spaceTag == "team") {
                SpaceType.COMPANY
            } else if (mediaIdentifier.spaceTag == "group") {
                SpaceType.COOPERATION
            } else if (mediaIdentifier.spaceTag == "user") {
                SpaceType.COOPERATION
            } else {
                SpaceType.COMPANY
            }
        }
        else -> SpaceType.COMPANY
    }
}

/**
 * 打开文件预览
 */
fun SMHMediaIdentifierViewData.openPreview(
    activity: Context,
    list: List<SMHMediaIdentifierViewData>? = null,
    page: String = "space_company",
    isFavorite: Boolean = false,
    isRecent: Boolean = false,
    isUpload: Boolean = false,
    transferType: TransferTaskType = TransferTaskType.DOWNLOAD_MEDIA, // 任务类型
    isNative: Boolean = false,
    isHistory: Boolean = false,
    isHiddenTopBar: Boolean = false   // 隐藏顶部栏
) {
    val media = this
    // This event is sent on every call, before any check, so rejected taps are counted too. The
    // media and file branches below send a second file_preview event that carries a type
    // parameter.
    val trackEntity = BeaconReporter().apply {
        withPageAction(page, "click")
    }
    trackEntity.sendEvent("file_preview", 0L)

    if (media.mediaIdentifier.type == MediaType.multiFile) {
        showToastText(activity, "暂不支持该类型文件预览")
        return
    }
    // A null size counts as 0. The item is treated as deleted only when the size is zero and the
    // key is empty, so a zero-byte file with a key still passes.
    if ((media.mediaIdentifier.size ?: 0L) == 0L && media.mediaIdentifier.key.isEmpty()) {
        showToastText(activity, "文件(夹)已被删除")
        return
    }
    // Preview needs canPreview == true, or canPreviewSelf together with a match between the
    // signed-in user and the item's userId. A null authority fails both tests and shows the toast.
    if (media.mediaIdentifier.authority?.canPreview != true) {
        val isSelfPreview = media.mediaIdentifier.authority?.canPreviewSelf == true && findBlock(IBAccount::class.java)
            .userId.orEmpty() == media.mediaIdentifier.userId
        if (!isSelfPreview) {
            showToastRes(activity, R.string.toast_no_preview_permission)
            return
        }
    }
    val spaceId = media.mediaIdentifier.spaceId
    val directoryPath = media.mediaIdentifier.key
    // Directories open the file browser with the space id, the space type and the key as the path,
    // and send no second event.
    if (media.mediaIdentifier.type == MediaType.dir) {
        // 进入文件夹
        val bundle = Bundle()
        bundle.putString("spaceId", spaceId)
        BundleUtils.putValue(bundle, "spaceType", media.spaceType)
        bundle.putString("directoryPath", directoryPath)
        val postcard = Postcard("/biz_browse_impl/file", bundle)
        postcard.navigation(activity)
    } else if (media.mediaIdentifier.fileType in setOf(
            FileType.image,
            FileType.video,
            FileType.audio
        )
    ) {
        // 图片、视频、音频进入多媒体预览
        if ((media.mediaIdentifier.authority?.canPreview != false || media.mediaIdentifier.authority?.canPreviewSelf == true) && media.mediaIdentifier.visible) {
            run preview@{
                var mediaList: List<SMHMediaIdentifierViewData>
                var index: Int
                // With no sibling list, the gallery shows only the tapped item, at index 0.
                if (list.isNullOrEmpty()) {
                    mediaList = arrayListOf(media)
                    index = 0
                } else {
                    val userId = findBlock(IBAccount::class.java).userId.orEmpty()
                    // Siblings apply the same permission rule as the tapped item, one by one.
                    // Hidden items, and items whose virusAuditStatus is 3, are also dropped.
                    val previewList = list.filter {
                        it.mediaIdentifier.visible && it.mediaIdentifier.virusAuditStatus != 3 &&
                                (it.mediaIdentifier.authority?.canPreview == true || it.mediaIdentifier.authority?.canPreviewSelf == true && userId == it.mediaIdentifier.userId)
                    }
                    // 视频和图片放在一起，若是音频，单独处理
                    mediaList = when (media.mediaIdentifier.fileType) {
                        FileType.image, FileType.video -> previewList.filter { it.mediaIdentifier.fileType == FileType.video || it.mediaIdentifier.fileType == FileType.image }
                        FileType.audio -> previewList.filter { it.mediaIdentifier.fileType == FileType.audio }
                        else -> return@preview
                    }
                    // Identity depends on the source. Native items match by thumbUrl and history
                    // items by historyId. Others match by key, and also by crc64 when the sibling
                    // has one: a sibling with crc64 "A" and the same key matches only if the
                    // tapped item's crc64 is also "A".
                    index = mediaList.indexOfFirst { mediaItem ->
                        if (isNative) {
                            mediaItem.mediaIdentifier.thumbUrl == media.mediaIdentifier.thumbUrl
                        } else if (isHistory) {
                            mediaItem.mediaIdentifier.historyId == media.mediaIdentifier.historyId
                        } else {
                            if (mediaItem.mediaIdentifier.crc64 == null) {
                                mediaItem.mediaIdentifier.key == media.mediaIdentifier.key
                            } else {
                                mediaItem.mediaIdentifier.crc64 == media.mediaIdentifier.crc64 && mediaItem.mediaIdentifier.key == media.mediaIdentifier.key
                            }
                        }
                    }
                    // If the tapped item was filtered out or not found, the gallery falls back to
                    // that item alone. This keeps mediaList[index] below in range.
                    if (index == -1) {
                        mediaList = arrayListOf(media)
                        index = 0
                    }
                }

                activity.run {
                    // The whole list travels through this transaction value, stored before any
                    // activity starts. The intents and routes below carry only the index and
                    // flags.
                    BlockRegistry.getInstance().context
                        .putTransactionValue("GalleryMedias", Gson().toJson(mediaList, GalleryMediaListType().type))

                    if (TextUtils.isEmpty("media_play_config")) {
                        throw IllegalArgumentException("file name is null, please check your code")
                    }
                    // When the stored isUseOldPlayer flag is true, the gallery route or the simple
                    // viewer opens; otherwise (the default is false) MultiMediaActivity opens.
                    val isNewSwitch = MMKV.mmkvWithID("media_play_config")
                        .getBoolean("isUseOldPlayer", false)
                    if (isNewSwitch) {
                        if (isNative) {
                            // The native path ignores mediaList and the computed index. It passes
                            // just the tapped item's thumbUrl as a single URI at position 0.
                            val uris = arrayListOf(Uri.parse(media.mediaIdentifier.thumbUrl))
                            val intent = Intent(this, GallerySimpleActivity::class.java)
                            intent.putExtra("uris", uris)
                            intent.putExtra("index", 0)
                            intent.putExtra("isHiddenTopBar", isHiddenTopBar)
                            startActivity(intent)
                        } else {
                            // The route receives only the index and the favorite and recent flags;
                            // the upload, history and top-bar flags are not passed.
                            Postcard("/widget/gallery", Bundle().apply {
                                putInt("index", index)
                                putBoolean("isFavorite", isFavorite)
                                putBoolean("isRecent", isRecent)
                            }).navigation(this)
                        }
                    } else {
                        // MultiMediaActivity receives every context flag so it can adjust its own
                        // behavior.
                        val intent = Intent(this, MultiMediaActivity::class.java)
                        intent.putExtra("index", index)
                        intent.putExtra("isFavorite", isFavorite)
                        intent.putExtra("isRecent", isRecent)
                        intent.putExtra("isUpload", isUpload)
                        intent.putExtra("isHistory", isHistory)
                        intent.putExtra("isNative", isNative)
                        intent.putExtra("isHiddenTopBar", isHiddenTopBar)
                        startActivity(intent)
                    }

                    // This reads the item actually shown at index, which can differ from the
                    // tapped item only in type, never in position. Types other than video, image
                    // and audio map to null and skip the extra event.
                    val fileType = when (mediaList[index].mediaIdentifier.fileType) {
                        FileType.video -> FileType2.VIDEO
                        FileType.image -> FileType2.PICTURE
                        FileType.audio -> FileType2.RADIO
                        else -> null
                    }
                    if (fileType != null) {
                        TrackAppFilePreviewEvent(fileType).track()
                    }
                }
            }
        } else {
            showToastRes(activity, R.string.toast_no_preview_permission)
        }
        // This event is sent even when the gallery was not opened because of the visibility check.
        // Unknown types are reported as "else".
        val trackEntity = BeaconReporter().apply {
            withPageAction(page, "click")
            putParam(
                "type",
                when (media.mediaIdentifier.fileType) {
                    FileType.image -> "picture"
                    FileType.video -> "video"
                    FileType.audio -> "audio"
                    else -> "else"
                }
            )
        }
        trackEntity.sendEvent("file_preview", 0L)
    } else {
        // A previewByCI that is null or false sends the item, as a parcel, to the download screen
        // instead of a document viewer.
        if (media.mediaIdentifier.previewByCI != true) {
            val bundle = Bundle()
            bundle.putParcelable("media", media)
            val postcard = Postcard("/biz_browse_impl/filedownload", bundle)
            postcard.navigation(activity)
            val trackEntity = BeaconReporter().apply {
                withPageAction(page, "click")
                putParam(
                    "type",
                    if (media.mediaIdentifier.fileType == FileType.archive) "package" else "else"
                )
            }
            trackEntity.sendEvent("file_preview", 0L)
        } else {
            // Only these document types depend on the organization switch; other types that can be
            // previewed with CI skip it. Missing extensionData counts as enabled.
            if (media.mediaIdentifier.fileType in setOf(
                    FileType.powerpoint,
                    FileType.excel,
                    FileType.word,
                    FileType.portable
                )
            ) {
                val enableDocPreview = findBlock(IBOrganization::class.java)
                    .ensureCurrentOrganization()
                    .extensionData?.enableDocPreview ?: true

                if (!enableDocPreview) {
                    showToastRes(activity, R.string.toast_disable_preview)
                    return
                }
            }

            // The document viewer always gets a one-item list. Its last flag is true only when
            // isUpload is set and transferType is DOWNLOAD_MEDIA, the default.
            DocPreviewActivity.start(
                activity,
                arrayListOf(media),
                false,
                isUpload && transferType == TransferTaskType.DOWNLOAD_MEDIA
            )

            // Every file that reaches the document viewer is reported with type "doc", whatever
            // its file type.
            val trackEntity = BeaconReporter().apply {
                withPageAction(page, "click")
                putParam("type", "doc")
            }
            trackEntity.sendEvent("file_preview", 0L)
        }
    }
}
