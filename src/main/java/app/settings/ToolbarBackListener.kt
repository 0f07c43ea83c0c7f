/*
 * Toolbar listener that closes the fragment's activity on back.
 */
package app.settings

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment

class ToolbarBackListener(private val fragment: PrivateServerFragment) : CosToolbar.EmptyToolbarListener() {
    override fun onBackClick(view: View) {
        fragment.activity.finish()
    }

    /**
     * A title tap does nothing.
     */
    override fun onTitleClick(view: View) {
    }
}
