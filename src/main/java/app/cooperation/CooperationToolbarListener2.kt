/*
 * Toolbar listener for the cooperation group screen. Back closes the hosting activity, and every
 * other click only writes an empty debug log entry.
 */
package app.cooperation

import android.view.View
import app.log.Logger2
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupFragment

class CooperationToolbarListener2(private val fragment: CooperationGroupFragment) : CosToolbar.ToolbarListener {
    override fun onTitleClick(view: View) {
        Logger2.debug("")
    }

    override fun onBackClick(view: View) {
        // Safe call, so a back click after the fragment detaches does nothing.
        fragment.activity?.finish()
    }

    override fun onLeftClick(view: View) {
        Logger2.debug("")
    }

    override fun onRightClick(view: View) {
        Logger2.debug("")
    }

    override fun onAction1Click(view: View) {
        Logger2.debug("")
    }

    override fun onAction2Click(view: View) {
        Logger2.debug("")
    }

}
