/*
 * Returns a suspend closure that fetches one group with the caller's token and rewrites its
 * owner's avatar via httpsPrefix.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cloud.smh.user.model.httpsPrefix

internal fun smhUserCollectionGetGroup(organizationId: Long, groupId: Long): suspend (String) -> GroupContent = { token ->
    SMHUserService.shared.getGroup(organizationId, groupId, token).getData().also {
        // When owner is null, the safe call skips the assignment entirely.
        it.owner?.avatar = it.owner?.avatar.httpsPrefix()
    }
}
