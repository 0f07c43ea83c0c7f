/*
 * Pairs a mutable total count with a list of items.
 */
package com.tencent.cloud.smh.user.model

data class DirectoryAuthorityList(
    var totalNum: Long,
    val contents: List<DirectoryAuthorityListItem>
) {
    /**
     * Calls each item's addAvatarScheme, then returns this same instance for chaining.
     */
    fun addAvatarScheme(): DirectoryAuthorityList {
        contents.forEach { it.addAvatarScheme() }
        return this
    }
}
