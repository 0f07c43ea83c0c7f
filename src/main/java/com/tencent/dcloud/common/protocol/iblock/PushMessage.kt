/*
 * Immutable push payload: an integer type plus title and content text.
 */
package com.tencent.dcloud.common.protocol.iblock

data class PushMessage(
    val type: Int,
    val title: String,
    val content: String,
)
