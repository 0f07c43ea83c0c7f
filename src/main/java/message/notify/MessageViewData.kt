package message.notify

import android.os.Parcelable
import app.base.ListItem
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MessageViewData(
    var message: SMHMessage
) : ListItem, Parcelable {
    /**
     * Keyed by message id, so two items with the same id get the same key.
     */
    override val key: String
        get() = message.messageId.toString()

    override fun diff(other: ListItem): List<String>? {
        return null
    }

    /**
     * The copy shares the same SMHMessage instance rather than a duplicate of it.
     */
    override fun copy(): ListItem {
        return MessageViewData(message)
    }

    override fun matches(other: Any?): Boolean {
        return this.equals(other)
    }
}
