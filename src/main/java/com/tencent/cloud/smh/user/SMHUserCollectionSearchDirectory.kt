/*
 * Starts a directory search in an organization by packing the keyword, scope, types and optional
 * filters into one request for the shared user service, then unwrapping the reply with getData.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchTag
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.DirectorySearchContents
import com.tencent.cloud.smh.user.model.InitDirectorySearch
import com.tencent.cloud.smh.user.model.SearchByType

/**
 * Only keyword, scope and type are required; every filter defaults to null, so callers name just
 * the ones they need, for example initDirectorySearch(token, 1L, "report", scope, types, extname =
 * listOf("pdf")).
 */
suspend fun SMHUserCollection.initDirectorySearch(
    token: String,
    organizationId: Long,
    keyword: String,
    scope: String,
    type: List<SearchType>,
    tags: List<SearchTag>? = null,
    extname: List<String>? = null,
    creators: List<SearchCreator>? = null,
    minFileSize: Long? = null,
    maxFileSize: Long? = null,
    modificationTimeStart: String? = null,
    modificationTimeEnd: String? = null,
    searchBy: SearchByType? = null,
    accurate: Boolean? = null,
    orderBy: String? = null,
    orderByType: OrderDirection? = null,
    spaceId: String? = null
): DirectorySearchContents {
    // The three list filters are replaced by empty lists when null, so tags = null is sent as tags
    // = emptyList(); the other optional fields are passed through unchanged, nulls included.
    return SMHUserService.shared.initDirectorySearch(
        organizationId = organizationId,
        userToken = token,
        request = InitDirectorySearch(
            keyword = keyword,
            scope = scope,
            type = type,
            tags = tags ?: emptyList(),
            extname = extname ?: emptyList(),
            creators = creators ?: emptyList(),
            minFileSize = minFileSize,
            maxFileSize = maxFileSize,
            modificationTimeStart = modificationTimeStart,
            modificationTimeEnd = modificationTimeEnd,
            searchBy = searchBy,
            accurate = accurate,
            orderBy = orderBy,
            orderByType = orderByType,
            spaceId = spaceId
        )
    ).getData()
}
