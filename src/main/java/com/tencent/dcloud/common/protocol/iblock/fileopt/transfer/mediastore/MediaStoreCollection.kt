package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore

import android.net.Uri
import android.provider.MediaStore

/**
 * For example "/storage/1234-ABCD/DCIM/a.jpg" gives "DCIM/a.jpg". A path that matches neither form
 * is returned unchanged.
 */
fun String.relativePath(): String {
    return if (startsWith("/storage/emulated/0/")) {
        removePrefix("/storage/emulated/0/")
    } else {
        val regex = "/storage/[a-zA-Z0-9\\-]+/(.+)".toRegex()
        regex.matchEntire(this)?.groupValues?.getOrNull(1) ?: this
    }
}

fun Uri.isVideoContent(): Boolean {
    return toString().startsWith(videoContentUri().toString())
}

fun videoContentUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

fun Uri.isImageContent(): Boolean {
    return toString().startsWith(imageContentUri().toString())
}

/**
 * A uri whose last segment is not a number throws here.
 */
fun Uri.mediaStoreId(): Long {
    return pathSegments.last().toLong()
}


fun imageContentUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
