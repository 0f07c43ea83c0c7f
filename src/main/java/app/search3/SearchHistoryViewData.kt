/*
 * Wraps a SearchMediaHistory as a list item. Its key is the history id, and both equality and
 * content matching defer to the wrapped history.
 */
package app.search3

import app.base.ListItem
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory

class SearchHistoryViewData(
    var searchHistory: SearchMediaHistory,
) : ListItem {
    override fun copy(): ListItem {
        // Makes a new wrapper around the same history object; the history itself is not
        // duplicated.
        return SearchHistoryViewData(searchHistory = this.searchHistory)
    }

    override val key: String get() {
        return searchHistory.id.toString()
    }

    override fun diff(o: ListItem): List<String>? = null
    override fun matchesContent(o: Any?): Boolean {
        // Two items match only when their histories are equal, so a changed history with the same
        // id counts as a content change.
        return equals(o)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchHistoryViewData) return false

        if (this.searchHistory != other.searchHistory) return false

        return true
    }

    override fun hashCode(): Int {
        return searchHistory.hashCode()
    }

    override fun toString(): String {
        return "SearchHistoryViewData(searchHistory=$searchHistory)"
    }
}
