/*
 * Relays menu item clicks from a CosMenuListLayout to the owning dialog's callback.
 */
package app.dialog

import com.tencent.dcloud.common.widget.view.CosMenuListLayout

/**
 * 菜单点击交给 OperateDialogFragment 的 showCallback：先执行调用方的回调，再关闭对话框。
 */
class OperateMenuClickListener(private val dialog: OperateDialogFragment) : CosMenuListLayout.CosMenuClickListener {
    override fun onMenuClick(menuId: Long) {
        // Nothing happens when showCallback is null.
        dialog.showCallback?.invokeCallback(menuId)
    }
}
