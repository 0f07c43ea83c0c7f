/*
 * Parcelable identity for one space in a library, carrying its access token and its validity
 * window.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import com.tencent.cloud.smh.api.model.AccessToken
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpaceIdentity(val libraryId: String, val spaceId: String, val accessToken: String, var startTime: Long, var expiresIn: Int) : Parcelable {
    /**
     * Drops libraryId and spaceId, passing the token, startTime and expiresIn positionally.
     */
    fun toAccessToken(): AccessToken {
        return AccessToken(accessToken, startTime, expiresIn)
    }
}
