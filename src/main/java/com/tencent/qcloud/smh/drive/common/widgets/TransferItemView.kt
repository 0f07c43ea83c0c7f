/*
 * Renders one transfer-task row: it inflates a layout into this ConstraintLayout, keeps references
 * to its icon, title, progress, subtitle, error and operator views, and offers helpers that
 * callers use to fill them from a TransferTask. The icon loads from the task's local URI once the
 * task is complete and from its remote URI otherwise, with a file-type icon as placeholder and
 * fallback.
 */
package com.tencent.qcloud.smh.drive.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import app.media.status.iconResForType

class TransferItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleView: TextView
    val progressBar: ProgressBar
    val subtitleView: TextView
    val errorMsgView: TextView
    val operatorView: ImageView

    interface TransferItemListener {
        fun onTaskClicked(task: TransferTask)
        fun onOperatorClicked(task: TransferTask)
        fun onRetryClicked(task: TransferTask)
        fun onCancelClicked(task: TransferTask)
    }

    var listener: TransferItemListener? = null

    init {
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view, so the lookups below search its own children; they run in init, so every view
        // field is set before any method is called.
        val view = LayoutInflater.from(context).inflate(R.layout.view_transfer, this, true)
        iconView = view.findViewById(R.id.ivIcon)
        titleView = view.findViewById(R.id.tvTitle)
        progressBar = view.findViewById(R.id.progressBar)
        subtitleView = view.findViewById(R.id.tvSubTitle)
        errorMsgView = view.findViewById(R.id.tvErrorMsg)
        operatorView = view.findViewById(R.id.ivOperator)

        iconView.scaleType = ImageView.ScaleType.FIT_XY
    }


    /**
     * Turns the colour resource into a single-colour ColorStateList and applies it as the progress
     * tint of whichever bar is passed in, which need not be this view's own bar.
     */
    fun setProgressTint(progressBar: ProgressBar, colorRes: Int) {
        progressBar.context?.let { context ->
            val color = ContextCompat.getColor(context, colorRes)
            progressBar.progressTintList = ColorStateList.valueOf(color)
        }
    }

    fun setIcon(taskEntity: TransferTask){
        val uri = if (taskEntity.state == TransferTaskState.COMPLETE)
            taskEntity.localUri()
        else
            taskEntity.uri

        Glide.with(iconView.context)
            .load(uri)
            .override(iconView.measuredWidth, iconView.measuredHeight)
            .placeholder(iconResForType(taskEntity.fileType))
            .error(iconResForType(taskEntity.fileType))
            .into(iconView)
    }

    fun getProgressPercent(task: TransferTask): Int {
        // Example: progress 512 of size 2048 gives 0.25 × 100 = 25. With size 0 the double
        // division yields NaN for progress 0, which converts to 0, or Infinity for positive
        // progress, which converts to Int.MAX_VALUE.
        return (task.progress.toDouble() / task.size.toDouble() * 100).toInt()
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }


}
