/*
 * Base list fragment that adds a multi-selection mode on top of ListFragment. Selection state
 * lives on the SelectableItem objects in the adapter, alongside a running count and an ordered key
 * list. Changes arrive from item taps on BaseSelectAdapter delegates or from the toolbar's
 * select-all control, go through toggleItem, selectAll or deselectAll, and each one ends in
 * updateSelectionCount, which refreshes the toolbar, the action bar and the onSelectionChanged
 * hook. Subclasses react through the open hooks. bindViews must run before any call that touches
 * multiSelectActionBar, because that field is lateinit.
 */
package com.tencent.dcloud.common.widget.arch.list

import android.view.View
import androidx.annotation.LayoutRes
import app.base.ListItem
import app.base.SelectableItem
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.dcloud.common.widget.view.MultiSelectActionBar
import app.dialog.setGone
import app.dialog.setVisible
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.files2.showToastText
import java.util.LinkedList

/**
 * 多选框页面基类
 */
abstract class MultiSelectFragment(@LayoutRes val layoutId2: Int) : ListFragment(layoutId2) {

    var selectMode: Boolean = false
        private set

    /**
     * Running count of checked items: toggleItem and selectAll change it step by step, and
     * onDataCountChanged recounts it from the adapter.
     */
    var selectedCount = 0
    var allChecked = false
    var listener: SelectModeListener? = null
    /**
     * When true, the page stays in selection mode: it enters select mode during initData, keeps
     * its selection across setSelectMode, and back is not intercepted.
     */
    var selectAllMode = false
    /**
     * Toolbar slot (1 to 3) that shows the multi-select icon; 0 means no slot, so
     * onDataCountChanged changes no drawable.
     */
    var actionIndex = 0
    /**
     * Turns on the 200-item cap in selectAll and toggleItem; limitMessage is the toast shown when
     * the cap is hit.
     */
    var limitEnabled = false
    var limitMessage: String = ""
    lateinit var multiSelectActionBar: MultiSelectActionBar

    open val toolbar: CosToolbar
        get() = cosToolbar

    /**
     * Keys in the order they were selected; deselectAll and exitSelectMode clear it.
     */
    val selectedKeys = mutableListOf<Any>()

    /**
     * Recounts the selection after the list changes, then shows the multi-select icon in the
     * recorded slot only while at least one enabled selectable item exists, and blanks it
     * otherwise.
     */
    override fun onDataCountChanged(size: Int) {
        selectedCount = getCheckedItems().size
        updateSelectionCount(selectedCount)
        if (getSelectableItems(adapter.items).isEmpty()) {
            when (actionIndex) {
                1 -> toolbar.setAction1Drawable(0)
                2 -> toolbar.setAction2Drawable(0)
                3 -> toolbar.setAction3Drawable(0)
            }
        } else {
            when (actionIndex) {
                1 -> toolbar.setAction1Drawable(R.drawable.multi_select)
                2 -> toolbar.setAction2Drawable(R.drawable.multi_select)
                3 -> toolbar.setAction3Drawable(R.drawable.multi_select)
            }
        }
    }

    /**
     * In either select mode, every SelectableItem is marked visible in place before being copied
     * to a new list, so newly loaded rows show their checkbox; outside select mode the input list
     * is returned unchanged.
     */
    override fun transformData(data: List<ListItem>): List<ListItem> {
        if (selectAllMode || selectMode) {
            val result = ArrayList<ListItem>(data.size)
            data.forEach {
                if (it is SelectableItem) {
                    it.visible = true
                }
                result.add(it)
            }
            return result
        } else {
            return data
        }
    }

    /**
     * Outside selectAllMode, pull-to-refresh and firstLoad are turned off while selecting and
     * restored on exit, and every enabled item is reset to unselected with visibility matching the
     * mode. Loading and refreshing are stopped in both cases.
     */
    fun setSelectMode(enabled: Boolean) {
        if (!selectAllMode) {
            firstLoad = !enabled
            setRefreshEnabled(!enabled)
        }
        loading = false
        setRefreshing(false)
        selectMode = enabled
        if (!selectAllMode) {
            //非全选模式时重置选中状态
            selectedCount = 0
            getSelectableItems(adapter.items).forEach {
                if (!it.disabled) {
                    it.visible = enabled
                    it.selected = false
                }
            }
            adapter.notifyDataSetChanged()
            updateSelectionCount(0)
        }
    }

