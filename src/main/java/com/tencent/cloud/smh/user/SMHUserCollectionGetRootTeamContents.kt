/*
 * Fetches the root-level team contents of an organization and turns the Boolean options into the
 * string and integer flags that the service call takes.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.TeamContents

internal suspend fun fetchRootTeamContents(
    checkPermission: Boolean?,
    withPath: Boolean?,
    withRecycledFileCount: Boolean?,
    checkManagementPermission: Boolean?,
    withRecursiveUserCount: Boolean?,
    organizationId: Long,
    token: String
): TeamContents {
    // The arguments are reordered, with organizationId first, token last and the flags in the
    // service's order.
    return SMHUserService.shared.getRootTeamContents(
        organizationId,
        if(checkPermission ?: false) "" else null,
        checkManagementPermission?.let { if (it) 1 else 0 },
        withRecursiveUserCount?.let { if (it) 1 else 0 },
        if (withRecycledFileCount ?: false) 1 else 0,
        withPath?.let { if (it) 1 else 0 },
        token
    ).getData()
}
