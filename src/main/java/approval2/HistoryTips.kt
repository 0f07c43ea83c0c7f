package approval2

import app.base.ListItem

/**
 * id is the only field, so the key and the content check both depend only on it.
 */
data class HistoryTips(val id: String) : ListItem {
    override fun getItemKey(): String {
        return id
    }

    override fun getChangePayload(o: ListItem): List<String>? {
        return null
    }

    override fun isSameContent(other: Any?): Boolean {
        return equals(other)
    }

    override fun copyItem(): ListItem {
        return HistoryTips(id)
    }
}