    /**
     * Returns only SelectableItem entries that are not disabled, in list order; every count and
     * bulk operation here uses this subset.
     */
    fun getSelectableItems(data: List<*>): List<SelectableItem> {
        return data.filterIsInstance<SelectableItem>().filter { !it.disabled }
    }

    /**
     * Checked subset of the selectable items, in adapter order.
     */
    fun getCheckedItems(): List<SelectableItem> {
        val items = LinkedList<SelectableItem>()
        getSelectableItems(adapter.items).forEach {
            if (it.selected) {
                items.add(it)
            }
        }
        return items
    }

    /**
     * Finds the toolbar slot currently showing the multi-select icon, records it in actionIndex
     * and blanks it; onDataCountChanged later restores it only if there is something to select. If
     * several slots show the icon, the highest-numbered one is kept.
     */
    fun syncActionDrawables() {
        if (toolbar.action1DrawableId == R.drawable.multi_select && actionIndex != 1) {
            actionIndex = 1
            toolbar.setAction1Drawable(0)
        }
        if (toolbar.action2DrawableId == R.drawable.multi_select && actionIndex != 2) {
            actionIndex = 2
            toolbar.setAction2Drawable(0)
        }
        if (toolbar.action3DrawableId == R.drawable.multi_select && actionIndex != 3) {
            actionIndex = 3
            toolbar.setAction3Drawable(0)
        }
    }

    /**
     * Selects every unselected item, trimmed to the cap when the limit is on. Example: with 150
     * already selected and 100 more unselected, 100 > 50, so a toast is shown and only the first
     * 50 are added, giving 200. At exactly 200 it returns without a toast.
     */
    fun selectAll() {
        if (!selectMode) {
            return
        }
        val items = getSelectableItems(adapter.items)
        val willSelectItems = items.filter { !it.selected }.let {
            val size = it.size
            // 限制模式下最多选中 200 项
            if (limitEnabled && size > 200 - selectedCount) {
                if (selectedCount == 200) {
                    return
                }
                context?.let { ctx -> ctx.showToastText(limitMessage) }
                // When nothing was selected before, the kept items are the first ones in the list,
                // so the list scrolls to the top to show them.
                if (selectedCount == 0) {
                    recyclerView.scrollToPosition(0)
                }
                it.subList(0, 200 - selectedCount)
            } else {
                it
            }
        }
        // This batch's keys follow those of the items selected before.
        willSelectItems.forEach {
            if (!it.disabled) {
                selectedKeys.add(it.key)
                it.visible = true
                it.selected = true
            }
        }
        adapter.notifyDataSetChanged()
        selectedCount += willSelectItems.size
        updateSelectionCount(selectedCount)
        onItemsAdded(willSelectItems)
    }

    /**
     * Selecting is refused once 200 are checked with the limit on; if the fragment has no context
     * at that point, it returns without a toast.
     */
    fun toggleItem(viewData: SelectableItem) {
        val selected = viewData.selected
        if (!selected && limitEnabled && selectedCount >= 200) {
            (context ?: return).showToastText(limitMessage)
            return
        }
        if (selected) {
            selectedCount--
        } else {
            selectedCount++
        }
        viewData.selected = !selected
        if (viewData.selected) {
            selectedKeys.add(viewData.key)
        } else {
            // Removes the first matching key only.
            selectedKeys.remove(viewData.key)
        }
        adapter.notifyItemUpdated(viewData)
        updateSelectionCount(selectedCount)
        if (viewData.selected) {
            onItemsAdded(listOf(viewData))
        } else {
            onItemsRemoved(listOf(viewData))
        }
    }

    /**
     * Clears every enabled item but leaves checkboxes visible. onItemsRemoved receives all
     * selectable items, not just the ones that were checked.
     */
    fun deselectAll() {
        if (!selectMode) {
            return
        }
        val source = getSelectableItems(adapter.items)
        selectedKeys.clear()
        source.forEach {
            if (!it.disabled) {
                it.visible = true
                it.selected = false
            }
        }
        adapter.notifyDataSetChanged()
        selectedCount = 0
        updateSelectionCount(0)
        onItemsRemoved(source)
    }

