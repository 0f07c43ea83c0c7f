/*
 * Fetches the detail of one shared item through the fragment's view model and turns it into a
 * SharingDetail that carries the audit status given to the constructor. On success, the shared
 * media's state decides the next screen. Invalid shares open the sharing settings route. Other
 * shares open a share dialog built from the link, title, description and icon. A failed request
 * goes to handleError instead, and load suspends, so it must run in a coroutine.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.os.Bundle
import app.base.ShareMediaViewData
import app.base.isInvalid
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.qcloud.router.core.Postcard
import app.service.BlockRegistry
import app.share4.ShareDialogFragment
import app.share4.ShareOptionAction
import app.share4.ShareTextHelper
import app.share4.SharingDetail
import app.media.status.AuditStatus
import app.activity.handleError
import app.util3.AppUtils

/**
 * 分享详情数据加载
 */
class SharingDetailLoader(
    private val fragment: BaseSharingTabFragment,
    private val mediaHolder: ShareMediaViewData,

    private val sharingInfo: AuditStatus
) {

    /**
     * Runs inside the fragment through apply, so mViewModel, setLoading, activity and
     * parentFragmentManager all resolve to the fragment's members.
     */
    suspend fun load() {
        fragment.apply {
            mViewModel.loadSharedDirectoryDetail(mediaHolder.sharedMedia.shareId).also {
                // Loading is turned off as soon as the request returns, before success is checked,
                // so both outcomes leave the indicator hidden.
                setLoading(false)

                if (it.isSuccess) {
                    val detail = it.data
                    // A missing extraction code becomes an empty string and a missing save-to-disk
                    // flag becomes false. The expire time must parse, because the !! throws if
                    // parseDate yields null.
                    val detailData = SharingDetail(
                        detail.id,
                        detail.url,
                        detail.extractionCode ?: "",
                        detail.linkToLatestVersion,
                        AppUtils.parseDate(detail.expireTime)!!,
                        detail.canPreview,
                        detail.canDownload,
                        detail.canSaveToNetDisc ?: false,
                        detail.canModify, detail.previewCount, detail.previewCountUsed,
                        detail.downloadCount, detail.downloadCountUsed, detail.shareTraffic,
                        detail.name, detail.disabled, detail.isPermanent, detail.watermarkText,
                        auditStatus = sharingInfo,
                        spaceTag = detail.spaceTag,
                        team = detail.team,
                        group = detail.group,
                        allowCommonDomain = detail.allowCommonDomain,
                        domains = detail.domains,
                        shareDomain = detail.shareDomain
                    )

                    // Invalid media go to the settings screen, with the built detail and the media
                    // both passed as parcelables in the bundle.
                    if (mediaHolder.sharedMedia.isInvalid) {
                        Postcard("/biz_common_impl/sharingsettings", Bundle().apply {
                            putParcelable("sharingDetail", detailData)
                            putParcelable("sharingMedia", mediaHolder.sharedMedia)
                        }).navigation(
                            activity, 0, null
                        )
                    } else {
                        // With no URL there is nothing to share, so load returns without showing
                        // any dialog.
                        val url = detailData.url ?: return
                        // The dialog's icon comes from the media's file type, plus a flag that is
                        // true only when the media type is a directory.
                        ShareDialogFragment().showForResult(
                            parentFragmentManager, "shareTo",
                            ShareOptionAction(
                                url,
                                ShareTextHelper.getShareTitle(activity, detailData.name, 1),
                                ShareTextHelper.getShareDescription(
                                    activity,
                                    detailData.extractionCode
                                ),
                                ShareTextHelper.getFileIconUrl(
                                    mediaHolder.sharedMedia?.fileType,
                                    mediaHolder.sharedMedia?.type == MediaType.dir,
                                    false
                                ),
                                activity,
                                detailData
                            )
                        )
                    }
                } else {
                    // The error is reported with the registry's shared context rather than the
                    // fragment's activity.
                    handleError(
                        BlockRegistry.getInstance().context,
                        it.error
                    )
                }
            }
        }
    }
}
