/*
 * Carries the optional filters, ordering and space for a directory search in one immutable value;
 * every field defaults to null, so callers name only the criteria they set.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchTag
import com.tencent.cloud.smh.api.model.SearchType

/**
 * Being a data class, two searches with the same fields compare equal, and copy() can derive a
 * changed search without touching the original.
 */
data class InitDirectorySearch(
    val keyword: String? = null,
    val scope: String? = null,
    val type: List<SearchType>? = null,
    val tags: List<SearchTag>? = null,
    val extname: List<String>? = null,
    val creators: List<SearchCreator>? = null,
    val minFileSize: Long? = null,
    val maxFileSize: Long? = null,
    val modificationTimeStart: String? = null,
    val modificationTimeEnd: String? = null,
    val searchBy: SearchByType? = null,
    val accurate: Boolean? = null,
    val orderBy: String? = null,
    val orderByType: OrderDirection? = null,
    val spaceId: String? = null
)
