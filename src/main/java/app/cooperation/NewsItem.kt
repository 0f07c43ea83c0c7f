/*
 * Row model for the news list, keyed by its id; a null isTeam leaves the path label without an
 * icon.
 */
package app.cooperation

import app.base.ListItem

data class NewsItem(
    val id: String,
    val img: String,
    val name: String,
    val desc: String,
    val fileDrawableRes: Int,
    val fileItem: String,
    val time: String,
    val path: String,
    val isTeam: Boolean?
) : ListItem {
    override val key: String get() = id

    override fun deepCopy(): ListItem = copy(id = id)
}
