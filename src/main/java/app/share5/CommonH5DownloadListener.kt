/*
 * Passes any download the page starts to another app by opening its URL with a view intent; the
 * user agent, disposition, MIME type and length are ignored.
 */
package app.share5

import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import app.files2.startActivitySafely
import com.tencent.dcloud.common.widget.CommonH5Activity

class CommonH5DownloadListener(private val activity: CommonH5Activity) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The new-task flag is needed because the intent is started from the application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.applicationContext.startActivitySafely(intent, null)
    }
}
