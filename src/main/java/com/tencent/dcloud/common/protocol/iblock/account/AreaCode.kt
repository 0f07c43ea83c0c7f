/*
 * Immutable area-code entry with pin, name and code; marked NoCache.
 */
package com.tencent.dcloud.common.protocol.iblock.account

import com.tencent.dcloud.common.protocol.NoCache

data class AreaCode(
    val pin: String,
    val name: String,
    val code: String,
) : NoCache
