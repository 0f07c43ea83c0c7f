/*
 * Builds default storage paths and default settings for a user, and JvmName exposes these
 * functions to Java as UserSettingKt.
 */
@file:JvmName("UserSettingKt")

package com.tencent.dcloud.common.protocol.iblock.setting

import android.content.Context
import android.os.Environment
import com.tencent.cofile.R
import java.io.File

/**
 * The path tries the public Downloads folder with an app-named subfolder first. It then falls back
 * to the app's external Downloads directory, then to internal filesDir, and appends the userId as
 * the last segment.
 */
fun defaultDownloadDir(context: Context, userId: String): String {
    return "${
        (externalDownloadDir(context)
            ?: (context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir)).absolutePath
    }/$userId"
}

fun defaultUserSettings(context: Context, userId: String): UserSetting {
    return UserSetting(
        userId = userId,
        downloadDirectory = defaultDownloadDir(context, userId = userId),
    )
}

fun externalDownloadDir(context: Context): File? {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        ?.let {
            File(it, context.getString(R.string.app_name))
        }
}

fun sandboxDir(context: Context): String {
    // External app storage is used when media is mounted or not removable. If that check fails or
    // the directory is null, filesDir is used, and "/sandbox" is appended.
    return (if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
        context.getExternalFilesDir(null)?.path
    } else {
        null
    } ?: context.filesDir.path) + File.separator + "sandbox"
}
