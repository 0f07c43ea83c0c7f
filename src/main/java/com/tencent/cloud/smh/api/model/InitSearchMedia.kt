/*
 * Holds search conditions; signature() joins them into one slash-separated key.
 */
package com.tencent.cloud.smh.api.model

/**
 * 空间内搜索的条件
 */
data class InitSearchMedia(
    val type: List<SearchType>,
    val keyword: String? = null,
    val scope: String? = null,
    val tags: List<SearchTag>? = null,
    val extname: List<String>? = null,
    val creators: List<SearchCreator>? = null,
    val minFileSize: Long? = null,
    val maxFileSize: Long? = null,
    val modificationTimeStart: String? = null,
    val modificationTimeEnd: String? = null
) {
    /**
     * 条件相同则签名相同，用来识别同一次搜索
     */
    fun signature(): String {
        // Nulls print as "null", so tags = null gives "null" but an empty list gives ""; list
        // order also changes the key.
        return "${scope}/${keyword}/${type.joinToString(",")}/${tags?.joinToString(",")}/" +
                "${extname?.joinToString(",")}/${creators?.joinToString(",")}/$minFileSize/$maxFileSize/" +
                "$modificationTimeStart/$modificationTimeEnd"
    }
}
