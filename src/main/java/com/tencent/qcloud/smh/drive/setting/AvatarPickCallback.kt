/*
 * Takes the picker's selection and passes the first image, as a Uri, to
 * UserProfileActivity.cropImage. An empty result or a cancel does nothing.
 */
package com.tencent.qcloud.smh.drive.setting

import android.net.Uri
import gallery.FileItem
import app.callback.CancellableListCallback
import app.bootstrap.MediaUriUtils
import java.io.File

class AvatarPickCallback(
    private val activity: UserProfileActivity
) : CancellableListCallback<FileItem> {
    override fun onResults(result: ArrayList<FileItem>) {
        if (result.isNotEmpty()) {
            val avatarItem = result[0]
            val availablePath: String = avatarItem.getAvailablePath()
            // Content URIs are parsed as they are, and plain file paths are wrapped through
            // MediaUriUtils.
            val uri: Uri = if (availablePath.startsWith("content://")) {
                Uri.parse(availablePath)
            } else MediaUriUtils.getUriForFile(File(availablePath), activity)
            UserProfileActivity.cropImage(activity, uri)
        }
    }

    override fun onCancel() {}
}
