/*
 * Runs when the storage-permission request returns. Only if every permission was granted does it
 * build an image picker with camera, crop, compress and preview turned on, then register
 * AvatarPickCallback to take the chosen image.
 */
package com.tencent.qcloud.smh.drive.setting

import global.AppSettings
import app.image.GlideImageLoader
import picker.ImagePickerBuilder
import picker.ImagePickerConfig
import picker.FileProviderUtils

class AvatarPickerSetup(
    private val activity: UserProfileActivity
) : Function1<Map<String, Boolean>, Unit> {
    override fun invoke(grants: Map<String, Boolean>) {
        // all() is true for an empty map, so an empty grant map counts as fully granted.
        val allGranted = grants.values.all { it }
        if (allGranted) {
            val fileBuilder = ImagePickerConfig(activity)
            ImagePickerBuilder(fileBuilder)
                .enableCamera()
                .enableCrop()
                .setImageLoader(GlideImageLoader.getInstance())
                .enableCompress()
                .enablePreview()
                .setMaxCount()
                .setShowCamera()
                .setSpanCount()
                .setShowVideo().run {
                    AppSettings.cachedLoginFlag = FileProviderUtils.createFileUri(activity, false)
                    setResultCallback(AvatarPickCallback(activity))
                }
        }
    }
}
