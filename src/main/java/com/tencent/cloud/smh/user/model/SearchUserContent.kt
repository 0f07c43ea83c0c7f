/*
 * Holds one page of user search results; addUserAvatarScheme reassigns each avatar via
 * httpsPrefix() in place and returns this same object.
 */
package com.tencent.cloud.smh.user.model

data class SearchUserContent(
    val totalNum: Int,  //total number of members
    val page: Int,
    val pageSize: Int,
    val contents: List<UserContent>,
    val eTag: String? = null,
    val nextMarker: String? = null
) {

    fun addUserAvatarScheme(): SearchUserContent {
        contents.forEach { bean ->
            bean.avatar = bean.avatar.httpsPrefix()
        }
        return this
    }
}
