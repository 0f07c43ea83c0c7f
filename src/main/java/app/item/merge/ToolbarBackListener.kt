/*
 * Handles toolbar back presses: with no team the press goes to the hosting activity, and with a
 * team the fragment's own onBackPressed runs. Title clicks do nothing.
 */
package app.item.merge

import android.view.View
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.block.organization.orgstructure.StructureTabFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * StructureTabFragment 的 Toolbar 点击监听器。
 */
class ToolbarBackListener(private val team: Team?, private val fragment: StructureTabFragment) :
    CosToolbar.EmptyToolbarListener() {
    override fun onBackClick(view: View) {
        // If the fragment is detached, activity is null and the press is ignored.
        if (team == null) {
            // 没有当前团队时，返回上一页面
            fragment.activity?.onBackPressed();
        } else {
            fragment.onBackPressed();
        }
    }
    override fun onTitleClick(view: View) {}
}
