/*
 * Predicate that matches collapse and team rows, so that removeIf drops them from a loaded list.
 */
package app.browse.fragment

import app.base.ListItem
import app.collapse.CollapseViewData
import app.collapse.TeamViewData
import java.util.function.Predicate

object ItemTypeFilter : Predicate<ListItem> {

    override fun test(item: ListItem): Boolean {
        return item is CollapseViewData || item is TeamViewData
    }
}
