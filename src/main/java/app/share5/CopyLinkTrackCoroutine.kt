package app.share5

import app.base.TrackAppShareEvent
import com.tencent.dcloud.common.widget.SharingActivity

class CopyLinkTrackCoroutine(private val activity: SharingActivity) {
    suspend fun track() {
        val str = activity.joinFeatureLabels()
        val str2 = activity.expireLabel()
        val resId: Int = activity.fetchHistoryStatus()
        // Each permission is reported as 1 when enabled and 0 otherwise.
        val i: Int = if (activity.shareDetail.canPreview) 1 else 0
        val i2: Int = if (activity.shareDetail.canDownload) 1 else 0
        val i3: Int = if (activity.shareDetail.canSaveToNetDisc) 1 else 0
        // Logged as a "copylink" share event with the current feature and expiry labels.
        TrackAppShareEvent(str, str2, 1, resId, "copylink", i, i2, i3).track()
    }
}
