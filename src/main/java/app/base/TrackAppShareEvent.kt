/*
 * Analytics event named app_share; Gson writes each field under the snake_case key given by
 * SerializedName. The password, new-link and authority flags are integers, while authority, time
 * and way are strings.
 */
package app.base

import com.google.gson.annotations.SerializedName

data class TrackAppShareEvent(
    @SerializedName("share_authority") val shareAuthority: String,
    @SerializedName("share_time") val shareTime: String,
    @SerializedName("share_password") val sharePassword: Int,
    @SerializedName("share_link_new") val shareLinkNew: Int,
    @SerializedName("share_way") val shareWay: String,
    @SerializedName("share_authority_preview") val shareAuthorityPreview: Int,
    @SerializedName("share_authority_download") val shareAuthorityDownload: Int,
    @SerializedName("share_authority_todisck") val shareAuthorityTodisck: Int,
) : AppTrackEvent("app_share")
