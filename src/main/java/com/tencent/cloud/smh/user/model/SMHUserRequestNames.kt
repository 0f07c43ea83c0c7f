/*
 * Declares one module-internal constant naming the LoginOrganization request.
 */
package com.tencent.cloud.smh.user.model

internal const val RequestNameLoginOrganization: String = "LoginOrganization"
