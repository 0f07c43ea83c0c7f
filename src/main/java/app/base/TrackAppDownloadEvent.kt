package app.base

import com.google.gson.annotations.SerializedName

/**
 * Tracking event sent when files are downloaded.
 */
data class TrackAppDownloadEvent constructor(
    @SerializedName("download_location")
    val downloadLocation: DownloadDestination,
    @SerializedName("download_mode")
    val downloadMode: DownloadKind,
    @SerializedName("download_type")
    val downloadType: FileType2
) : AppTrackEvent("app_download")
