/*
 * A RecyclerView adapter that shows GroupBean rows, each with a tri-state select icon, a name, an
 * optional count line and a child arrow. Taps are reported through onItemAction with a code
 * telling which part was hit.
 */
package app.groupselect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.setVisibleIf
import com.tencent.cofile.R

class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * No-op defaults keep the callbacks non-null until a caller replaces them.
     */
    object NoOpItemClick : (GroupBean) -> Unit {
        override fun invoke(p1: GroupBean) {
        }
    }

    object NoOpItemAction : (GroupBean, Int) -> Unit {
        override fun invoke(p1: GroupBean, p2: Int) {
        }
    }

    /**
     * Although the list is typed Any, onBindViewHolder casts every entry to GroupBean, so only
     * GroupBean may be added.
     */
    val items = ArrayList<Any>()
    var onItemClick: (GroupBean) -> Unit = NoOpItemClick
    var onItemAction: (GroupBean, Int) -> Unit = NoOpItemAction

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fileopt_recycled_group_item, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GroupViewHolder
        val item = items[position] as GroupBean
        // A selectType of 0 shows the unselected icon and 1 the select-all icon. Any other value,
        // such as 2, shows the partial icon.
        when (item.selectType) {
            0 -> {
                viewHolder.ivSelect.setImageResource(R.drawable.bg_iv_select)
            }

            1 -> {
                viewHolder.ivSelect.setImageResource(R.drawable.fileopt_group_select_all)
            }

            else -> {
                viewHolder.ivSelect.setImageResource(R.drawable.fileopt_group_select_part)
            }
        }
        // Action code 0 means the select icon was tapped; code 1 further down means the row body
        // was tapped.
        viewHolder.ivSelect.setOnClickListener { onItemAction(item, 0) }
        viewHolder.tvName.text = item.name
        viewHolder.tvCountState.setVisibleIf(item.countState.isNotEmpty())
        viewHolder.tvCountState.text = item.countState
        // The arrow appears only when childCount is nonzero.
        viewHolder.ivIn.setVisibleIf(item.childCount != 0)

        viewHolder.itemView.setOnClickListener { onItemAction(item, 1) }
    }
}
