/*
 * Passes each title tap to the tab that is current at that moment; nothing happens when there is
 * none.
 */
package spacetab

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.tab.SpaceFileTabFragment

/**
 * 点击标题时当前 tab 回到顶部。
 */
class ToolbarTitleListener(private val fragment: SpaceFileTabFragment) : CosToolbar.TitleListener {
    override fun onTitleViewClick(view: View) {
        fragment.currentFragment?.scrollToTop()
    }
}
