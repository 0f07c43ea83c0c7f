/*
 * Handles clicks on a TreeSelectPanel, with the action picked by the mode given at construction.
 * Mode 0 moves the panel's current group up to its parent and shows that parent's children, or
 * only the panel's defaultItem once the top is reached, then reloads the selection. Mode 1
 * snapshots stateById into checkedStates, collects the chosen ids and names, reports them through
 * onSelectionChanged and closes the panel. Any other mode only closes it.
 */
package app.groupselect

import android.view.View
import app.service.AsyncExecutors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActionClickListener(private val owner: TreeSelectPanel, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // 1. 将当前群组切换为其父节点（当前群组为空时结果也为空）
                val parentGroup = owner.currentGroup?.parent
                owner.currentGroup = parentGroup

                // 2. 如果父节点不为空，则刷新列表
                parentGroup?.let { safeParentGroup ->
                    owner.refreshList(safeParentGroup.children)
                }

                // 3. 检查 owner.currentGroup 是否为 null，如果是，则从 defaultItem 加载数据
                if (owner.currentGroup == null) {
                    // At the top level defaultItem must be set, because the non-null assertion
                    // throws here when it is null.
                    val defaultItemList = listOf(owner.defaultItem!!)
                    owner.refreshList(defaultItemList)
                }

                // 4. 启动协程来加载和选择子项
                AsyncExecutors.scope.launch(Dispatchers.Main) {
                    // Dispatchers.Main posts this block, so reloadSelected runs after this click
                    // handler has returned and the list has been refreshed.
                    owner.reloadSelected()
                }
            }
            1 -> {
                // 保存已选择项到checkedStates
                owner.checkedStates.clear()
                owner.stateById.forEach { (id, state) ->
                    owner.checkedStates[id] = state
                }
                // Clearing stateById after the copy leaves checkedStates as the only saved state.
                owner.stateById.clear()

                // 收集选中的ID和名字
                val selectedIds = mutableListOf<String>()
                val selectedNames = mutableListOf<String>()
                
                // 有根节点时，从根节点收集选中项
                owner.defaultItem?.let { owner.collectSelected(it, selectedIds, selectedNames) }
                // 没有根节点时，收集所有状态为1的项
                if (owner.defaultItem == null) {
                    // Only state 1 counts as selected. For example, {a=1, b=0} yields just a.
                    val selectedItems = owner.checkedStates
                        .filterValues { it == 1 }
                    
                    selectedItems.forEach { (id, _) ->
                        selectedIds.add(id)
                        // An id with no matching GroupBean in the adapter gets an empty name,
                        // which keeps selectedNames index-aligned with selectedIds.
                        val name = owner.adapter.items.filterIsInstance<GroupBean>().find { it.id == id }?.name ?: ""
                        selectedNames.add(name)
                    }
                }
                
                // 通知选择完成并更新显示
                owner.onSelectionChanged(selectedIds, selectedNames)
                owner.toggle(false)
            }
            else -> {
                owner.toggle(false)
            }
        }
    }
}
