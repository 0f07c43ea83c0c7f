/*
 * Forwards a toolbar click to one CosToolbar callback chosen by action code 0 to 3; any other code
 * inverts selectAllView's selected state into select mode.
 */
package ui.widget

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar

class ToolbarClickListener(val toolbar: CosToolbar, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action){
            0 -> toolbar.listener?.onBackClick(v)
            1 -> toolbar.listener?.onTitleClick(v)
            2 -> toolbar.listener?.onAction1Click(v)
            3 -> toolbar.listener?.onAction2Click(v)
            else -> toolbar.listenerSelect?.onSelectModeChanged(!toolbar.selectAllView.isSelected)
        }
    }
}
