/*
 * One adapter class serves several row kinds. The viewType passed at construction picks the layout
 * handed to the base adapter, decides whether padding applies and chooses how convert casts each
 * ListItem and fills the row's views. Each instance handles a single view type, so the items it
 * receives must be of the class that its viewType expects, or the cast in convert throws
 * ClassCastException.
 */
package app.list

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import approval2.ApprovalItem
import app.base.HeaderTipViewData
import app.base.ListItem
import app.collapse.TeamViewData
import app.dialog.setGone
import app.files2.dpToPxInt
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.filelist.LoadMoreAdapter
import app.groupselect.SelectBean
import app.history.HistoryClickListener
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView
import message.notify.MessageTitle

/**
 * 多 item 类型的列表适配器，按 viewType 选择布局和绑定逻辑。
 */
class MultiTypeDelegate(val viewType: Int) : BaseItemAdapter<ListItem>(
    when (viewType) {
        /**
         * The layout is fixed once here; an unknown viewType falls back to the type-0 layout,
         * while convert treats unknown types as MessageTitle rows.
         */
        0 -> R.layout.app_test_item
        1 -> R.layout.fileopt_recycled_select_titile
        2 -> R.layout.list_header_tip
        3 -> R.layout.widget_item_team
        4 -> R.layout.biz_browse_impl_approval_item
        5 -> R.layout.biz_common_impl_item_message_title
        else -> R.layout.app_test_item
    }
) {
    override fun shouldApplyPadding(): Boolean {
        return when (viewType) {
            // Types 1, 2 and 4 always opt out of padding; every other type opts in unless this
            // instance is a LoadMoreAdapter.
            1, 2, 4 -> false
            else -> this !is LoadMoreAdapter
        }
    }

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        when (viewType) {
            0 -> (item as UserInfo).let { user ->
                (holder.getView(R.id.tvName) as TextView).text = user.id + " " + user.name
            }

            1 -> (item as SelectBean).let { data ->
                val tvSelect = (holder.getView(R.id.tvSelect) as TextView)
                // The label names the action a tap would take: when everything is already
                // selected, it offers to cancel select-all.
                tvSelect.text = if (data.selectAll) "取消全选" else "全选"
                tvSelect.setOnClickListener(HistoryClickListener(this, holder, data, 2))
            }

            2 -> (item as HeaderTipViewData).let { tip ->
                (holder.getView(R.id.tvListTip) as TextView).text = tip.tip
                // The sub tip is written only when it is non-null, so a recycled holder keeps the
                // sub tip text from its previous item.
                tip.subTip?.let {
                    (holder.getView(R.id.tvListSubTip) as TextView).text = it
                }
            }

            3 -> (item as TeamViewData).let { team ->
                (holder.getView(R.id.tvTitle) as TextView).text = team.name
                // Team rows hide both the selection icon and the count view.
                holder.getView<View>(R.id.ivSelect).setGone()
                holder.getView<View>(R.id.tvCount).setGone()
            }

            4 -> (item as ApprovalItem).let { data ->
                if (holder.layoutPosition == 0) {
                    holder.itemView.setPadding(
                        holder.itemView.paddingLeft,
                        16.dpToPxInt(),
                        holder.itemView.paddingRight,
                        holder.itemView.paddingBottom
                    )
                }
                holder.itemView.findViewById<AvatarView>(R.id.auditImg)
                    .bindAvatar(data.createImg.hashCode().toLong(), data.createName, data.createImg)
                holder.itemView.findViewById<TextView>(R.id.tvTitle1).text = data.title1
                holder.itemView.findViewById<TextView>(R.id.tvTitle2).text = data.title2
                holder.itemView.findViewById<TextView>(R.id.tvTitle3).text = data.title3
                holder.itemView.findViewById<TextView>(R.id.tvDesc1).run {
                    text = data.desc1
                    setTextColor(context.resources.getColor(data.desc1Color))
                }
                holder.itemView.findViewById<TextView>(R.id.tvDesc2).run {
                    if (data.desc1.isEmpty()) { // 如果文本1没了，则marginStart设置为0
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginStart = 0
                        }
                    }
                    text = data.desc2
                    setTextColor(context.resources.getColor(data.desc2Color))
                    var drawable: Drawable? = null
                    // If desc2Icon does not resolve to a resource, drawable stays null, and the
                    // setCompoundDrawables call below then clears any left drawable.
                    try {
                        drawable = context.getDrawable(data.desc2Icon)
                    } catch (ex: Exception) {
                        // 出现未找到资源的情况
                    }
                    drawable?.run {
                        // The bounds must be set by hand because setCompoundDrawables, unlike the
                        // WithIntrinsicBounds variant, draws with the drawable's current bounds;
                        // here they are a 14dp square.
                        setBounds(0, 0, 14.dpToPxInt(), 14.dpToPxInt())
                    }
                    setCompoundDrawables(drawable, null, null, null)
                    compoundDrawablePadding = 5.dpToPxInt()
                }
                holder.itemView.findViewById<TextView>(R.id.tvDesc3).run {
                    text = data.desc3
                    setTextColor(context.resources.getColor(data.desc3Color))
                }
                holder.itemView.findViewById<TextView>(R.id.time).text =
                    data.time
                holder.itemView.findViewById<ImageView>(R.id.ivIcon)
                    .setImageResource(data.fileDrawableRes)
                holder.itemView.findViewById<TextView>(R.id.fileName)
                    .text = data.fileName
            }

            else -> (item as MessageTitle).let { data ->
                (holder.itemView as TextView).text = if (data.old) "历史消息" else "新消息"
            }
        }
    }
}
