package app.viewmodel

import app.base.ListItem
import com.tencent.dcloud.common.widget.arch.list.ListFragment

/**
 * List callback: shows the new list in the fragment.
 */
class ListUpdateLambda(private val fragment: ListFragment) : (List<ListItem>) -> Unit {

    /**
     * Replaces the shown content with the given list.
     */
    override fun invoke(items: List<ListItem>) {
        fragment.showContent(items)
    }
}
