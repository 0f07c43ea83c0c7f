/*
 * Handles a tap on a share target in the sharing screen. Every tap first sends a click event
 * naming the target. The copy entry then copies the link and records the copy, while any app entry
 * builds the share and sends it to that package. It also records a share event with the link's
 * expiry, history status and permission flags.
 */
package app.share5

import androidx.lifecycle.lifecycleScope
import app.base.ListItem
import app.base.TrackAppShareEvent
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.service.BeaconReporter
import app.share4.SysShareItem as ShareItem
import com.tencent.dcloud.common.widget.SharingActivity
import kotlinx.coroutines.launch

class ShareItemClickListener(private val activity: SharingActivity) :
    BaseItemAdapter.ItemClickListener<ListItem> {

    override fun onItemClick(holder: ItemViewHolder, item: ListItem) {
        val shareItem = item as ShareItem
        BeaconReporter().apply {
            withPageAction("share_page", "click")
            // The three known packages get their own labels, and anything else, including the copy
            // entry, is reported as "copylink".
            val way = when (shareItem.packageName) {
                "com.tencent.mm" -> "WeChat"
                "com.tencent.wework" -> "WeCom"
                "com.tencent.mobileqq" -> "QQ"
                else -> "copylink"
            }
            putParam("position", way)
            sendEvent("link_list", 0L)
        }
        if (shareItem.packageName == "copy_pkg") {
            BeaconReporter.report("share_way_copylink", "copy", "link_app_share", 0L)

            // Copying and its tracking run as separate coroutines on the activity's lifecycle
            // scope, so neither waits for the other and both are cancelled when the activity is
            // destroyed.
            activity.lifecycleScope.launch {
                CopyLinkCoroutine(activity).copyLink()
            }
            activity.lifecycleScope.launch {
                CopyLinkTrackCoroutine(activity).track()
            }
        } else {
            activity.lifecycleScope.launch {
                activity.createAndShare(shareItem.packageName, shareItem.appName.toString(), true)
            }
            // This mapping labels unknown packages "others", unlike the click label above, so the
            // two events can disagree for the same tap.
            val channel = when (shareItem.packageName) {
                "com.tencent.mm" -> "WeChat"
                "com.tencent.mobileqq" -> "QQ"
                "com.tencent.wework" -> "WeCom"
                else -> "others"
            }
            activity.lifecycleScope.launch {
                // The permission booleans are sent as 1 or 0, so a link that allows preview only
                // sends 1, 0, 0.
                TrackAppShareEvent(
                    activity.joinFeatureLabels(),
                    activity.expireLabel(),
                    1,
                    activity.fetchHistoryStatus(),
                    channel,
                    if (activity.shareDetail.canPreview) 1 else 0,
                    if (activity.shareDetail.canDownload) 1 else 0,
                    if (activity.shareDetail.canSaveToNetDisc) 1 else 0
                ).track()
            }
        }
    }
}
