/*
 * Toolbar callbacks for the cooperation screen: only the back button acts, finishing the hosting
 * activity, while title, left, right and both action clicks do nothing.
 */
package app.cooperation

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationFragment

class CooperationToolbarListener(private val fragment: CooperationFragment) : CosToolbar.ToolbarListener {

    override fun onTitleClick(view: View) { }

    override fun onBackClick(view: View) {
        fragment.activity.finish()
    }

    override fun onLeftClick(view: View) { }

    override fun onRightClick(view: View) { }

    override fun onAction1Click(view: View) { }

    override fun onAction2Click(view: View) { }
}
