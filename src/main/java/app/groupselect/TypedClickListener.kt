/*
 * A single View.OnClickListener shared by many list items and screens. The constructor keeps three
 * untyped arguments plus an integer type. onClick casts the arguments to the classes that type
 * expects and forwards the click. Codes 0 to 14 each map to one adapter, binder or fragment, and
 * any other value falls into the transfer-task branch. Callers must pass arguments in the order
 * and classes the chosen code casts to; otherwise the cast throws ClassCastException at click
 * time, not at construction.
 */
package app.groupselect

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.FileItemBinder
import app.base.SMHMediaIdentifierViewData
import app.base.StaticViewData
import app.base.TrashViewData
import app.collapse.CollapseAdapter
import app.collapse.CollapseViewData
import app.filelist.ContainerItem
import app.filelist.ItemViewHolder
import app.item.merge.MemberResultAdapter
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.util.BundleUtils
import app.organization.adapter.SharedMemberAdapter
import app.organization.adapter.SharedMemberAdapter2
import app.organization.adapter.StructureItemAdapter
import app.organization.adapter.TeamAddAdapter
import app.search3.SearchHistoryBinder
import app.search3.SearchHistoryViewData
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.widget.preview.FileDetailsFragment
import com.tencent.qcloud.router.core.Postcard
import sharing.member.GroupMemberAdapter
import sharing.member.SharedTeamMemberAdapter
import sharing.member.TitleBean
import transfer.adapter.TaskAdapter
import transfer.adapter.TaskGroupAdapter
import task.view.TransferGroupHeader
import task.view.TransferTaskItem

/**
 * The generic bounds only rule out null arguments. They do not tie the argument types to the type
 * code, so mismatches still compile.
 */
