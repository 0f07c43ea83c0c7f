/*
 * Holds the filter set for a media search and reduces it to a single text key with signature().
 * The key changes with every field value and with the order of items in each list.
 */
package com.tencent.dcloud.common.protocol.iblock.search.media

import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchTag
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.user.model.SearchByType

data class InitAllSearchMedia(
    val type: List<SearchType>,
    val keyword: String? = null,
    val scope: String? = null,
    val tags: List<SearchTag>? = null,
    val extname: List<String>? = null,
    val creators: List<SearchCreator>? = null,
    val minFileSize: Long? = null,
    val maxFileSize: Long? = null,
    val modificationTimeStart: String? = null,
    val modificationTimeEnd: String? = null,
    val searchBy: SearchByType? = null,
    val accurate: Boolean? = null
) {

    /**
     * Fields are joined by '/' and list items by ','. A null field prints as null, while an empty
     * list prints as nothing. For example, scope a, keyword cat and one type T with every other
     * field null give a/cat/T followed by nine /null parts.
     */
    fun signature(): String {
        return "${scope}/${keyword}/${type.joinToString(",")}/${tags?.joinToString(",")}/" +
                "${extname?.joinToString(",")}/${creators?.joinToString(",")}/$minFileSize/$maxFileSize/" +
                "$modificationTimeStart/$modificationTimeEnd/${searchBy}/$accurate"
    }
}
