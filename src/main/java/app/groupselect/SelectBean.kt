package app.groupselect

import app.base.ListItem

/**
 * List item holding only a select-all flag. Its id text is that flag, and isSameContent is false
 * even for an equal copy.
 */
data class SelectBean(var selectAll: Boolean) : ListItem {

    override fun copyItem(): ListItem = SelectBean(selectAll)

    override fun getIdText() = selectAll.toString()

    override fun diff(o: ListItem): List<String> = emptyList()

    override fun isSameContent(o: Any?): Boolean {
        return false
    }

}
