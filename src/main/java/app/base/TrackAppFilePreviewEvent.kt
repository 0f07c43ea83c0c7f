package app.base

import com.google.gson.annotations.SerializedName

/**
 * Tracking event sent when a file is previewed.
 */
data class TrackAppFilePreviewEvent constructor(
    @SerializedName("preview_type")
    val previewType: FileType2
) : AppTrackEvent("app_file_preview")
