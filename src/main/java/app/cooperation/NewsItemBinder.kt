/*
 * Fills the news list row layout from a NewsItem: avatar, name, description, a file label with its
 * icon, time, and a path label whose icon depends on isTeam. Row clicks pass the item id to
 * onItemClick, which the owner assigns; until then clicks do nothing.
 */
package app.cooperation

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView
import app.files2.dpToPxInt
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder

class NewsItemBinder : BaseItemAdapter<NewsItem>(R.layout.biz_browse_impl_news_item) {

    override fun convert(holder: ItemViewHolder, item: NewsItem) {
        // The listener is set on every bind, which replaces the one left by the previous item in a
        // recycled holder.
        holder.itemView.setOnClickListener {
            onItemClick(item.id)
        }

        // The first argument is the name's hash code, so two rows with the same name get the same
        // value.
        holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).bindAvatar(item.name.hashCode().toLong(), item.name, item.img)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.desc

        holder.itemView.findViewById<TextView>(R.id.tvFile).apply {
            text = item.fileItem
            val drawable = AppCompatResources.getDrawable(context, item.fileDrawableRes)
            // setCompoundDrawables draws using the bounds already set on the drawable, so a 24dp
            // square is set here first.
            drawable?.setBounds(0, 0, 24.dpToPxInt, 24.dpToPxInt)
            setCompoundDrawables(drawable, null, null, null)
        }

        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.time

        holder.itemView.findViewById<TextView>(R.id.tvPath).apply {
            text = item.path
            // True selects the team icon, false selects the group icon, and null selects no icon.
            val drawable = when {
                item.isTeam == true -> {
                    AppCompatResources.getDrawable(context, R.drawable.biz_browse_impl_team_icon)
                }
                item.isTeam == false -> {
                    AppCompatResources.getDrawable(context, R.drawable.biz_browse_impl_group_icon)
                }
                else -> {
                    null
                }
            }?.apply {
                // The icon is tinted semi-transparent black.
                setTint(Color.parseColor("#66000000"))
            }
            // When the drawable is null, the call below clears any icon left from a previously
            // bound item.
            drawable?.setBounds(0, 0, 12.dpToPxInt, 12.dpToPxInt)
            setCompoundDrawables(drawable, null, null, null)
        }

    }
    /**
     * Defaults to a no-op so that clicks are safe before the owner assigns a handler.
     */
    var onItemClick: (String) -> Unit = {}
}
