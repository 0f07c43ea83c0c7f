/*
 * Shows roles in a RecyclerView, marking checked rows, greying disabled ones and tagging one
 * highlighted row. Each bind attaches a fresh ItemClickListener that reads these same lists back
 * and calls onItemClick, so callers set that callback to receive picks.
 */
package app.permission

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.setGoneIf
import app.dialog.setVisibleIf
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R

class PermissionAdapter(
    val roles: List<Role>,
    val checkPositions: List<Int>,
    val disableList: List<Int>,
    val highlightPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: (Role) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.widget_item_permission, parent, false)
        return PermissionViewHolder(view)
    }

    override fun getItemCount(): Int = roles.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PermissionViewHolder).run {
            nameView.text = roles[position].name
            descView.text = roles[position].roleDesc
            descView.setGoneIf(roles[position].roleDesc.isNullOrEmpty())
            checkView.setVisibleIf(checkPositions.contains(position))
            when {
                // Disabled wins over checked: a row in both lists is drawn grey, though it keeps
                // its check mark.
                disableList.contains(roles[position].id) ->
                    nameView.setTextColor(nameView.context.resources.getColor(R.color.ps_color_black_40))

                checkPositions.contains(position) ->
                    nameView.setTextColor(nameView.context.resources.getColor(R.color.font_blue))

                else -> nameView.setTextColor(nameView.context.resources.getColor(R.color.ps_color_black_90))
            }
            tagView.setVisibleIf(position == highlightPosition)
            itemView.setOnClickListener(ItemClickListener(this@PermissionAdapter, position))
        }
    }
}
