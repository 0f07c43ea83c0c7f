/*
 * Resolves an endpoint for a tenant name by reading the Location header of the shared user
 * service's response, not its body.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.header

suspend fun getYufuEndpointByTenant(tenantName: String): String? {
    val response = SMHUserService.shared.getYufuEndpointByTenant(tenantName)
    return response.header("Location")
}
