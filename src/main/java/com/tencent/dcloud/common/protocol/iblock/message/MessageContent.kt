package com.tencent.dcloud.common.protocol.iblock.message

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills items with every SMHMessage whose type equals context.message_type; MessageDaoImpl
 * keeps those of the context's organization.
 */
@Keep
data class MessageContent(
    @Embedded
    val context: MessageContext,

    @Relation(parentColumn = "message_type", entityColumn = "type")
    val items: List<SMHMessage>,
)
