/*
 * Groups DynamicContent entries by date, then by name, beside a total count; each list may be
 * null.
 */
package com.tencent.cloud.smh.user.model

data class WorkbenchDynamicResult(
    val totalNum: Long,
    val contents: List<Contents>? = null
) {
    data class Contents(
        val date: String,
        val list: List<Details>? = null
    ) {
        data class Details(
            val name: String,
            val details: List<DynamicContent>? = null
        )
    }
}
