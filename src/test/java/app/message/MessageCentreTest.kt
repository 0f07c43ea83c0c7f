/*
 * Tests MessageManager and its DAO against an in-memory Room database, which is new for each test
 * and closed after it. The manager gets the DAO and organization 7 set directly rather than
 * through a login. A helper builds messages whose id sets both the text and the creation time.
 * This lets the tests check ordering, type filtering, scoping by organization, marking read, and
 * the new-message flag.
 */
package app.message

import android.app.Application
import androidx.room.Room
import app.account.MessageManager
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.dcloud.block.message.db.MessageDB
import com.tencent.dcloud.common.protocol.iblock.message.MessageContent
import com.tencent.dcloud.common.protocol.iblock.message.MessageContext
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Message centre (job 67) and its red dot (job 68) over the Room message store, as MessageManager
// opens it for a logged-in user.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageCentreTest {

    /**
     * Room otherwise throws when queried on the main thread, and the Robolectric test thread is
     * the main thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MessageDB::class.java)
        .allowMainThreadQueries().build()

    private val manager = MessageManager().apply {
        messageDao = db.messageDao()
        // Messages built by the helper default to organization 7, so rows of organization 8 must
        // never show through this manager.
        setOrganizationId(7)
    }

    /**
     * The id becomes the day of the month in creationTime, so a larger id is a later time; this
     * forms a valid timestamp only for ids 1 to 9.
     */
    private fun message(id: Long, org: Long = 7, type: MessageType = MessageType.NOTIFICATION) = SMHMessage(
        organizationId = org, messageId = id, title = "t$id", content = "c$id", toUserId = 1, notifiedBy = 2,
        notifiedByNickname = null, notifiedByAvatar = null, type = type, hasRead = false,
        creationTime = "2024-01-0${id}T08:00:00.000Z"
    )

    @After
    fun close() = db.close()

    @Test
    fun allMessagesOfTheOrganizationNewestFirstAndMarkedRead() = runBlocking {
        db.messageDao().insertMessageContent(
            MessageContent(
                MessageContext(messageType = MessageType.ALL, organizationId = 7),
                listOf(message(1), message(3, type = MessageType.ALARM), message(2, org = 8))
            )
        )
        val flow = (manager.getFlow(MessageType.ALL) as SMHResult.Success).value

        // Message 2 belongs to organization 8 and is dropped. Message 3 is later than 1, so it
        // comes first. The ALARM message still shows, since the ALL list is not filtered by type.
        assertEquals(listOf(3L, 1L), flow.first().items.map { it.messageId })

        manager.markMessageHasRead(MessageType.ALL, listOf(1L))
        // Reading the same flow again shows the stored row changed, so marking read writes through
        // to the database.
        assertTrue(flow.first().items.single { it.messageId == 1L }.hasRead)
    }

    @Test
    fun aTypedListHoldsOnlyItsTypeAndAnAllContextWithoutMessagesStillShows() = runBlocking {
        val dao = db.messageDao()
        dao.insertMessageContext(MessageContext(messageType = MessageType.ALL, organizationId = 7))
        // A context with no messages still yields content holding an empty list, not null.
        assertEquals(emptyList<SMHMessage>(), dao.observeMessageContent(7, MessageType.ALL).first()!!.items)

        dao.insertMessageContent(
            MessageContent(
                MessageContext(messageType = MessageType.ALARM, organizationId = 7),
                listOf(message(1), message(2, type = MessageType.ALARM), message(3, org = 8, type = MessageType.ALARM))
            )
        )
        // Of the three rows, 1 is a NOTIFICATION and 3 belongs to organization 8, which leaves
        // only 2.
        assertEquals(listOf(2L), dao.observeMessageContent(7, MessageType.ALARM).first()!!.items.map { it.messageId })

        dao.deleteMessagesByType(7, MessageType.ALARM)
        // Deleting organization 7's ALARM rows removes 2 but leaves 1 in the ALL list.
        assertEquals(listOf(1L), dao.observeMessageContent(7, MessageType.ALL).first()!!.items.map { it.messageId })
    }

    @Test
    fun replacingAllOfOneOrganizationKeepsAnotherOrganizationsMessages() = runBlocking {
        val dao = db.messageDao()
        dao.insertMessageContent(MessageContent(MessageContext(messageType = MessageType.ALL, organizationId = 8), listOf(message(2, org = 8))))
        // The upsert replaces organization 7's ALL content; reading organization 8 afterwards
        // shows the replacement stayed within 7.
        dao.upsertMessageContent(MessageContent(MessageContext(messageType = MessageType.ALL, organizationId = 7), listOf(message(1))))
        assertEquals(listOf(2L), dao.observeMessageContent(8, MessageType.ALL).first()!!.items.map { it.messageId })
    }

    @Test
    fun redDotShowsOnANewMessageAndStaysWhenMarkingReadFails() = runBlocking {
        // onMsgCome raises the flag that onNewMsgComeFlow reports.
        manager.onMsgCome()
        assertTrue(manager.onNewMsgComeFlow().first())
        // Without a logged-in organization nothing is marked and the dot stays.
        manager.setOrganizationId(null)
        assertTrue(manager.markAllMessageHasRead(MessageType.ALL) is SMHResult.Failure)
        assertTrue(manager.onNewMsgComeFlow().first())
    }
}
