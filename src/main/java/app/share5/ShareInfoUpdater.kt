/*
 * Saves the sharing screen's current settings to the server and brings local state in line with
 * the reply. update sends the fields of the activity's share detail in one request, with the
 * loading indicator shown around the call. On success it stores the share id and the returned
 * link, expiry and disabled state in the detail, posts the detail on the event bus, redraws the
 * views and rewrites the stored shared media with the new settings. On failure the error is passed
 * to the shared error handler.
 */
package app.share5

import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.files2.showToastRes
import app.service.EventBus
import app.service.findBlock
import app.util3.AppUtils
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.widget.SharingActivity
import kotlinx.coroutines.launch

internal class ShareInfoUpdater(private val activity: SharingActivity, private val share: IBShare, private val shareId: String, private val shareTitle: String) {

    /**
     * Must be called from a coroutine, since updateShareInfo suspends until the server replies.
     */
    suspend fun update() {
        activity.toggleLoading(true)
        // Each paired flag (canPreview/allowPreview, canDownload/allowDownload,
        // canSaveToNetDisc/allowTransfer) comes from one setting, so the two always match.
        // disabled is always sent as false.
        val response = share.updateShareInfo(shareId, UpdateShareInfoRequest(
                expireTime = AppUtils.formatTime(activity.shareDetail.expireTime.time, "yyyy-MM-dd HH:mm:ss"),
                extractionCode = activity.shareDetail.extractionCode,
                linkToLatestVersion = activity.shareDetail.linkToLatestVersion,
                canPreview = activity.shareDetail.canPreview,
                allowPreview = activity.shareDetail.canPreview,
                canDownload = activity.shareDetail.canDownload,
                allowDownload = activity.shareDetail.canDownload,
                canSaveToNetDisc = activity.shareDetail.canSaveToNetDisc,
                allowTransfer = activity.shareDetail.canSaveToNetDisc,
                canModify = activity.shareDetail.canModify,
                disabled = false,
                previewCount = activity.shareDetail.previewCount,
                downloadCount = activity.shareDetail.downloadCount,
                isPermanent = activity.shareDetail.isPermanent,
                watermarkText = activity.shareDetail.watermarkText,
                name = activity.shareDetail.name
        ))
        // Hidden before the outcome is checked, so both success and failure end with the indicator
        // off.
        activity.toggleLoading(false)
        if (response.isSuccess()) {
            activity.showToastRes(R.string.toast_successfully_save)
            val result = response.getDataOrNull()
            if (result != null) {
                activity.shareDetail.shareId = shareId
                // The link is rebuilt from the returned domain settings and code; a null code
                // becomes an empty string.
                activity.shareDetail.url = findBlock(IBShare::class.java).buildShareUrl(result.allowCommonDomain, result.domains, result.code.orEmpty(), result.shareDomain)
                val date = AppUtils.parseDate(result.expireTime)
                // From here the expiry held locally is the server's value, not the one that was
                // sent.
                activity.shareDetail.expireTime = date!!
                activity.shareDetail.disable = result.disabled
            }
            // Posted even when the reply carries no data, in which case listeners see the detail
            // as edited locally.
            EventBus.post(activity.shareDetail)
            activity.refreshDetailViews()
            // Runs as a separate coroutine on the activity's lifecycle scope, so update returns
            // before the stored media is rewritten.
            activity.lifecycleScope.launch {
                val media = activity.sharedMedia
                // With no stored media there is nothing to rewrite.
                if (media != null) {
                    // Rebuilt from the stored media with the current share settings; other fields take their defaults.
                    val updated = SharedMedia(media.id, media.shareId, media.name,
                            AppUtils.formatUtcDefault(activity.shareDetail.expireTime),
                            media.creationTime, media.type, media.fileType,
                            media.previewByDoc, media.previewByCI, media.previewAsIcon,
                            media.previewCount, media.previewCountUsed,
                            media.downloadCount, media.downloadCountUsed,
                            url = media.url,
                            code = activity.shareDetail.extractionCode,
                            linkToLatestVersion = media.linkToLatestVersion,
                            canPreview = activity.shareDetail.canPreview,
                            canDownload = activity.shareDetail.canDownload,
                            canSaveToNetDisc = activity.shareDetail.canSaveToNetDisc,
                            canModify = activity.shareDetail.canModify,
                            disabled = media.disabled,
                            authorityList = media.authorityList,
                            page = media.page,
                            pageOffset = media.pageOffset,
                            stickTop = media.stickTop,
                            contextId = media.contextId)
                    // Compared with the stored record, only the expiry, the code and the four
                    // permission flags change; every other listed field is copied across.
                    findBlock(IBShare::class.java).addSharedMedia(updated)
                }
            }
        } else {
            // The error goes to handleError with the activity as context; shareDetail keeps its
            // edited values.
            handleError(activity, response.error())
        }
    }
}
