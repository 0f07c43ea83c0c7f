/*
 * A sample list row whose key is its id; copyItem returns a copy, and diffFields reports no
 * changed fields.
 */
package app.list

import app.base.ListItem

data class UserInfo(
    var id: String,
    var name: String,
) : ListItem {
    override val key: String get() = id


    override fun copyItem(): ListItem = copy(id = id)

    override fun diffFields(o: ListItem): List<String> {
        return emptyList()
    }
}
