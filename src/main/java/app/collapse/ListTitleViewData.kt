/*
 * A list title row keyed by its title; content sameness is data-class equality, and no change
 * payload is ever produced.
 */
package app.collapse

import app.base.HeaderItem
import app.base.ListItem

data class ListTitleViewData(
    val title: String
) : HeaderItem {
    override fun copyItem(): ListItem {
        return copy(title = title)
    }

    override val key: String get() {
        return title
    }

    override fun isContentSame(other: Any?): Boolean {
        return this == other
    }

    override fun getChangePayload(other: ListItem): List<String>? {
        return null
    }
}
