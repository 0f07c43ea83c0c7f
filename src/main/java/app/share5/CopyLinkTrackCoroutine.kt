/*
 * Gathers the current share settings from the activity and reports them as a copy-link share
 * event.
 */
package app.share5

import app.base.TrackAppShareEvent
import com.tencent.dcloud.common.widget.SharingActivity

class CopyLinkTrackCoroutine(private val activity: SharingActivity) {
    suspend fun track() {
        val shareAuthority = activity.joinFeatureLabels()
        val shareTime = activity.expireLabel()
        val shareLinkNew: Int = activity.fetchHistoryStatus()
        // Each permission flag is reported as 1 when granted and 0 otherwise.
        val authorityPreview: Int = if (activity.shareDetail.canPreview) 1 else 0
        val authorityDownload: Int = if (activity.shareDetail.canDownload) 1 else 0
        val authorityToDisk: Int = if (activity.shareDetail.canSaveToNetDisc) 1 else 0
        TrackAppShareEvent(shareAuthority, shareTime, 1, shareLinkNew, "copylink", authorityPreview, authorityDownload, authorityToDisk).track()
    }
}
