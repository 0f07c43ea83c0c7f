/*
 * Wraps a nullable user search keyword and turns it into a string.
 */
package com.tencent.cloud.smh.user.model

data class InitUserSearch(
    val keyword: String?
) {

    /**
     * A null keyword yields the text "null" rather than an empty string.
     */
    fun signature(): String {
        return "$keyword"
    }
}
