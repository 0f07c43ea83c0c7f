/*
 * Binds TeamPermissionsViewData rows for adding teams. Each row shows the team name and a count
 * line whose wording and colour depend on whether any of the team's members are selected. A row
 * click goes to the listener passed to the constructor, which is required.
 */
package app.organization.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.member.TeamPermissionsViewData
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

class TeamAddAdapter(val onTeamListener: OnTeamClickListener) :
    BaseSelectAdapter<TeamPermissionsViewData>(R.layout.item_team_add) {

    override fun convert(holder: ItemViewHolder, item: TeamPermissionsViewData) {
        super.convert(holder, item)

        holder.getView<TextView>(R.id.tvTitle).text = item.name
        // Used only when nothing is selected, e.g. childCount 12 formats team_people_count with
        // 12.
        val subTxt = ResourcesUtils.getString(R.string.team_people_count, item.childCount)

        // With no selections the plain count uses the disabled colour; with 3 of 12 selected,
        // team_people_select is formatted with 3 and 12 and uses the accent colour.
        if (item.selectItems.isEmpty()) {
            holder.getView<TextView>(R.id.tvCount).text = subTxt
            holder.getView<TextView>(R.id.tvCount)
                .setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorTextDisable
                    )
                )
        } else {
            holder.getView<TextView>(R.id.tvCount).text =
                ResourcesUtils.getString(
                    R.string.team_people_select,
                    item.selectItems.size,
                    item.childCount
                )
            holder.getView<TextView>(R.id.tvCount)
                .setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorTextAccent
                    )
                )
        }

        // The listener is set again on every bind, so a recycled view reports the item now bound
        // to it and not the one it showed before.
        holder.itemView.setOnClickListener { onTeamListener.onTeamClick(holder, item) }
    }

    interface OnTeamClickListener {
        fun onTeamClick(holder: ItemViewHolder, item: TeamPermissionsViewData)
    }
}
