/*
 * Drives a tree picker for groups: it fetches levels through injected loaders, keeps each group's
 * select state, and redraws the current level into the adapter with a count label per row. Two
 * state maps are kept: stateById holds the pending choices being made, and checkedStates holds
 * confirmed ones. toggle resets the pending map from the confirmed one each time visibility
 * changes. currentGroup tracks navigation, with null meaning the top level, and suspending reloads
 * re-check it before redrawing so a late result does not replace a level the user has left.
 */
package app.groupselect

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialog.isViewVisible
import app.dialog.setVisibleIf
import app.service.AsyncExecutors
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Select states per group id: 0 = unchecked, 1 = checked, 2 = some children checked.
class TreeSelectPanel {
    lateinit var rootView: ViewGroup
    var currentGroup: GroupBean? = null
    val adapter = GroupAdapter()
    /**
     * Confirmed states keyed by group id; collectSelected and toggle read from this map.
     */
    val checkedStates = mutableMapOf<String, Int>()
    /**
     * Pending states; refreshList copies them into each row's selectType, using 0 for ids it has
     * not seen.
     */
    val stateById = mutableMapOf<String, Int>()

    var enabled = false
    var enterpriseMode = false
    var defaultItem: GroupBean? = null
    var dirty = false

    var onSelectionChanged: (ids: List<String>, names: List<String>) -> Unit = { _, _ -> }
    var onVisibilityChanged: (visible: Boolean) -> Unit = {}

    /**
     * Given a group's teamId, returns that group's children; loadRootGroups passes -1 to get the
     * top level.
     */
    var childrenLoader: suspend (parentId: Long) -> List<GroupBean> = { _ -> emptyList() }

    var singleItemLoader: (suspend (id: Long) -> GroupBean)? = null

    private val isVisible get() = isViewVisible(rootView)

    /**
     * Fetches children once, only when the node reports some but has none cached, and a
     * pending-checked parent passes state 1 to each new child in both maps. It then shows the
     * children and launches reloadSelected on the main dispatcher without waiting for it.
     */
    suspend fun loadChildren(node: GroupBean) {
        if (node.childCount > 0 && node.children.size == 0) {
            val children = childrenLoader(node.teamId)
            children.forEach { it.parent = node }
            node.children.addAll(children)
            if (stateById[node.id] == 1) {
                node.children.forEach {
                    stateById[it.id] = 1
                    checkedStates[it.id] = 1
                }
            }
        }
        refreshList(node.children)
        AsyncExecutors.scope.launch(Dispatchers.Main) {
            reloadSelected()
        }
    }

    /**
     * Walks depth-first by confirmed state: a checked node stands for its whole subtree, so its
     * descendants are skipped. For example, a checked A with children B and C yields only A.
     */
    fun collectSelected(node: GroupBean, ids: MutableList<String>, names: MutableList<String>) {
        if (checkedStates[node.id] == 1) {
            ids.add(node.id)
            names.add(node.name)
        } else {
            node.children.forEach { collectSelected(it, ids, names) }
        }
    }

