/*
 * Carries an event id and a success flag, defaulting to zero and false.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

data class AddMemberEvent(
    val eventId: Int = 0,
    val result: Boolean = false
)
