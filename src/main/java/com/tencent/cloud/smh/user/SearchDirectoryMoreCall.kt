/*
 * Requests more results for the search with the given searchId in a space, starting at marker, and
 * returns the search contents from data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.DirectorySearchContents
import com.tencent.cloud.smh.user.model.SearchByType

internal suspend fun searchDirectoryMoreCall(
    token: String,
    organizationId: Long,
    searchId: String,
    marker: Long,
    spaceId: String,
    searchBy: SearchByType?
): DirectorySearchContents{
    // searchBy may be null and is forwarded unchanged; positional order puts the token last.
    return SMHUserService.shared.searchDirectoryMore(organizationId, searchId, marker, spaceId ,searchBy, token).data
}
