/*
 * Binds each HistoryViewData to an item_history row, showing the creator's nickname, a "newest"
 * tag on the latest version, a date-and-action subtitle, the formatted size and an avatar. The
 * option icon gets a HistoryClickListener with code 0, which reads optionListener only when
 * clicked.
 */
package app.history

import android.view.View
import android.widget.TextView
import app.dialog.setGoneIf
import app.dialog.setVisibleIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.util3.AppUtils
import app.util.BundleUtils
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.AvatarView

class HistoryAdapter : BaseSelectAdapter<HistoryViewData>(R.layout.item_history) {
    /**
     * Read at click time, so it can be set after rows are bound; while it is null, option clicks
     * do nothing.
     */
    var optionListener: OptionClickListener? = null
    override fun convert(holder: ItemViewHolder, item: HistoryViewData) {
        super.convert(holder, item)
        holder.getView<View>(R.id.ivOpt).setGoneIf(item.visible)
        holder.getView<TextView>(R.id.tvTitle).text = item.historyMedia.createdUserNickname
        holder.getView<TextView>(R.id.tvTitleTag).run {
            text = ResourcesUtils.getString(R.string.newest)
            setVisibleIf(item.historyMedia.isLatestVersion)
        }
        // With no creation time the subtitle is left empty in this bind.
        holder.getView<TextView>(R.id.tvSubTitle).text = ""
        // Runs only for a non-null time and gives a friendly date followed by the action label
        // that HistoryViewData picked from creationWay.
        item.historyMedia.creationTime?.also {
            holder.getView<TextView>(R.id.tvSubTitle).text = "${AppUtils.friendlyDateOf(it, false)} ${holder.itemView.context.getString(item.titleResId)}"
        }

        holder.getView<TextView>(R.id.tvSubTitle2).text = BundleUtils.formatSize(item.historyMedia.size, 2)
        holder.getView<AvatarView>(R.id.ivIcon).bindAvatar(
            item.historyMedia.createdUserId.toLong(),
            item.historyMedia.createdUserNickname,
            item.historyMedia.createdUserAvatar
        )
        // A new listener is set on every bind, so it holds this bind's holder and item rather than
        // those of a recycled row.
        holder.getView<View>(R.id.ivOpt).setOnClickListener(
            HistoryClickListener(this, holder, item, 0)
        )
    }


    interface OptionClickListener {
        fun onOptionClick(holder: ItemViewHolder, item: HistoryViewData)
    }
}