class TypedClickListener<T1 : Any, T2 : Any, T3 : Any>(
    val arg1: T1,
    val arg2: T2,
    val arg3: T3,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dispatch is by the integer code only. For example, type 8 expects (CollapseViewData,
        // CollapseAdapter, ItemViewHolder), a different order from most branches, which put the
        // adapter first and the holder second.
        when (type) {
            0 -> {
                val group = arg1 as GroupAdapter
                val bean = arg2 as GroupBean
                val holder = arg3 as RecyclerView.ViewHolder
                // layoutPosition is read when the click happens, not when the listener was built,
                // so it reflects the holder's current position.
                group.onItemAction.invoke(bean, holder.layoutPosition)
            }

            1 -> {
                val member = arg1 as SharedMemberAdapter
                val viewHolder = arg2 as ItemViewHolder
                val viewData = arg3 as MemberViewData

                // Branches using ?. do nothing when the listener is null. Branches 0, 2, 5 and 14
                // call their listener without a null check.
                member.listener?.onOptionClick(viewHolder, viewData)
            }
            2 -> {
                val team = arg1 as TeamAddAdapter
                val viewHolder = arg2 as ItemViewHolder
                val teamData = arg3 as TeamPermissionsViewData

                team.onTeamListener.onTeamClick(viewHolder, teamData)
            }

            3 -> {
                val team = arg1 as SharedMemberAdapter2
                val viewHolder = arg2 as ItemViewHolder
                val teamData = arg3 as TeamPermissionsViewData

                team.memberListener?.onMemberClick(viewHolder, teamData)
            }

            4 -> {
                val adapter = arg1 as MemberResultAdapter
                val viewHolder = arg2 as ItemViewHolder
                val viewData = arg3 as MemberViewData

                adapter.onActionListener?.onOptionClick(viewHolder, viewData)
            }

            5 -> {
                val binder = arg1 as SearchHistoryBinder
                val viewHolder = arg2 as ItemViewHolder
                val viewData = arg3 as SearchHistoryViewData

                binder.listener.onHistoryItemClick(viewHolder, viewData)
            }

            6 -> {
                val adapter = arg1 as ContainerItem
                val itemHolder = arg2 as ItemViewHolder
                val staticData = arg3 as StaticViewData

                adapter.listener?.onViewInflated(itemHolder, staticData)
            }

            7 -> {
                val binder = arg1 as FileItemBinder
                val itemHolder = arg2 as ItemViewHolder
                val itemData = arg3 as TrashViewData
                binder.optListener?.onOptClick(itemHolder, itemData)
            }

            8 -> {
                val itemData = arg1 as CollapseViewData
                val adapter = arg2 as CollapseAdapter
                val itemHolder = arg3 as ItemViewHolder
                // Disabled entries ignore the click entirely: the collapse flag stays as it is and
                // the listener is not told.
                if (itemData.isEnabled) {
                    // The flag is flipped before the listener runs, so onCollapse sees the new
                    // state. Clicking twice restores the original value.
                    itemData.isCollapse = !itemData.isCollapse
                    adapter.listener?.onCollapse(itemHolder)
                }
            }

            9 -> {
                val fragment = arg1 as FileDetailsFragment
                val identifier = arg2 as SMHMediaIdentifier
                val data = arg3 as SMHMediaIdentifierViewData

                // The space type comes from the view data, while every other value comes from the
                // identifier.
                val spaceType = data.spaceType
                val bundle = Bundle().apply {
                    putString("spaceId", identifier.spaceId)
                    // spaceOrgId and previewByCI are only put when non-null, so the receiver finds
                    // those keys missing rather than null.
                    identifier.spaceOrgId?.let { putString("spaceOrgId", it) }
                    putString("key", identifier.key)
                    putParcelable("authority", identifier.authority)
                    putParcelable("authorityBtn", identifier.authorityBtn)
                    BundleUtils.putValue(this, "fileType", identifier.fileType)
                    identifier.previewByCI?.let { putBoolean("previewByCI", it) }
                    BundleUtils.putValue(this, "spaceType", spaceType)
                }
                // Navigates to the /fileopt/history route with this bundle, using the fragment's
                // activity as the context.
                Postcard("/fileopt/history", bundle).navigation(fragment.activity)
            }

            10 -> {
                val memberAdapter = arg1 as sharing.member.SharedMemberAdapter
                val viewHolder = arg2 as ItemViewHolder
                val viewData = arg3 as MemberViewData

                memberAdapter.selectListener?.onItemSelect(viewHolder, viewData)
            }

            11 -> {
                val adapter = arg1 as SharedTeamMemberAdapter
                val viewHolder = arg2 as ItemViewHolder
                val teamData = arg3 as TeamPermissionsViewData

                adapter.listener?.onClick(viewHolder, teamData)
            }

            12 -> {
                val binder = arg1 as StructureItemAdapter
                val itemHolder = arg2 as ItemViewHolder
                val viewData = arg3 as TitleBean

                binder.clickListener?.onItemClick(itemHolder, viewData)
            }

            13 -> {
                val adapter = arg1 as GroupMemberAdapter
                val viewHolder = arg2 as ItemViewHolder
                val viewData = arg3 as MemberViewData

                adapter.listener?.onClick(viewHolder, viewData)
            }

            14 -> {
                val tv = arg1 as TextView
                val adapter = arg2 as TaskGroupAdapter
                val data = arg3 as TransferGroupHeader

                // The action is chosen by comparing the button's current text with the start_all
                // string. If it reads that string, every task is resumed; any other text pauses
                // them all.
                if (tv.text == ResourcesUtils.getString(R.string.start_all)) {
                    //全部开始
                    adapter.listener.onResumeTasks(data.tasks.toMutableList())
                } else {
                    //全部暂停
                    adapter.listener.onPauseTasks(data.tasks.toMutableList())
                }
            }

            else -> {
                // Fallback for every unlisted type code, including negative ones. It expects
                // (ItemViewHolder, TaskAdapter, TransferTaskItem).
                val viewHolder = arg1 as ItemViewHolder
                val adapter = arg2 as TaskAdapter
                val item = arg3 as TransferTaskItem
                // A TransferTaskItem stored in the item view's tag wins over the one captured at
                // construction, so a rebound view reports its current item. The captured item is
                // used only when the tag holds none.
                if (viewHolder.itemView.tag is TransferTaskItem) {
                    adapter.clickListener?.onItemClick(viewHolder, viewHolder.itemView.tag as TransferTaskItem)
                } else {
                    adapter.clickListener?.onItemClick(viewHolder, item)
                }
            }
        }
    }
}
