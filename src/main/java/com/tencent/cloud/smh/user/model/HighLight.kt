/*
 * Holds optional highlighted name and file-content fragments, each null when absent.
 */
package com.tencent.cloud.smh.user.model

data class HighLight(
    val name: List<String>? = null,
    val fileContent: List<String>? = null
)
