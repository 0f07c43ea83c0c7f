/*
 * Bottom-sheet menu. configure stores the menu items, an optional header view and the close-button
 * visibility; it must be called before the views are created, since initViews and setupContent
 * read these values then. The id of a tapped menu item goes to resultCallback, which, when set
 * through showForResult, runs the caller's block and dismisses the sheet. The close button only
 * dismisses.
 */
package app.dialog

import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import kotlinx.android.synthetic.main.fragment_dialog_operate.*

class OperateDialog : BaseBottomSheetDialog() {

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    private var data: List<CosMenuListLayout.MenuData> = emptyList()
    private var headerView: View? = null
    private var closeable: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_operate
    }

    override fun initViews(contentView: View) {
        contentView.findViewById<View>(R.id.groupClose).setOnClickListener(GroupCloseClickListener())
        menuList
            .setCosMenuClickListener(object : CosMenuListLayout.CosMenuClickListener {
                override fun onMenuClick(itemId: Long) {
                    resultCallback?.onIdSelected(itemId)
                }
            })
        val ivCloseButton = groupClose
        ivCloseButton.setVisibleIf(closeable)
        val viewLine = viewLine
        // The separator line appears only when there is a header above the menu.
        viewLine.setVisibleIf(headerView != null)
    }

    override fun setupContent(contentView: View) {
        menuList.setMenuDataList(data.toMutableList())
        val headerView = headerView
        if (headerView != null) {
            // The header view is added as given, so a view that already has a parent cannot be
            // passed in here.
            flHeader.addView(headerView)
        }
    }

    fun configure(
        menuDataList: List<CosMenuListLayout.MenuData>,
        header : View? = null,//操作页头部信息
        closeVisible: Boolean = true
    ): OperateDialog {
        this.data = menuDataList
        this.headerView = header
        this.closeable = closeVisible
        // Returns the same instance so the call can be chained straight into showForResult.
        return this
    }


    private inner class GroupCloseClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            dismiss()
        }
    }
}
