/*
 * Header list item holding select-all state and a count. Its key is its type, so headers of the
 * same type share a key, and diffFields reports no changed fields.
 */
package sharing.member

import app.base.ListItem

data class TitleBean(
    val type: Int = 0,
    var enableSelect: Boolean = true,
    var selectAll: Boolean = false,
    var count: Int = 0,
) : ListItem {
    override fun key(): String {
        return type.toString()
    }

    override fun diffFields(any: ListItem): MutableList<String> {
        return mutableListOf()
    }

    override fun matches(any: Any?): Boolean {
        // Matching uses data-class equality, so all four fields must be equal.
        return this == any
    }

    override fun copy(): ListItem {
        // Calls the generated data-class copy with the current values.
        return copy(type, enableSelect, selectAll, count)
    }
}
