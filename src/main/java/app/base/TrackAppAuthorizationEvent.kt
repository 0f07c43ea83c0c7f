/*
 * Analytics event "app_authorization", serialized by Gson with the destination under
 * auth_location.
 */
package app.base

import com.google.gson.annotations.SerializedName

data class TrackAppAuthorizationEvent(
    @SerializedName("auth_location") val authLocation: DownloadDestination
) : AppTrackEvent("app_authorization")
