/*
 * Row model for the search entry, identified only by its integer id, which is also its diff key as
 * a string; content is compared by data-class equality.
 */
package app.cooperation2

import app.base.ListItem

data class GroupSearchViewData(
    val id: Int,

    ) : ListItem {

    override fun getItemKey(): String {
        return id.toString()
    }

    override fun getChangePayload(other: ListItem): List<String>? {
        return null
    }

    override fun isContentSame(other: Any?): Boolean {
        return other == this
    }

    override fun copy(): ListItem {
        return GroupSearchViewData(
            id = id,
        )
    }
}
