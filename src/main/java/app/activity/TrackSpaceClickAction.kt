package app.activity

import app.base.SMHMediaIdentifierViewData
import app.service.BeaconReporter
import app.share3.SpaceType
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment

/**
 * 收藏文件或文件夹并上报点击埋点。
 * @param fragment 所属的 CommonFileListFragment 实例。
 * @param media 当前交互的目标文件或文件夹。
 */
class TrackSpaceClickAction(
    private val fragment: CommonFileListFragment,
    private val media: SMHMediaIdentifierViewData
) {
    suspend fun run() {
        // The favorite toggle runs first; if it throws, no event is reported.
        fragment.mCommonFileListViewModel.toggleFavorite(media)
        var pageId = fragment.getDefaultSpaceType()
        // Only the "share" page is split by space type: RECEIVED reports "space_received",
        // everything else "space_shared"; other page ids pass unchanged.
        if (pageId == "share") {
            pageId = when (media.spaceType) {
                SpaceType.RECEIVED -> "space_received"
                else -> "space_shared"
            }
        }
        val reporter = BeaconReporter()
        reporter.withPageAction(pageId, "click")
        reporter.putParam("type", SMHMediaIdentifier.typeLabel(media.mediaIdentifier))
        reporter.sendEvent("collect", 0L)
    }
}
