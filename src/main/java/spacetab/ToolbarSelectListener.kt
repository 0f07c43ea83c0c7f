/*
 * Forwards the select-mode toolbar's events to whichever tab is current when each event arrives.
 */
package spacetab

import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.tab.SpaceFileTabFragment

/**
 * 多选标题栏：全选/取消全选作用于当前 tab，取消按钮交给当前 tab 的返回处理。
 */
class ToolbarSelectListener(private val fragment: SpaceFileTabFragment) : CosToolbar.SelectListener {
    /**
     * Ignored unless the current tab is a MultiSelectFragment.
     */
    override fun onSelectModeChanged(selectModel: Boolean) {
        (fragment.currentFragment as? MultiSelectFragment)?.let {
            // True selects every item; false clears the whole selection.
            if (selectModel) it.selectAll() else it.deselectAll()
        }
    }

    override fun onSelectCancelClick() {
        // Does nothing when no tab is current.
        fragment.currentFragment?.onBackPressed()
    }
}
