/*
 * Event holding a type code and optional TeamUser list, marked NoCache.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import com.tencent.dcloud.common.protocol.NoCache

class TeamUserEvent(
    val type: Int = 0,
    val users: List<TeamUser>? = null
) : NoCache
