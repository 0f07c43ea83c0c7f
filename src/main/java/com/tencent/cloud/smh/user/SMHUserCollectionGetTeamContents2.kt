/*
 * Lists a team's contents, turning the optional Boolean flags into the argument values the service
 * call takes.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.TeamContents

suspend fun SMHUserCollection.getTeamContents2(
    organizationId: Long,
    teamId: Long,
    checkPermission: Boolean? = null,
    withPath: Boolean? = null,
    withRecycledFileCount: Boolean? = null,
    checkManagementPermission: Boolean? = null,
    withRecursiveUserCount: Boolean? = null,
): TeamContents {
    // checkPermission becomes an empty string only when true and null otherwise.
    // withRecycledFileCount is always sent, so null and false both give 0. The other three flags
    // keep null as null and map true to 1 and false to 0.
    return withValidUserToken { userToken ->
        SMHUserService.shared
            .getTeamContents(
                organizationId = organizationId,
                teamId = teamId,
                userToken = userToken,
                checkPermission = if (checkPermission == true) "" else null,
                checkManagementPermission = checkManagementPermission?.let { if (it) 1 else 0 },
                withRecursiveUserCount = withRecursiveUserCount?.let { if (it) 1 else 0 },
                withRecycledFileCount = if (withRecycledFileCount == true) 1 else 0,
                withPath = withPath?.let { if (it) 1 else 0 },
            ).data
    }
}
