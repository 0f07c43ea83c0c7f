/*
 * Routes clicks for many unrelated list adapters through one View.OnClickListener class. Each
 * caller passes an adapter or holder, a holder, the bound item and an integer code. onClick picks
 * a branch by that code, casts the three untyped values to the types that branch expects and calls
 * the matching listener. The code and the argument types must agree, because each `as` cast throws
 * ClassCastException at click time, not when the listener is built. Most branches use a nullable
 * listener and do nothing while it is null.
 */
package app.history

import android.view.View
import app.base.ListItem
import app.base.LoadMoreViewData
import app.base.ShareMediaViewData
import app.base.SharedItemAdapter
import app.batchtask.ui.BatchTaskListAdapter
import app.batchtask.ui.BatchTaskViewData
import app.cooperation2.CooperationSpaceAdapter2
import app.cooperation2.CooperationSpaceViewData
import app.dialog.isViewVisible
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.filelist.LoadMoreAdapter
import app.groupselect.GroupAdapter
import app.groupselect.GroupBean
import app.groupselect.GroupViewHolder
import app.groupselect.SelectBean
import app.item.merge.MemberResultAdapter
import app.list.MultiTypeDelegate
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.organization.adapter.SharedMemberAdapter
import app.organization.adapter.SharedMemberAdapter2
import app.organization.adapter.TeamAdapter
import app.search3.SearchHistoryBinder
import app.search3.SearchHistoryViewData
import sharing.member.SharedTeamMemberAdapter
import sharing.member.SharedMemberAdapter as MemberSelectAdapter

/**
 * Shared click listener that forwards a click to the listener of the adapter
 * selected by [targetType].
 */
class HistoryClickListener(
    val target: Any,
    val holder: Any,
    val item: Any,
    val targetType: Int) : View.OnClickListener {

    /**
     * The clicked view v is not used; only the values captured at construction decide what gets
     * called.
     */
    override fun onClick(v: View?) {
        when (targetType) {
            0 -> {
                val adapter = target as HistoryAdapter
                val viewHolder = holder as ItemViewHolder
                val historyItem = item as HistoryViewData
                adapter.optionListener?.onOptionClick(viewHolder, historyItem)
            }
            1 -> {
                // here the first argument is the holder and the second one the adapter
                val groupHolder = target as GroupViewHolder
                val adapter = holder as GroupAdapter
                val team = item as GroupBean
                // The team is forwarded only while the holder's ivIn view is visible; otherwise
                // the click is dropped.
                if (groupHolder.ivIn.isViewVisible()) {
                    adapter.onItemClick(team)
                }
            }
            2 -> {
                val adapter = target as MultiTypeDelegate
                val viewHolder = holder as ItemViewHolder
                val bean = item as SelectBean
                adapter.clickListener?.onItemClick(viewHolder, bean)
            }
            3 -> {
                val adapter = target as SharedMemberAdapter
                val viewHolder = holder as ItemViewHolder
                val member = item as MemberViewData
                adapter.listener?.onOptionClick(viewHolder, member)
            }
            4 -> {
                val adapter = target as TeamAdapter
                val viewHolder = holder as ItemViewHolder
                val team = item as TeamPermissionsViewData
                // TeamAdapter's listener is called without a null check, unlike most branches.
                adapter.listener.onTeamClick(viewHolder, team)
            }
            5 -> {
                val adapter = target as SharedMemberAdapter2
                val viewHolder = holder as ItemViewHolder
                val team = item as TeamPermissionsViewData
                adapter.memberListener?.onMemberClick(viewHolder, team)
            }
            6 -> {
                val adapter = target as MemberResultAdapter
                val viewHolder = holder as ItemViewHolder
                val member = item as MemberViewData
                adapter.onActionListener?.onOptionClick(viewHolder, member)
            }
            7 -> {
                val binder = target as SearchHistoryBinder
                val viewHolder = holder as ItemViewHolder
                val history = item as SearchHistoryViewData
                // As with code 4, binder.listener is invoked directly.
                binder.listener.onHistoryItemClick(viewHolder, history)
            }
            8 -> {
                // The ListItem type argument is not checked at runtime, so any BaseItemAdapter
                // passes this cast.
                val adapter = target as BaseItemAdapter<ListItem>
                val viewHolder = holder as ItemViewHolder
                val listItem = item as ListItem
                adapter.clickListener?.onItemClick(viewHolder, listItem)
            }
            9 -> {
                val adapter = target as LoadMoreAdapter
                val viewHolder = holder as ItemViewHolder
                val loadMore = item as LoadMoreViewData
                // Code 9 belongs to a load-more row, and the click is forwarded as a retry
                // request.
                adapter.retryListener?.onRetry(viewHolder, loadMore)
            }
            12 -> {
                val adapter = target as SharedItemAdapter
                val viewHolder = holder as ItemViewHolder
                val shareMedia = item as ShareMediaViewData
                // Code 12 forwards to onItemLongClick even though it arrives through onClick.
                adapter.listener?.onItemLongClick(viewHolder, shareMedia)
            }
            14 -> {
                val adapter = target as CooperationSpaceAdapter2
                val viewHolder = holder as ItemViewHolder
                val space = item as CooperationSpaceViewData
                adapter.itemClickListener?.onItemClick(viewHolder, space)
            }
            15 -> {
                val adapter = target as MemberSelectAdapter
                val viewHolder = holder as ItemViewHolder
                val member = item as MemberViewData
                adapter.listener?.onClick(viewHolder, member)
            }
            16 -> {
                val adapter = target as SharedTeamMemberAdapter
                val viewHolder = holder as ItemViewHolder
                val team = item as TeamPermissionsViewData
                adapter.selectListener?.onItemSelect(viewHolder, team)
            }
            else -> {
                val adapter = target as BatchTaskListAdapter
                val viewHolder = holder as ItemViewHolder
                val task = item as BatchTaskViewData
                adapter.itemActionListener?.onAction(viewHolder, task)
            }
        }
    }
}
