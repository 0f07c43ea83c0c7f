/*
 * Fetches the audit status of the target item, applies it to the fragment, then hands a navigation
 * block to FileOptUtils.checkOperationAllowed together with the AUTHORIZED action and the item
 * owner's user id. The block attaches the fragment's team to the media identifier and opens the
 * shared-manager route with the media in a Bundle.
 */
package app.activity

import android.os.Bundle
import app.base.SMHMediaIdentifierViewData
import app.media.status.FileAction
import app.media.status.FileOptUtils
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.qcloud.router.core.Postcard

/**
 * 授权分享：同样需要先验证审计状态，并携带团队信息跳转至分享管理页。
 */
class AuthorizedShareAction(
    private val fragment: CommonFileListFragment,
    private val media: SMHMediaIdentifierViewData
) {
    suspend fun run() {
        val context = fragment.activity
        val spaceId = media.mediaIdentifier.spaceId
        val fileId = media.mediaIdentifier.key
        val spaceType = media.mediaIdentifier.type
        // spaceOrgId is optional text; a null or non-numeric value becomes a null Long here.
        val spaceOrgId = media.mediaIdentifier.spaceOrgId?.toLongOrNull()

        val result = FileOptUtils.fetchDirectoryAuditStatus(spaceId, fileId, spaceType, spaceOrgId)
        fragment.applyAuditStatus(media, result)

        FileOptUtils.checkOperationAllowed(
            ctx = fragment.activity,
            result = result,
            action = FileAction.AUTHORIZED,
            owner = media.mediaIdentifier.userId
        ) {
            fragment.context?.let {
                val bundle = Bundle()
                // This writes team onto the identifier object inside media itself, so the Bundle
                // below carries it; when getTeam returns null the team is set to null.
                media.mediaIdentifier.team = fragment.getTeam()?.let { team ->
                    DirectoryContentTeam(team.id, team.name, null, media.mediaIdentifier.spaceId, null)
                }
                bundle.putParcelable("media", media)
                val router = Postcard("/biz_browse_impl/sharedmanager", bundle)
                router.navigation(it)
            }
        }
    }
}
