/*
 * Adds multi-select to a list fragment: tapping an item, using the toolbar's select-all and
 * cancel, using the bottom action bar, and handling back. Taps reach the listener that initView
 * installs on each BaseSelectAdapter delegate, and every selection change ends in
 * updateSelectedCount. That method recomputes allSelected, updates the toolbar and action bar, and
 * then calls the subclass hook onSelectedItemsChanged. selectedCount is kept by hand next to the
 * items' selected flags and is capped at 40 when hasMaxLimit is set. When selectAllMode is on,
 * checkboxes stay visible and back skips leaving select mode. actionIndex remembers which toolbar
 * slot held the multi_select icon, so the icon can be shown only while selectable items exist.
 */
package com.tencent.dcloud.block.organization.orgstructure

import app.dialog.setGone
import app.dialog.setVisible
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.content.res.ResourcesCompat
import app.base.ListItem
import app.base.SelectableItem
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.files2.showToastText
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.dcloud.common.widget.view.MultiSelectActionBar

/**
 * 选人基类 Fragment
 *
 *  多选限制：
 *   - 子类可将 [hasMaxLimit] 设为 true 开启上限限制（40），[limitTip] 为提示文案
 *   - 开启后通过 [selectedCount] 追踪已选数量，达上限时拦截后续选择并 Toast 提示
 */
abstract class StructureMultiSelectFragment : ListFragment(R.layout.fragment_list) {

    /** 是否启用多选上限 */
    var hasMaxLimit = false

    /** 当前已选数量，由基类自动维护（onDataCountChanged + 多选操作时同步） */
    var selectedCount = 0
    /**
     * Assigned in bindViews; setSelectMode, updateSelectedCount and the back handling all use it,
     * so they need the views bound first.
     */
    lateinit var multiSelectActionBar: MultiSelectActionBar
    /**
     * A value of 0 means no toolbar slot was found holding the multi_select icon;
     * syncActionDrawables sets it to 1, 2 or 3.
     */
    var actionIndex = 0
    var selectAllMode = false
    var inSelectMode = false


    /**
     * Recomputed by updateSelectedCount as the number of valid items being equal to the selected
     * count.
     */
    var allSelected = false
    final override fun bindViews(contentView: View) {
        super.bindViews(contentView)
        multiSelectActionBar = contentView.findViewById(R.id.multiSelectBar)

        multiSelectActionBar.setOnActionListener(object : MultiSelectActionBar.OnActionListener {
            override fun onAction(key: String) {
                // The selection is read before setSelectMode(false) runs, because outside
                // selectAllMode that call clears every selected flag.
                val selectedItems = getSelectedItems()
                onSelectItems(key, selectedItems)
                setSelectMode(false)
                cosToolbar.setTitleAndSelectVisible(false)
                multiSelectActionBar.setGone()
            }
        })
    }

    final override val contentLayoutId: Int
        get() = fragmentLayoutId

    val fragmentLayoutId: Int = R.layout.fragment_list

    override fun transformData(data: List<ListItem>): List<ListItem> {
        // Every SelectableItem object is mutated to be visible, so checkboxes show as soon as data
        // arrives; other modes return the list unchanged.
        if (selectAllMode) {
            val items = ArrayList<ListItem>(data.size)
            data.forEach {
                if (it is SelectableItem) {
                    it.visible = true
                }
                items.add(it)
            }
            return items
        }
        return data
    }

    /**
     * 进入/退出多选模式，统一控制 checkbox 显隐与选中状态清空
     */
    fun setSelectMode(selectMode: Boolean) {
        // 非全选模式下，多选时关闭刷新
        if (selectAllMode.not()) {
            firstLoad = selectMode.not()
            setRefreshEnabled(selectMode.not())
        }
        // Any pending load flag and the refresh spinner are cleared on both entering and leaving
        // select mode.
        loading = false
        setRefreshing(false)
        inSelectMode = selectMode
        // In selectAllMode, checkbox visibility, selections and selectedCount are left as they
        // are.
        if (selectAllMode) {
            return
        }
        selectedCount = 0
        filterValidItems(adapter.items).forEach {
            if (it.disabled.not()) {
                it.visible = selectMode
                it.selected = false
            }
        }
        adapter.notifyDataSetChanged()
        updateSelectedCount(0)
    }


