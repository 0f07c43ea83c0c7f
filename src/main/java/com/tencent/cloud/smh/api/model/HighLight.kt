/*
 * Carries a single name field that holds a list of strings.
 */
package com.tencent.cloud.smh.api.model

data class HighLight(
    val name: List<String>
)
