/*
 * Analytics event "app_collect", serialized by Gson with the destination under collect_location.
 */
package app.base

import com.google.gson.annotations.SerializedName

data class TrackAppCollectEvent(
    @SerializedName("collect_location") val collectLocation : DownloadDestination
) : AppTrackEvent("app_collect")