    /**
     * The count parameter is not read; the selected count is rebuilt from the adapter's items.
     */
    final override fun onDataCountChanged(count: Int) {
        selectedCount = getSelectedItems().size
        updateSelectedCount(selectedCount)
        val validItems = filterValidItems(adapter.items)
        val drawableId =
            if (validItems.isEmpty()) ResourcesCompat.ID_NULL else R.drawable.multi_select
        // Only the slot recorded in actionIndex gets the icon back, and only when at least one
        // enabled selectable item exists; an actionIndex of 0 changes nothing.
        when (actionIndex) {
            1 -> {
                cosToolbar.setAction1Drawable(drawableId)
            }

            2 -> {
                cosToolbar.setAction2Drawable(drawableId)
            }

            3 -> {
                cosToolbar.setAction3Drawable(drawableId)
            }
        }
    }

    /** 过滤掉列表中不可选（disabled）的项 */
    fun filterValidItems(items: List<*>): List<SelectableItem> {
        return items.filterIsInstance<SelectableItem>().filter { !it.disabled }
    }

    /** 从 adapter 列表中获取所有选中项 */
    fun getSelectedItems(): List<SelectableItem> {
        return filterValidItems(adapter.items).filter { it.selected }
    }

    override fun initData() {
        super.initData()
        // This runs in both initData and initView so the icon is found whichever of them runs
        // first.
        syncActionDrawables()
        if (selectAllMode) {
            enterMultiSelectMode()
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        syncActionDrawables()
        cosToolbar.setListenerSelect(object : CosToolbar.SelectListener {
            override fun onSelectModeChanged(isSelectAll: Boolean) {
                if (isSelectAll) {
                    selectAllPage()
                } else {
                    deselectAll()
                }

            }

            override fun onSelectCancelClick() {
                onBackPressed()
            }
        })
        // Every registered item type is scanned, and only delegates that are BaseSelectAdapter get
        // the tap listener.
        for (i in 0 until adapter.types.size) {
            val baseType = adapter.types.getType<Any>(i)
            val delegate = baseType.delegate
            if (delegate is BaseSelectAdapter<*>) {
                @Suppress("UNCHECKED_CAST")
                val selectDelegate = delegate as BaseSelectAdapter<SelectableItem>
                selectDelegate.selectListener =
                    object : BaseSelectAdapter.ItemSelectListener<SelectableItem> {
                        override fun onItemSelect(holder: ItemViewHolder, item: SelectableItem) {
                            if (!inSelectMode) {
                                enterMultiSelectMode()
                            }
                            // checked is the state before this tap.
                            val checked: Boolean = item.selected
                            // With the limit on and 40 already counted, selecting another item
                            // only shows limitTip and changes nothing; deselecting is always
                            // allowed.
                            if (!checked && hasMaxLimit && selectedCount >= 40) {
                                context?.let { it.showToastText(limitTip) }
                                return
                            }
                            // Each tap moves selectedCount by exactly one, whatever the item's
                            // count is.
                            if (checked) {
                                selectedCount--
                            } else {
                                selectedCount++
                            }
                            item.selected = !checked
                            adapter.notifyItemUpdated(item)
                            updateSelectedCount(selectedCount)
                            if (item.selected) {
                                onItemsSelected(listOf(item))
                            } else {
                                onItemsDeselected(listOf(item))
                            }
                        }
                    }
            }
        }
    }

    /** 进入多选模式并显示多选操作栏 */
    fun enterMultiSelectMode(item: SelectableItem? = null) {
        setSelectMode(true)
        cosToolbar.setTitleAndSelectVisible(true)
        multiSelectActionBar.setVisible()
    }

    open var limitTip: String = ""

    @CallSuper
    final override fun onBackPressed(): Boolean {
        // In selectAllMode, back never leaves select mode and goes straight to the parent
        // handling.
        if (selectAllMode) {
            return super.onBackPressed()
        }
        // Leaving select mode consumes the back press.
        if (inSelectMode) {
            setSelectMode(false)
            cosToolbar.setTitleAndSelectVisible(false)
            multiSelectActionBar.setGone()
            return true
        }
        return super.onBackPressed()
    }


    /**
     * 全选当前页面（不包含子页面）。
     * 受多选上限限制：超出上限的项被跳过，增量累加到 [selectedCount]。
     */
    open fun selectAllPage() {
        // Nothing happens unless select mode is active.
        if (!inSelectMode) {
            return
        }
        val unselectedUpperLevelList =
            filterValidItems(adapter.items).filterNot {
                it.selected
            }
        // counted keeps adding the counts of skipped items too. With selectedCount 30 (room for
        // 10) and unselected counts [5, 6, 1], the running totals are 5, 11 and 12. Only the first
        // item is added, so the last one is skipped even though it would fit.
        var counted = 0
        val itemsList = ArrayList<SelectableItem>()
        for (s in unselectedUpperLevelList) {
            counted += s.count
            if (!hasMaxLimit || counted <= 40 - selectedCount) {
                itemsList.add(s)
            }
        }
        var addCount = 0
        itemsList.forEach {
            if (it.disabled.not()) {
                it.visible = true
                it.selected = true
                addCount += it.count
            }
        }
        adapter.notifyDataSetChanged()
        selectedCount += addCount
        updateSelectedCount(selectedCount)
        // The hook receives only the items newly selected by this call.
        onItemsSelected(itemsList)
    }

    /** 清除所有选中状态，checkbox 仍可见，可继续选择 */
    fun deselectAll() {
        if (!inSelectMode) {
            return
        }
        // All valid items are cleared and passed to onItemsDeselected, including ones that were
        // not selected before.
        val itemsList = filterValidItems(adapter.items)
        itemsList.forEach {
            if (!it.disabled) {
                it.visible = true
                it.selected = false
            }
        }
        adapter.notifyDataSetChanged()
        selectedCount = 0
        updateSelectedCount(selectedCount)
        onItemsDeselected(itemsList)
    }

    /** 更新已选计数：回调 [onSelectedItemsChanged] + 同步 ActionBar 状态，仅已选 > 0 时启用操作栏 */
    fun updateSelectedCount(count: Int) {
        val validSize = filterValidItems(adapter.items).size
        // Three valid items with count 3 give true; with no valid items, a count of 0 also gives
        // true.
        allSelected = validSize == count
        cosToolbar.updateSelectState(validSize, count)
        // The action bar is enabled only while at least one item is selected.
        multiSelectActionBar.setAllEnabled(count > 0)
        onSelectedItemsChanged(getSelectedItems())
    }

    /**
     * 多选操作栏点击后的回调，随后退出多选模式。
     */
    open fun onSelectItems(key: String, selectedItems: List<SelectableItem>) {
    }

    /** 选中状态变化回调：[selectedCount] 已更新，子类可用于禁用按钮等 */
    open fun onSelectedItemsChanged(selectedItems: List<SelectableItem>) {
    }

    /** 项被选中回调 */
    open fun onItemsSelected(addSelectedItems: List<SelectableItem>) {
    }

    /** 项被取消选中回调 */
    open fun onItemsDeselected(deleteSelectedItems: List<SelectableItem>) {
    }

    /**
     * Each slot showing multi_select that actionIndex does not already point to is recorded and
     * cleared, and a later slot overwrites an earlier one. For example, slot 2 showing the icon
     * with actionIndex 0 sets actionIndex to 2 and clears slot 2. A second call then finds no icon
     * and changes nothing.
     */
    fun syncActionDrawables() {
        if (this.cosToolbar.action1DrawableId == R.drawable.multi_select && actionIndex != 1) {
            this.actionIndex = 1
            this.cosToolbar.setAction1Drawable(ResourcesCompat.ID_NULL)
        }
        if (this.cosToolbar.action2DrawableId == R.drawable.multi_select && actionIndex != 2) {
            this.actionIndex = 2
            this.cosToolbar.setAction2Drawable(ResourcesCompat.ID_NULL)
        }
        if (this.cosToolbar.action3DrawableId == R.drawable.multi_select && actionIndex != 3) {
            this.actionIndex = 3
            this.cosToolbar.setAction3Drawable(ResourcesCompat.ID_NULL)
        }
    }
}
