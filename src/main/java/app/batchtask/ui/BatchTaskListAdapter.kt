/*
 * Binds each failed batch task row: the title is the key's file name, the error line gets a prefix
 * chosen by task type, the path is relative to the space, and the icon is loaded with Glide. Taps
 * on the action button go to itemActionListener, which the owning screen sets; while it is null,
 * taps do nothing.
 */
package app.batchtask.ui

import android.widget.ImageView
import android.widget.TextView
import app.activity.getErrorText
import app.dialog.setGoneIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.files2.getFileName
import app.files2.getFirstPathSegment
import com.bumptech.glide.Glide
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType

class BatchTaskListAdapter() :
    BaseSelectAdapter<BatchTaskViewData>(R.layout.item_batch_task) {

    var itemActionListener: ItemActionListener? = null

    override fun convert(holder: ItemViewHolder, item: BatchTaskViewData) {
        super.convert(holder, item)
        // 设置操作按钮显示状态
        val ivOpt = holder.getView<ImageView>(R.id.ivOpt)
        ivOpt.setGoneIf(item.visible)

        holder.getView<TextView>(R.id.tvTitle).text = item.bachTask.smhKey.getFileName()

        // Only DELETE_MEDIA and RESTORE_TRASH get a leading failure phrase; any other type shows
        // getErrorText's result alone.
        val errorMsgPrefix: String = when (item.bachTask.taskType) {
            BatchTaskType.DELETE_MEDIA -> "删除失败，"
            BatchTaskType.RESTORE_TRASH -> "恢复失败，"
            else -> ""
        }
        holder.getView<TextView>(R.id.tvErrorMsg).text =
            errorMsgPrefix + holder.itemView.context.getErrorText(
                item.bachTask.errorCode,
                item.bachTask.errorMessage
            )

        val firstPathSegment = item.bachTask.smhKey.getFirstPathSegment()
        // An empty first segment puts the task at the root, so the space name is followed by the
        // root-directory label. Otherwise a key whose first segment is docs shows as
        // spaceName/docs.
        val path = if (firstPathSegment.isEmpty()) {
            "${item.bachTask.spaceName}${ResourcesUtils.getString(R.string.root_directory)}"
        } else {
            "${item.bachTask.spaceName}/${firstPathSegment}"
        }
        holder.getView<TextView>(R.id.tvPath).text = path

        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        Glide.with(ivIcon.context)
            .load(item.iconRes)
            .into(ivIcon)
        ivOpt.setOnClickListener {
            itemActionListener?.onAction(holder, item)
        }
    }

    interface ItemActionListener {
        fun onAction(holder: ItemViewHolder, item: BatchTaskViewData)
    }
}
