/*
 * Hands the gallery picker's outcome for the feedback screen to the activity's pending file-upload
 * callback, then clears that callback so it is answered once. Cancelling answers it with null.
 */
package com.tencent.qcloud.smh.drive.setting

import android.net.Uri

import app.bootstrap.MediaUriUtils
import app.callback.CancellableListCallback
import gallery.FileItem

import java.io.File

class FeedbackChooserCallback(
  val activity: FeedbackActivity,
) : CancellableListCallback<FileItem> {

  override fun onResults(result: ArrayList<FileItem>) {
    // An empty list returns before the callback is answered or cleared, so it stays pending.
    if (result.isEmpty()) {
      return
    }

    val uris = Array(result.size) {
      val path = result[it].getPath()
      // Paths that are already content URIs are parsed as they are. Plain file paths are wrapped
      // through MediaUriUtils.
      return@Array if (path.startsWith("content://")) {
        Uri.parse(path)
      } else {
        MediaUriUtils.getUriForFile(File(path), activity)
      }
    }
    activity.fileUploadCallback?.onReceiveValue(uris)
    activity.fileUploadCallback = null
  }

  override fun onCancel() {
    activity.fileUploadCallback?.onReceiveValue(null)
    activity.fileUploadCallback = null
  }
}
