/*
 * Renders a collapse/expand header row in a list and hands clicks on its toggle to a
 * TypedClickListener built from the item, this adapter and the holder.
 */
package app.collapse

import android.widget.TextView
import app.base.ListItem
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.groupselect.TypedClickListener
import com.tencent.cofile.R

class CollapseAdapter : BaseItemAdapter<ListItem>(R.layout.widget_item_collapse) {

    var listener: CollapseListener? = null

    fun interface CollapseListener {
        fun onCollapse(holder: ItemViewHolder)
    }

    override fun shouldApplyPadding(): Boolean {
        return false
    }

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // Only CollapseViewData items can be bound here; any other ListItem throws
        // ClassCastException.
        val vd = (item as CollapseViewData)
        val tvCollapse = holder.getView(R.id.tvCollapse) as TextView
        // An empty tipsText falls back to a fixed label.
        if (vd.tipsText.isNotEmpty()) {
            tvCollapse.text = vd.tipsText
        } else {
            tvCollapse.text = "部门"
        }
        val ivCollapse = holder.getView(R.id.ivCollapse) as TextView
        // While collapsed the toggle offers expandText, otherwise shrinkText.
        ivCollapse.text = if (vd.isCollapse) {
            vd.expandText
        } else {
            vd.shrinkText
        }
        ivCollapse.setOnClickListener(TypedClickListener(vd, this, holder, 8))
    }
}
