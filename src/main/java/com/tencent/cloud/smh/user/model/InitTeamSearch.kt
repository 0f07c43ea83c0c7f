/*
 * Holds a team search keyword and optional ancestor, and turns them into one string.
 */
package com.tencent.cloud.smh.user.model

data class InitTeamSearch(
    val keyword: String,
    val ancestorId: Long?
) {

    /**
     * Joins with a slash; a null ancestorId prints as "null", so ("docs", null) gives "docs/null".
     */
    fun signature(): String {
        return "$keyword/$ancestorId"
    }
}
