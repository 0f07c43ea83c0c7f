/*
 * Reports only whether a personal space exists, as a required Boolean flag.
 */
package com.tencent.cloud.smh.user.model

data class GetSpacesResponse(
    val hasPersonalSpace: Boolean
)
