/*
 * Web chrome callbacks for an H5 activity. They send page console output to the app log and show
 * the page title in the toolbar when the activity has none. They also open a system picker for
 * file inputs, storing the page's callback on the activity so its result handling can send the
 * chosen files back.
 */
package app.share5

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.log.Logger2
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.dcloud.common.widget.view.CosToolbar

class CommonH5ChromeClient(private val activity: CommonH5Activity) : WebChromeClient() {
  override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
    Logger2.debugTagged(
        "CommonH5Activity",
        "sourceId:${consoleMessage.sourceId()}, line[ ${consoleMessage.lineNumber()}]${consoleMessage.message()}")
    // Returning true marks the message as handled, so the web view does not also log it itself.
    return true
  }

  override fun onReceivedTitle(view: WebView?, title: String?) {
    super.onReceivedTitle(view, title)
    // A preset page title on the activity wins, and the document title is used only when that is
    // empty.
    if (TextUtils.isEmpty(activity.pageTitle)) {
      if (!TextUtils.isEmpty(title)) {
        activity.findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(title!!)
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  override fun onShowFileChooser(
      webView: WebView?,
      filePathCallback: ValueCallback<Array<Uri>>,
      fileChooserParams: WebChromeClient.FileChooserParams
  ): Boolean {
    // The activity keeps this callback and later delivers the picked URIs through it, using the
    // request code below to match the result.
    activity.filePathCallback = filePathCallback
    val acceptTypes = fileChooserParams.acceptTypes
    val mimeType: String = if (acceptTypes != null && acceptTypes.isNotEmpty()) acceptTypes[0] else ""
    val i = Intent(Intent.ACTION_PICK).apply {
      type = "*/*"
      putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(mimeType.ifEmpty { "*/*" }))
      putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }
    activity.startActivityForResult(i, activity.fileChooserRequestCode)
    // Returning true tells the web view that a chooser is open and the stored callback will be
    // invoked.
    return true
  }
}
