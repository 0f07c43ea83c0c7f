/*
 * Extension functions that map space types and nullable file types onto the DownloadDestination
 * and FileType2 enums used by download and tracking events.
 */
package app.base

import com.tencent.cloud.smh.api.model.FileType
import app.share3.SpaceType

fun SpaceType.toSpaceLocation(): DownloadDestination {
    // Any space type not listed falls back to SPACE_COMPANY.
    return when (this) {
        SpaceType.SHARED -> DownloadDestination.SPACE_SHARED
        SpaceType.RECEIVED -> DownloadDestination.SPACE_RECEIVED
        SpaceType.COMPANY -> DownloadDestination.SPACE_COMPANY
        SpaceType.PERSONAL -> DownloadDestination.SPACE_PERSONAL
        else -> DownloadDestination.SPACE_COMPANY
    }
}

/**
 * The receiver is nullable, so null maps to ELSEE like any unlisted type. Audio is reported as
 * RADIO.
 */
fun FileType?.toDownloadType(): FileType2 {
    return when (this) {
        FileType.video -> FileType2.VIDEO
        FileType.audio -> FileType2.RADIO
        FileType.image -> FileType2.PICTURE
        FileType.text -> FileType2.DOC
        FileType.word -> FileType2.WORD
        FileType.excel -> FileType2.EXCEL
        FileType.powerpoint -> FileType2.PPT
        FileType.portable -> FileType2.PDF
        else -> FileType2.ELSEE
    }
}
