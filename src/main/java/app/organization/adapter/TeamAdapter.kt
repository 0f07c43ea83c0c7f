/*
 * Binds team rows with the team name and a member count. Once any members of that team are
 * selected, the count switches to a selected-of-total form. Taps on the arrow go through a
 * HistoryClickListener built from this adapter, the holder and the team.
 */
package app.organization.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.history.HistoryClickListener
import app.member.TeamPermissionsViewData
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

class TeamAdapter(val listener: OnTeamClickListener) :
    BaseSelectAdapter<TeamPermissionsViewData>(R.layout.item_structure) {

    interface OnTeamClickListener {
        fun onTeamClick(holder: ItemViewHolder, item: TeamPermissionsViewData)
    }


    override fun convert(holder: ItemViewHolder, item: TeamPermissionsViewData) {
        super.convert(holder, item)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.name
        val tvCount = holder.getView<TextView>(R.id.tvCount)
        val text = ResourcesUtils.getString(R.string.team_people_count, item.childCount)
        val selectText = ResourcesUtils.getString(
            R.string.team_people_select,
            item.selectItems.size,
            item.childCount
        )
        // For example, with 2 of 5 members selected, team_people_select is filled with 2 and 5 and
        // shown in the accent colour; with none selected, team_people_count gets 5 and the
        // disabled colour.
        tvCount.text = if (item.selectItems.isNotEmpty()) selectText else text
        tvCount.setTextColor(if (item.selectItems.isNotEmpty()) ContextCompat.getColor(
            holder.itemView.context, R.color.colorTextAccent
        ) else ContextCompat.getColor(
            holder.itemView.context, R.color.colorTextDisable
        ))
        holder.getView<View>(R.id.ivArrow)
            .setOnClickListener(HistoryClickListener(this, holder, item, 4))
    }

}
