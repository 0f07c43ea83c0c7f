/*
 * Outcome of an application: its number, plus the paths that succeeded and those that failed.
 */
package com.tencent.cloud.smh.user.model

data class ApplyDirectoryAuthorityResult(
    val applyNo: String,
    val failedItems: List<ApplyDirectoryAuthorityResultItem>,
    val successItems: List<ApplyDirectoryAuthorityResultItem>,
)
