/*
 * Forwards the space page toolbar's selection events to the SpaceFragment's current tab.
 */
package app.browse.fragment

import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.SpaceFragment

/**
 * 空间页多选标题栏：全选/取消全选作用于当前 tab，取消按钮交给当前 tab 的返回处理。
 */
internal class SelectListener(private val fragment: SpaceFragment) : CosToolbar.SelectListener {
    override fun onSelectModeChanged(selectModel: Boolean) {
        // When there is no current tab, the event is dropped.
        fragment.currentFragment?.let { if (selectModel) it.selectAll() else it.deselectAll() }
    }

    override fun onSelectCancelClick() {
        fragment.currentFragment?.onBackPressed()
    }
}
