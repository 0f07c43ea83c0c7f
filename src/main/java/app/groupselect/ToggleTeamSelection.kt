/*
 * Toggles a group's selection on the host panel: it flips the entry in stateById, pushes the new
 * state down to children and up to parents, then copies it onto the matching adapter item and
 * redraws that row. When unselected, the item's count label shows the recycled file count. When
 * selected, a group with children shows that count twice in font_blue.
 */
package app.groupselect

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.tencent.cofile.R

private const val STATE_UNSELECTED = 0
private const val STATE_SELECTED = 1

class ToggleTeamSelection(private val host: TreeSelectPanel) : Function2<GroupBean, Int, Unit> {
    override fun invoke(item: GroupBean, position: Int) {
        // Missing entries count as unselected; any other state flips to selected
        val currentState = host.stateById[item.id] ?: STATE_UNSELECTED
        val newState = if (currentState == STATE_SELECTED) {
            STATE_UNSELECTED
        } else {
            STATE_SELECTED
        }

        host.stateById[item.id] = newState
        host.setChildrenChecked(item, newState == STATE_SELECTED)
        host.updateParentState(item, newState == STATE_SELECTED)

        // Matched by id in the adapter's list, not taken from item; with no match only stateById
        // and the tree helpers change.
        val node = host.adapter.items.filterIsInstance<GroupBean>().firstOrNull { it.id == item.id }
        if (node != null) {
            node.selectType = newState
        }
        // A selected node whose childCount is 0 keeps the countState it already had.
        if (node != null && node.selectType == STATE_UNSELECTED) {
            node.countState = SpannableString("${node.recycledFileCount}")
        } else if (node != null && node.selectType == STATE_SELECTED && node.childCount != 0) {
            // For recycledFileCount 7 the label reads 7/7.
            val countStr = "${node.recycledFileCount}/${node.recycledFileCount}"
            val text = SpannableString(countStr)
            val color = host.rootView.resources.getColor(R.color.font_blue)
            text.setSpan(
                ForegroundColorSpan(color),
                0,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            node.countState = text
        }
        host.adapter.notifyItemChanged(position)
    }
}
