/*
 * Resolves an endpoint for a domain by reading the Location header of the shared user service's
 * response, not its body.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.header

suspend fun getYufuEndpointByDomain(domain: String): String? {
    val response = SMHUserService.shared.getYufuEndpointByDomain(domain)
    return response.header("Location")
}
