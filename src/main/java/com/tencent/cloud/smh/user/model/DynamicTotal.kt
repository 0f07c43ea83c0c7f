/*
 * Holds a Long value paired with a Relation in an immutable data class.
 */
package com.tencent.cloud.smh.user.model

data class DynamicTotal(
    val value: Long,
    val relation: Relation
)
