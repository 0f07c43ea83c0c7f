/*
 * Holds one page of simple user search results, with paging fields and optional eTag and
 * nextMarker, and can pass each member's avatar through httpsPrefix() in place.
 */
package com.tencent.cloud.smh.user.model

import kotlin.jvm.JvmField

data class SearchSimpleUserContent(
    val totalNum: Int,  //total number of members
    val page: Int,
    val pageSize: Int,
    val contents: List<SimpleUserContent>,
    val eTag: String? = null,
    val nextMarker: String? = null
) {

    /**
     * Mutates the existing beans instead of copying them and returns this same object, so calls
     * can be chained.
     */
    fun addUserAvatarScheme(): SearchSimpleUserContent {
        contents.forEach { bean ->
            bean.avatar = bean.avatar.httpsPrefix()
        }
        return this
    }

    /**
     * avatar is the only var field, so addUserAvatarScheme can reassign it.
     */
    data class SimpleUserContent(
        @JvmField val id: Long,
        @JvmField val nickname: String,
        @JvmField var avatar: String?,
        @JvmField val teamIds: List<Long>? = null,
        @JvmField val phoneNumber: String? = null,
        @JvmField val countryCode: String? = null,
        @JvmField val teamRoleId: Int? = null,  //user role
        @JvmField val enabled: Boolean? = null,  //is enabled
        @JvmField val inactive: Boolean? = null  //is inactive
    )
}
