package approval2

import app.base.ListItem

/**
 * id is the only field, so itemKey and isSameAs both depend only on it.
 */
data class HistoryTips(val id: String) : ListItem {
    override fun itemKey(): String {
        return id
    }

    override fun changes(o: ListItem): MutableList<String>? {
        return null
    }

    override fun isSameAs(other: Any?): Boolean {
        return equals(other)
    }

    override fun duplicate(): ListItem {
        return HistoryTips(id)
    }
}
