/*
 * Binds group header rows of the transfer list: a type-and-count label, an optional start-all or
 * pause-all toggle, and a clear-all action. Both actions forward the TransferGroupHeader to click
 * handlers with their own codes. TaskGroupListener declares the remove, pause and resume
 * operations on a list of TransferTask.
 */
package transfer.adapter

import android.widget.TextView
import app.base.ListItem
import app.dialog.ClickHandler
import app.dialog.setGone
import app.dialog.setVisible
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.groupselect.TypedClickListener
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import task.view.TransferGroupHeader

class TaskGroupAdapter(val listener: TaskGroupListener) :
    BaseItemAdapter<ListItem>(R.layout.item_task_group) {
    interface TaskGroupListener {
        fun onRemoveTasks(tasks: MutableList<TransferTask>)
        fun onPauseTasks(tasks: MutableList<TransferTask>)
        fun onResumeTasks(tasks: MutableList<TransferTask>)
    }

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // Every item here is assumed to be a TransferGroupHeader.
        val groupHeader = item as TransferGroupHeader
        holder.getView<TextView>(R.id.tvType).text = groupHeader.typeAndCount
        val tvAll = holder.getView<TextView>(R.id.tvDownloadOrUploadAll)
        // isAllStart works as a three-way flag: null hides the toggle, true shows the start-all
        // label, and false shows the pause-all label.
        if (groupHeader.isAllStart == null) {
            tvAll.setGone()
        } else {
            tvAll.setVisible()
            if (groupHeader.isAllStart == true) {
                tvAll.setText(R.string.start_all)
            } else {
                tvAll.setText(R.string.pause_all)
            }
        }

        holder.getView<TextView>(R.id.tvEmptyAll)
            .setOnClickListener(ClickHandler(this, groupHeader, 11))
        // The toggle passes the text view itself, the adapter, the header and code 14.
        tvAll
            .setOnClickListener(TypedClickListener(tvAll, this, groupHeader, 14))
    }

    /**
     * Header rows opt out of the base adapter's padding.
     */
    override fun shouldApplyPadding() = false
}
