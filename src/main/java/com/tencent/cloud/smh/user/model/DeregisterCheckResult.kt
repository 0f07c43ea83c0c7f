/*
 * Carries three nullable flags, each null unless a value is supplied.
 */
package com.tencent.cloud.smh.user.model

data class DeregisterCheckResult(
    val canDeregister: Boolean? = null,
    val hasGroup: Boolean? = null,
    val hasPersonalSpaceFile: Boolean? = null
)
