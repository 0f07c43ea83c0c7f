/*
 * Routes the space file page's toolbar taps to the page's activity or to its current tab.
 */
package spacetab

import android.view.View
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.tab.SpaceFileTabFragment

/**
 * 空间文件页标题栏：返回关闭页面；文件 tab 上按钮 1 进入多选，按钮 2 排序。
 */
class ToolbarListener(private val fragment: SpaceFileTabFragment) : CosToolbar.EmptyToolbarListener() {
    /**
     * Uses the activity's onBackPressed, the same path a system back key takes.
     */
    override fun onBackClick(view: View) {
        fragment.requireActivity().onBackPressed()
    }

    /**
     * Does nothing when there is no current tab or it is not a MultiSelectFragment.
     */
    override fun onAction1Click(view: View) {
        (fragment.currentFragment as? MultiSelectFragment)?.enterSelectMode()
    }

    /**
     * Only a FileListFragment tab shows the sort dialog; other tabs ignore the tap.
     */
    override fun onAction2Click(view: View) {
        (fragment.currentFragment as? FileListFragment)?.showSortDialog()
    }
}
