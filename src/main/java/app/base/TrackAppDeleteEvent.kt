package app.base

import com.google.gson.annotations.SerializedName

/**
 * Tracking event sent when files are deleted.
 */
data class TrackAppDeleteEvent constructor(
    @SerializedName("delete_location")
    val deleteLocation: DownloadDestination
) : AppTrackEvent("app_delete")
