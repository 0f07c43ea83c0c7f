/*
 * Carries an optional spaceOrgId that stays null unless the caller passes one.
 */
package com.tencent.cloud.smh.user.model

data class GetSpaceIdentityRequest(
    val spaceOrgId: Long? = null
)