    /**
     * Gives an empty label when the group has no recycled files. A fully selected row outside
     * enterprise mode reads n/n. Other rows show countSelected over the total, e.g. 3/10 in blue,
     * or just 10 when the count is 0. The count is forced to 0 only when both currentGroup and
     * defaultItem are null.
     */
    fun buildLabel(item: GroupBean): SpannableString {
        if (item.recycledFileCount == 0) return SpannableString("")
        val text: SpannableString
        if (enterpriseMode || item.selectType != 1) {
            var count = if (currentGroup == null) null else countSelected(item)
            if (count == null) {
                count = if (defaultItem == null) 0 else countSelected(item)
            }
            if (count == 0) {
                text = SpannableString("" + item.recycledFileCount)
            } else {
                text = SpannableString("$count/${item.recycledFileCount}")
                text.setSpan(
                    ForegroundColorSpan(rootView.resources.getColor(R.color.font_blue)),
                    0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            val count = item.recycledFileCount
            text = SpannableString("$count/$count")
            text.setSpan(
                ForegroundColorSpan(rootView.resources.getColor(R.color.font_blue)),
                0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return text
    }

    /**
     * Sums recycled files under the selection: a checked group gives its whole count, and a
     * partial one adds its children's results recursively. State 0 or any other value gives 0.
     */
    fun countSelected(item: GroupBean): Int {
        var count = 0
        when (item.selectType) {
            0 -> { count = 0 }
            1 -> { count = item.recycledFileCount }
            2 -> {
                for (child in item.children) {
                    count += countSelected(child)
                }
            }
        }
        return count
    }

    /**
     * Replaces the adapter contents with this level, stamping pending state and a label onto each
     * row before notifying. It then shows the back button only inside a group and titles the
     * header with the group name or a top-level title.
     */
    fun refreshList(list: List<GroupBean>) {
        adapter.items.clear()
        adapter.items.addAll(list.map { item ->
            item.selectType = stateById[item.id] ?: 0
            item.countState = buildLabel(item)
            item
        })
        adapter.notifyDataSetChanged()

        rootView.findViewById<ImageView>(R.id.ivBack).setVisibleIf(currentGroup != null)

        val group = currentGroup
        if (group != null) {
            rootView.findViewById<android.widget.TextView>(R.id.tvGroupName).text = group.name
        } else {
            rootView.findViewById<android.widget.TextView>(R.id.tvGroupName).text =
                if (enterpriseMode)
                    ResourcesUtils.getString(R.string.config_space_enterprise)
                else "协作空间"
        }
    }

    /**
     * Sets pending state for every descendant but not the node itself, and leaves checkedStates
     * untouched.
     */
    fun setChildrenChecked(node: GroupBean, checked: Boolean) {
        node.children.forEach {
            it.selectType = if (checked) 1 else 0
            stateById[it.id] = if (checked) 1 else 0
            setChildrenChecked(it, checked)
        }
    }

    /**
     * Recomputes each ancestor from its children's pending states, all the way up to the root;
     * only children in state 1 count. For example, 2 of 3 checked gives 2, 3 of 3 gives 1, and
     * none gives 0.
     */
    fun updateParentState(node: GroupBean, recursive: Boolean) {
        node.parent?.let { parent ->
            val totalWithState = parent.children.count {
                stateById[it.id] == 1
            }
            val newState = when {
                totalWithState == 0 -> 0
                totalWithState != parent.children.size -> 2
                else -> 1
            }
            stateById[parent.id] = newState
            updateParentState(parent, recursive)
        }
    }

    /**
     * Does nothing while disabled; a null argument flips visibility, showing the view only if it
     * was GONE.
     */
    fun toggle(show: Boolean?) {
        if (!enabled) return
        if (show == null) {
            rootView.setVisibleIf(rootView.visibility == View.GONE)
        } else {
            rootView.setVisibleIf(show)
        }
        onVisibilityChanged(isVisible)
        // Unconfirmed changes are dropped: pending states restart from the confirmed ones.
        stateById.clear()
        for ((key, value) in checkedStates) {
            stateById[key] = value
        }
        // Once hidden in enterprise mode, the list is redrawn from the restored states, using the
        // current group's children or else the default item.
        if (rootView.visibility == View.GONE && enterpriseMode) {
            currentGroup?.let { refreshList(it.children) } ?: defaultItem?.let { refreshList(listOf(it)) }
        }
    }

    /**
     * Fetches the top level and shows it through refreshList, which sets each row's final
     * selectType and label.
     */
    suspend fun loadRootGroups() {
        // -1 asks the loader for the top level.
        val list = childrenLoader(-1L)
        list.map {
            it.selectType = stateById[it.id] ?: 1
            it.countState = buildLabel(it)
        }
        refreshList(list)
    }

    /**
     * Refreshes file counts for what is on screen: the roots outside enterprise mode, the default
     * item at the top level, and otherwise the current group's children.
     */
    suspend fun reloadSelected() {
        if (!enabled) return
        if (!enterpriseMode) {
            loadRootGroups()
            return
        }
        val group = currentGroup
        if (group == null) {
            refreshDefaultItem()
            return
        }
        val latest = childrenLoader(group.teamId)
        // Copies only the new count onto cached children matched by id, keeping their loaded
        // subtrees and states; children missing from the result keep their old counts.
        group.children.forEachIndexed { _, child ->
            val match = latest.firstOrNull { it.id == child.id }
            if (match != null) {
                child.recycledFileCount = match.recycledFileCount
                child.countState = buildLabel(child)
            }
        }
        if (currentGroup != null) {
            synchronized(adapter.items) {
                // The user may have navigated while the fetch was suspended, so only the group
                // still shown is redrawn.
                if (currentGroup == group) {
                    refreshList(group.children)
                }
            }
        }
    }

    /**
     * Reloads the default item by its teamId and redraws it only if the view is still at the top
     * level; nothing happens without a default item or a loader.
     */
    suspend fun refreshDefaultItem() {
        val item = defaultItem ?: return
        val loaded = singleItemLoader?.invoke(item.teamId) ?: return
        item.recycledFileCount = loaded.recycledFileCount
        item.countState = buildLabel(item)
        synchronized(adapter.items) {
            if (currentGroup == null) {
                refreshList(listOf(item))
            }
        }
    }
}
