/*
 * Builds a bottom sheet with an optional title and one row per menu entry, each row sending its
 * entry id to resultCallback when tapped. Callers set title and menuItems, usually through
 * setMenu, because initViews and setupContent read them when filling the layout. The cancel view
 * only dismisses.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.graphics.drawable.Drawable
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import app.files2.dpToPxInt

/**
 * 带标题和菜单项列表的底部弹窗
 */
class MenuSheetDialog : BaseBottomSheetDialog() {

    var title: String? = null
    var menuItems: List<CosMenuListLayout.MenuData> = emptyList()

    override fun getLayoutId() = R.layout.fragment_dialog_item_sheet

    override fun initViews(contentView: View) {
        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }

        val titleView = contentView.findViewById<TextView>(R.id.tvTitle);
        // A null or empty title hides both the title and the divider under it; the divider is
        // looked up from the fragment's root view.
        if (!this.title.isNullOrEmpty()) {
            titleView.text = this.title
            setVisible(titleView)
        } else {
            setGone(titleView)
            val view = requireView().findViewById(R.id.linedevd) as View
            setGone(view)
        }
    }

    override fun setupContent(contentView: View) {
        val llItemSheet = contentView.findViewById<LinearLayout>(R.id.llItemSheet)

        // Each row is inflated without attaching, then added at the end, so rows keep list order.
        menuItems.forEach { item ->
            val itemView = LayoutInflater.from(view?.context).inflate(R.layout.dialog_item_sheet, llItemSheet, false)
            val tvTitleItem = itemView.findViewById<TextView>(R.id.tvTitleItem)

            // Entries that are not CosMenuData still get a row, but with no text, icon or click
            // handler.
            if (item is CosMenuListLayout.CosMenuData) {
                if (item.iconRes > 0) {
                    var drawable: Drawable? = null
                    // An icon that fails to load leaves the drawable null, so the row shows no
                    // icon but keeps the 8dp padding.
                    try {
                        drawable = tvTitleItem.context.getDrawable(item.iconRes)
                    } catch (e: Exception) {
                        // 图标资源无效时不显示图标
                    }
                    drawable?.setBounds(0, 0, 16.dpToPxInt(), 16.dpToPxInt())
                    tvTitleItem.compoundDrawablePadding = 8.dpToPxInt()
                    tvTitleItem.setCompoundDrawables(drawable, null, null, null)
                }
                tvTitleItem.text = item.title
                item.titleColorRes?.let { titleColorRes ->
                    tvTitleItem.setTextColor(tvTitleItem.context.resources.getColor(titleColorRes))
                }
                // The Long id is narrowed to Int for the view id; the callback still gets the full
                // Long.
                itemView.id = item.id.toInt()
                itemView.setOnClickListener {
                    resultCallback?.onIdSelected(item.id)
                }
            }

            llItemSheet.addView(itemView)
        }
    }

    /**
     * Returns this dialog so setup can be chained with showing it.
     */
    fun setMenu(title: String?, menuDataList: List<CosMenuListLayout.MenuData>): MenuSheetDialog {
        this.menuItems = menuDataList
        this.title = title
        return this
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
