/*
 * Maps an action code to one CosToolbar callback; code 3 and any unlisted code both call
 * onLeftClick, and an unset listener ignores the click.
 */
package ui.widget

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar

class ToolbarTapListener(val toolbar: CosToolbar, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action){
            0 -> toolbar.listenerTitle?.onTitleViewClick(v)
            1 -> toolbar.listener?.onRightClick(v)
            2 -> toolbar.listener?.onTitleClick(v)
            3 -> toolbar.listener?.onLeftClick(v)
            4 -> toolbar.listenerSelect?.onSelectCancelClick()
            else -> toolbar.listener?.onLeftClick(v)
        }
    }
}