    /**
     * Called with the checked items before exitSelectMode clears them.
     */
    open fun onActionSelected(action: String, items: List<SelectableItem>) {

    }

    open fun onItemsRemoved(items: List<SelectableItem>) {

    }

    open fun onItemsAdded(items: List<SelectableItem>) {

    }

    open fun onSelectionChanged(items: List<SelectableItem>) {

    }

    /**
     * Order: keys and item state are reset first, then the toolbar and action bar are hidden, and
     * only then is the listener notified.
     */
    fun exitSelectMode() {
        selectedKeys.clear()
        setSelectMode(false)
        toolbar.setTitleAndSelectVisible(false)
        multiSelectActionBar.setGone()
        notifySelectModeChanged(false)
    }

    open fun notifySelectModeChanged(enabled: Boolean) {
        listener?.onSelectModeChanged(enabled)
    }

    /**
     * allChecked compares against the enabled selectable count, so an empty list with count 0
     * counts as all checked. Actions are enabled only when count is above 0.
     */
    fun updateSelectionCount(count: Int) {
        val size = getSelectableItems(adapter.items).size
        allChecked = size == count
        toolbar.updateSelectState(size, count)
        multiSelectActionBar.setAllEnabled(count > 0)
        onSelectionChanged(getCheckedItems())
    }

    /**
     * Mirror of exitSelectMode: selection is reset first, then the toolbar, select controls and
     * action bar are shown and the listener is notified.
     */
    fun enterSelectMode() {
        setSelectMode(true)
        toolbar.setVisible()
        toolbar.setTitleAndSelectVisible(true)
        multiSelectActionBar.setVisible()
        notifySelectModeChanged(true)
    }

    final override val contentLayoutId: Int get() = layoutId2

    override fun initData() {
        super.initData()
        syncActionDrawables()
        if (selectAllMode) {
            enterSelectMode()
        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        syncActionDrawables()
        // The toolbar checkbox maps to selectAll or deselectAll, and its cancel button behaves
        // like back.
        toolbar.setListenerSelect(object : CosToolbar.SelectListener {
            override fun onSelectModeChanged(selected: Boolean) {
                if (selected) {
                    selectAll()
                } else {
                    deselectAll()
                }
            }

            override fun onSelectCancelClick() {
                onBackPressed()
            }
        })
        // Every registered item type whose delegate is a BaseSelectAdapter gets a listener: a tap
        // enters select mode first if needed, then toggles that item.
        repeat(adapter.types.size) {
            val delegate = adapter.types.getType<Any>(it).delegate
            if (delegate is BaseSelectAdapter<*>) {
                delegate as BaseSelectAdapter<SelectableItem>
                delegate.selectListener = object :
                    BaseSelectAdapter.ItemSelectListener<SelectableItem> {
                    override fun onItemSelect(holder: ItemViewHolder, item: SelectableItem) {
                        if (!selectMode) {
                            enterSelectMode()
                        }
                        toggleItem(item)
                    }

                }
            }
        }
    }

    /**
     * In selectAllMode back falls through to the parent; in normal select mode it is consumed to
     * leave select mode.
     */
    override fun onBackPressed(): Boolean {
        return if (selectAllMode) {
            super.onBackPressed()
        } else if (selectMode) {
            exitSelectMode()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun bindViews(contentView: View) {
        super.bindViews(contentView)
        // The content layout must contain a MultiSelectActionBar with id multiSelectBar.
        multiSelectActionBar = contentView.findViewById(R.id.multiSelectBar)
        multiSelectActionBar.setOnActionListener(object : MultiSelectActionBar.OnActionListener {
            override fun onAction(action: String) {
                onActionSelected(action, getCheckedItems())
                // Every action except the one labelled with the "more" string leaves select mode
                // after it is handled.
                if (action != ResourcesUtils.getString(R.string.more)) {
                    exitSelectMode()
                }
            }
        })
    }

    interface SelectModeListener {
        fun onSelectModeChanged(enabled: Boolean)
    }
}
