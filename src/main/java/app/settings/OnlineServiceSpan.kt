/*
 * A clickable span that opens a web page in CommonH5Activity from the fragment's activity, and
 * draws its text without an underline.
 */
package app.settings

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment

class OnlineServiceSpan(private val fragment: PrivateServerFragment, private val url: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Passes the span's own url together with a fixed online-service address to the H5
        // starter.
        CommonH5Activity.starter.start(
            fragment.activity,
            url,
            "https://service.example/online-service?from=sales&source=PRESALE"
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        // The override does not call super, so the text keeps its normal color and stays
        // un-underlined instead of taking the default link styling.
        ds.isUnderlineText = false
    }
}
