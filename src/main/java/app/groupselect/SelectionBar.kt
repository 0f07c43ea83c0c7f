/*
 * Shows, hides and highlights a view offering two delete options. refresh sets the visibility, or
 * toggles it when given null, and reports the result through onSelectChanged. When the view is
 * visible, refresh also marks the option matching selectMode with blue text and a check icon and
 * resets the other one. rootView is lateinit and must be assigned before refresh is called. The
 * callbacks default to no-op objects, so they can be invoked before anything is assigned.
 */
package app.groupselect

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.isViewVisible
import app.dialog.setVisibleIf
import com.tencent.cofile.R

class SelectionBar {
    lateinit var rootView: ViewGroup
    var selectMode = 0  // 当前模式：0=只删除自己, 1=全部删除
    /**
     * Receives a mode number and a label; ClickHandler passes 1 together with the all-delete
     * string.
     */
    var onItemsChosen: (Int, String) -> Unit = NoOpItemAction
    var onSelectChanged: (Boolean) -> Unit = NoOpBoolAction

    fun refresh(show: Boolean?) {
        // 根据显示状态切换可见性
        if (show == null) {
            // Passes true only when the view is currently GONE, so a null argument shows a gone
            // bar and hides it in any other state.
            setVisibleIf(rootView, rootView.visibility == View.GONE)
        } else {
            setVisibleIf(rootView, show)
        }
        
        // 通知状态变化
        onSelectChanged(isViewVisible(rootView))
        if (isViewVisible(rootView)) {
            // If the drawable cannot be loaded, refresh returns after the visibility change and
            // the callback, leaving the option styles as they were.
            val icon = rootView.context.getDrawable(R.drawable.ps_ic_selected) ?: return
            // setCompoundDrawables draws using the drawable's bounds, so without this the icon
            // would have zero size.
            icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            
            // 根据选择模式更新UI
            if (selectMode == 0) {
                // 仅删除自己模式
                rootView.findViewById<TextView>(R.id.tvMeDelete).setTextColor(ContextCompat.getColor(rootView.context, R.color.font_blue))
                rootView.findViewById<TextView>(R.id.tvMeDelete).setCompoundDrawables(null, null, icon, null)
                // Resets the other option so that only one appears chosen.
                rootView.findViewById<TextView>(R.id.tvAllDelete).setTextColor(ContextCompat.getColor(rootView.context, R.color.ps_color_black_90))
                rootView.findViewById<TextView>(R.id.tvAllDelete).setCompoundDrawables(null, null, null, null)
            } else {
                // 全部删除模式
                rootView.findViewById<TextView>(R.id.tvAllDelete).setTextColor(ContextCompat.getColor(rootView.context, R.color.font_blue))
                rootView.findViewById<TextView>(R.id.tvAllDelete).setCompoundDrawables(null, null, icon, null)
                // The same reset, mirrored for delete-all mode.
                rootView.findViewById<TextView>(R.id.tvMeDelete).setTextColor(ContextCompat.getColor(rootView.context, R.color.ps_color_black_90))
                rootView.findViewById<TextView>(R.id.tvMeDelete).setCompoundDrawables(null, null, null, null)
            }
        }
    }

    object NoOpItemAction : (Int, String) -> Unit {
        override fun invoke(count: Int, label: String) {}
    }

    object NoOpBoolAction : (Boolean) -> Unit {
        override fun invoke(expanded: Boolean) {}
    }
}
