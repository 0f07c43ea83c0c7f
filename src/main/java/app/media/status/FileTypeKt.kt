/*
 * Maps a file name or extension string to a FileType category, and a media type or file type to a
 * drawable icon resource. fileTypeFromName tests the categories in a fixed order, so the first
 * match wins. iconResForMedia sends directories to the folder icon and files through
 * iconResForType. Any null or unmatched value falls back to the generic icon.
 */
package app.media.status

import app.files2.archiveExtensions
import app.files2.isAudioFile
import app.files2.isImageFile
import app.files2.isVideoFile
import app.files2.isWordFile
import app.files2.pdfExtensions
import app.files2.presentationExtensions
import app.files2.spreadsheetExtensions
import app.files2.textExtensions
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R

/**
 * The list checks compare the whole receiver, ignoring case, so they match only when the receiver
 * equals a listed entry, e.g. "PDF" against an entry "pdf". If a string were in two lists, the
 * earlier branch would decide.
 */
fun String.fileTypeFromName(): FileType = when {
    this.isWordFile -> FileType.word
    presentationExtensions.any { this.equals(it, ignoreCase = true) } -> FileType.powerpoint
    spreadsheetExtensions.any { this.equals(it, ignoreCase = true) } -> FileType.excel
    pdfExtensions.any { this.equals(it, ignoreCase = true) } -> FileType.portable
    this.isImageFile -> FileType.image
    this.isAudioFile -> FileType.audio
    this.isVideoFile -> FileType.video
    textExtensions.any { this.equals(it, ignoreCase = true) } -> FileType.text
    archiveExtensions.any { this.equals(it, ignoreCase = true) } -> FileType.archive
    else -> FileType.other
}

/**
 * fileType is used only for files. A null mediaType gives the generic icon.
 */
fun iconResForMedia(mediaType: MediaType?, fileType: FileType?): Int {
    return when (mediaType) {
        MediaType.dir -> R.drawable.icon_dir_svg
        MediaType.file -> iconResForType(fileType)
        else -> R.drawable.ic_svg_pre_other
    }
}

fun iconResForType(type: FileType?): Int {
    return when (type) {
        FileType.word -> R.drawable.ic_svg_pre_doc
        FileType.powerpoint -> R.drawable.ic_svg_pre_ppt
        FileType.excel -> R.drawable.ic_svg_pre_xls
        FileType.portable -> R.drawable.ic_svg_pre_pdf
        FileType.image -> R.drawable.ic_svg_pre_img
        FileType.audio -> R.drawable.ic_svg_pre_audio
        FileType.video -> R.drawable.ic_svg_pre_video
        FileType.text -> R.drawable.ic_svg_pre_txt
        FileType.archive -> R.drawable.ic_svg_pre_zip
        else -> R.drawable.ic_svg_pre_other
    }
}
