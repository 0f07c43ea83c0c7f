/*
 * Acts on the id picked in the extraction-code dialog: each call sends a click event, id 2 clears
 * the share's code, id 3 opens an input dialog prefilled with the current code, and other ids do
 * nothing more.
 */
package app.share5

import android.widget.TextView
import app.dialog.InputDialog
import app.service.BeaconReporter
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class ExtractCodeOptionHandler(private val activity: SharingActivity) : (Long) -> Unit {
    override fun invoke(id: Long) {
        val reporter = BeaconReporter()
        reporter.withPageAction("share_page", "click")
        // "0" is sent only for id 2; every other id, even 0 or -1000, reports "1".
        reporter.putParam("password", if (id == 2L) "0" else "1")
        reporter.sendEvent("link_list", 0L)
        if (id == 2L) {
            // When the code is already empty nothing happens, so clearing twice triggers no
            // refresh.
            if (activity.shareDetail.extractionCode != "") {
                activity.shareDetail.extractionCode = ""
                // With no link yet only the label text changes; with a link, the link is refreshed
                // instead.
                if (activity.shareDetail.url == null) {
                    (activity.findViewCached(R.id.tvExtractCode) as TextView).setText("未设置提取码")
                } else {
                    activity.refreshShareLink()
                }
            }
        } else if (id == 3L) {
            val extractionCode = activity.shareDetail.extractionCode
            val dialog = InputDialog()
            dialog.setArgs(ResourcesUtils.getString(R.string.extraction_code_toast), extractionCode, 4, ResourcesUtils.getString(R.string.extraction_code_hint),
                    ResourcesUtils.getString(R.string.extraction_code_tip), ResourcesUtils.getString(R.string.cancel), ResourcesUtils.getString(R.string.ok),
                    refreshVisible = true)
            dialog.show4(activity.supportFragmentManager, ExtractionCodeListener(activity, dialog))
        }
    }
}
