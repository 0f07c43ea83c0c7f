/*
 * Holds the state of a collapse header row; its key joins expandText and shrinkText, so two
 * headers with the same texts share a key.
 */
package app.collapse

import app.base.HeaderItem
import app.base.ListItem

data class CollapseViewData(val expandText: String,
                            val shrinkText: String,
                            var isCollapse: Boolean = false,
                            var isEnabled: Boolean = true,
                            var tipsText: String = "") : HeaderItem {

    override val key: String get() {
        return expandText + shrinkText
    }

    override fun copyItem(): ListItem {
        // The data-class copy keeps every constructor field, including the mutable isCollapse,
        // isEnabled and tipsText.
        return copy(expandText = expandText)
    }

    override fun isContentSame(other: Any?): Boolean {
        return this == other
    }

    override fun getChangePayload(other: ListItem): List<String>? {
        return null
    }
}
