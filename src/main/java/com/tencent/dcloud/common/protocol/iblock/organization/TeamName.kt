/*
 * Wraps a single team name string, kept intact under code shrinking.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import androidx.annotation.Keep

@Keep
data class TeamName(val name : String)
