/*
 * Base list item carrying selection state for list diffing: equality, hashing and content matching
 * compare only the visible, selected and disabled flags, and diff names which of those changed as
 * payload keys.
 */
package app.base

/**
 * 可选择的列表项
 */
abstract class SelectableItem : ListItem {

    var visible = false
    var selected = false
    var loading = false
    var disabled = false
    /**
     * count and loading take no part in equality, hashing or diff, so changing only them reports
     * no change.
     */
    var count = 0

    override fun diff(o: ListItem): List<String>? {
        if (o is SelectableItem) {
            val changedKeys = mutableListOf<String>()
            if (this.visible != o.visible) {
                changedKeys.add("selectVisible")
            }
            if (this.selected != o.selected) {
                changedKeys.add("isSelected")
            }
            if (this.disabled != o.disabled) {
                changedKeys.add("selectDisable")
            }
            if (changedKeys.isNotEmpty()) {
                return changedKeys
            }
        }
        // Null means no payload: either the other item is not selectable or none of the three
        // flags differ.
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectableItem) return false

        if (this.visible != other.visible) return false
        if (this.selected != other.selected) return false
        if (this.disabled != other.disabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = visible.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + disabled.hashCode()
        return result
    }

    override fun matchesContent(o: Any?): Boolean {
        return equals(o)
    }
}
