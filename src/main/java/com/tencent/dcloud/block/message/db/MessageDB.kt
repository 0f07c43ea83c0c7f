/*
 * Room database for stored messages and their contexts; Room generates the implementation, and
 * callers reach both tables through messageDao.
 */
package com.tencent.dcloud.block.message.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.message.db.MessageDao
import com.tencent.dcloud.common.protocol.iblock.message.MessageContext
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage

@Database(
    entities = [SMHMessage::class, MessageContext::class],
    version = 2,
)
abstract class MessageDB : RoomDatabase() {
    abstract fun messageDao(): MessageDao
}
