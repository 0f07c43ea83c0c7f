/*
 * A selectable team row keyed by its id; content comparison adds the inherited selected flag,
 * which data-class equality over the constructor fields does not cover.
 */
package app.collapse

import app.base.ListItem
import app.base.SelectableItem

/**
 * 团队列表项
 */
data class TeamViewData(
    val id: Long,
    val name: String,
    val icon: String,
    val childCount: Int,
    val recycledFileCount: Int,
    val path: String,
    val spaceId: String
) : SelectableItem() {

    override fun isContentSame(other: Any?): Boolean {
        return this == other && selected == (other as? TeamViewData)?.selected
    }

    // The copy also carries over the selection state of the base item
    override fun copyItem(): ListItem {
        val item = copy(id = id)
        // The base-class flags are not constructor properties, so copy() leaves them out and they
        // are set by hand.
        item.disabled = disabled
        item.visible = visible
        item.selected = selected
        return item
    }

    override val key: String get() {
        return "$id"
    }

    override fun getChangePayload(other: ListItem): List<String>? {
        return null
    }
}
