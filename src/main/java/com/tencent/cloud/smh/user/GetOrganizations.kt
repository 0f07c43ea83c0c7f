/*
 * Lists the caller's organizations, running addHttpsPrefix on each one in place before returning
 * the same list.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.Organization

suspend fun getOrganizations(
    token: String
): List<Organization> {
    return SMHUserService.shared.getOrganizations(
        userToken = token
    ).getData().also { it.forEach { organization -> organization.addHttpsPrefix() } }
}
