/*
 * Parcelable record for one media item, filled from a MediaStore row or from a plain file and
 * identified by its Uri. Equality and hashing use the Uri alone, so sets and maps treat two Assets
 * with the same Uri as one item even if their sizes or dates differ. isImage and isVideo classify
 * the item by comparing the Uri's prefix with the external image and video collections.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
@Keep
data class Asset(
    val uri: Uri,
    var dateTimeCaptured: Long = 0L,
    var locationCaptured: DoubleArray? = null,
    val dateAdded: Date? = null,
    val dateModified: Date? = null,
    val size: Long = -1L,
    val displayName: String? = null,
    var duration: Int = 0,
    val path: String? = null,
    val fullPath: String?=null
): Parcelable {

    // Only the capture info is given; the other fields are empty and size is 0 here.
    constructor(uri: Uri, dateTimeCaptured: Long, locationCaptured: DoubleArray?) :
        this(uri, dateTimeCaptured, locationCaptured, null, null, 0L, null, 0)

    override fun toString(): String {
        return StringBuilder().apply {
            append("Asset(uri=")
            append("$uri")
            append(", dateTimeCaptured=")
            append("$dateTimeCaptured")
            append(", locationCaptured=")
            // contentToString prints the coordinates themselves; plain string templating of a
            // DoubleArray would print only its type and identity hash.
            append("${locationCaptured?.contentToString()}")
            append(", dateAdded=")
            append("$dateAdded")
            append(", dateModified=")
            append("$dateModified")
            append(", size=")
            append("$size")
            append(", displayName=")
            append("$displayName")
            append(", duration=")
            append("$duration")
            append(", path=")
            append("$path")
            append(", fullPath=")
            append("$fullPath")
            append(")")
        }.toString()
    }

    /**
     * Only uri is compared, so changes to the mutable dateTimeCaptured, locationCaptured or
     * duration never change equality or the hash code.
     */
    override fun equals(other: Any?): Boolean {
        return other is Asset && other.uri == uri
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    val isImage: Boolean
        get() = uri.isImageContent()

    val isVideo: Boolean
        get() = uri.isVideoContent()

}
