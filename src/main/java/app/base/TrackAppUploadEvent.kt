/*
 * Upload analytics event named app_upload, recording destination, mode and file category under
 * snake_case keys.
 */
package app.base

import com.google.gson.annotations.SerializedName

data class TrackAppUploadEvent(
        @SerializedName("upload_location") val uploadLocation: DownloadDestination,
        @SerializedName("upload_mode") val uploadMode: UploadMode,
        @SerializedName("upload_type") val uploadType: FileType2,
) : AppTrackEvent("app_upload")
