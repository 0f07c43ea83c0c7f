/*
 * Binds transfer task rows: each row shows the task's icon, name, audit badges and a status area
 * whose content depends on the task state. convert sets up the fixed parts and click handlers and
 * then calls bindTaskStatus. bindTaskStatus switches on TransferTaskState to set the visibility,
 * progress tint, progress value, subtitle, status text and operator icon of the TransferItemView.
 * convertWithPayloads is the partial-update entry point for "state" and "progress" payloads.
 * Clicks go through ClickHandler, TypedClickListener and ActionClickListener, while the
 * TransferItemListener is handed straight to the view.
 */
package transfer.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.activity.getErrorText
import app.base.ListItem
import app.dialog.ActionClickListener
import app.dialog.ClickHandler
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.groupselect.TypedClickListener
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.widget.view.HorizontalDragLayout
import com.tencent.qcloud.smh.drive.common.widgets.TransferItemView
import app.util.BundleUtils
import task.view.TransferTaskItem

/**
 * The listener is shared by every row and is assigned to each TransferItemView on bind.
 */
class TaskAdapter(val listener: TransferItemView.TransferItemListener) :
    BaseItemAdapter<ListItem>(R.layout.item_task) {

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // Every item in this adapter is assumed to be a TransferTaskItem. Any other ListItem makes
        // the cast throw ClassCastException.
        item as TransferTaskItem
        // The icon is set from the task on every bind. For finished downloads, bindTaskStatus
        // calls setIcon again.
        val transferView = holder.getView<TransferItemView>(R.id.transferView)
        transferView.setIcon(item.task)
        transferView.setTitle(item.task.name)
        transferView.listener = listener
        // The delete area passes the adapter, the item and the code 12 to ClickHandler.
        holder.getView<ConstraintLayout>(R.id.clDelete)
            .setOnClickListener(ClickHandler(this, item, 12))

        val tvVirus = holder.getView<View>(R.id.tvVirus)
        // Both badges are re-evaluated on every bind from the task's audit status fields, so a row
        // never keeps a badge from the item it showed earlier.
        tvVirus.setVisibleIf(item.task.virusAuditStatus == 3)
        val tvSensitive = holder.getView<View>(R.id.tvSensitive)
        tvSensitive.setVisibleIf(item.task.sensitiveWordAuditStatus == 2)

        // Row taps go through the drag layout's real-click hook rather than a plain click
        // listener.
        holder.getView<HorizontalDragLayout>(R.id.horizontalDragLayout).setOnRealClickListener(
            TypedClickListener(holder, this, item, 15)
        )

        // Runs last so that the state-specific setup overrides whatever the fixed bind left in the
        // shared views.
        bindTaskStatus(holder, item)
    }

    /**
     * Performs a full convert first, then rebinds the status area when the payload list contains
     * "state" or "progress".
     */
    override fun convertWithPayloads(
        holder: ItemViewHolder,
        item: ListItem,
        payloads: List<*>
    ) {
        item as TransferTaskItem
        convert(holder, item)
        if (payloads.contains("state")) {
            bindTaskStatus(holder, item)
        }
        if (payloads.contains("progress")) {
            bindTaskStatus(holder, item)
        }
    }

    /**
     * Each state branch sets visibility for subtitle, progress bar, error text and operator icon,
     * because a row can go from any state to any other. States without a branch leave the views as
     * they were last bound. The operator click listener is attached after the switch, whatever the
     * state.
     */
    fun bindTaskStatus(holder: ItemViewHolder, task: TransferTaskItem) {
        val transferView = holder.getView<TransferItemView>(R.id.transferView)
        val item = task.task
        when (item.state) {
            TransferTaskState.COMPLETE -> {
                transferView.subtitleView.setVisible()
                transferView.progressBar.setGone()
                transferView.errorMsgView.setGone()
                // For completed tasks the operator icon is shown only for media uploads. It is
                // hidden for every other task type.
                transferView.operatorView.setVisibleIf(item.type == TransferTaskType.UPLOAD_MEDIA)
                transferView.operatorView.setImageResource(R.drawable.ic_details)
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setGone()
                // The noNeedUpload subtitle starts with a four-character prefix before the date
                // and size.
                if (item.noNeedUpload) {
                    val subtitle = "秒传成功 ${
                        AppUtils.formatFriendlyDate(
                            item.createTime, false
                        )
                    } · ${BundleUtils.formatSize(item.size, 2)}"
                    val text = SpannableString(subtitle)
                    // The colour span covers characters 0 to 4 exclusive, which is exactly that
                    // literal prefix. If the prefix is edited, these indices must be changed to
                    // match.
                    text.setSpan(
                        ForegroundColorSpan(
                            transferView.resources.getColor(
                                R.color.color_cloud_green
                            )
                        ),
                        0,
                        4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    transferView.subtitleView.text = text
                } else {
                    // Example: a task created today with size 1536 bytes shows the friendly date,
                    // then " · ", then the size formatted to two decimals.
                    transferView.subtitleView.text =
                        "${AppUtils.formatFriendlyDate(item.createTime, false)} · ${BundleUtils.formatSize(item.size, 2)}"
                }
                // Downloaded media gets its icon refreshed from the finished task.
                if (item.type == TransferTaskType.DOWNLOAD_MEDIA) {
                    transferView.setIcon(item)
                }
            }
            // The transfer is held by a network constraint: stop-coloured progress, the Wi-Fi
            // constraint message in yellow, and no operator button.
            TransferTaskState.CONSTRAIN -> {
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setVisible()
                transferView.progressBar.setVisible()
                transferView.operatorView.setGone()
                transferView.setProgressTint(
                    transferView.progressBar,
                    R.color.progress_stop_bg
                )
                // The progress percent comes from the view's own calculation, which is based on
                // the task.
                transferView.progressBar.progress = transferView.getProgressPercent(item)
                // Shows bytes done over total, for example "1.50 MB/3.00 MB" with two decimals.
                transferView.subtitleView.text =
                    "${BundleUtils.formatSize(item.progress, 2)}/${BundleUtils.formatSize(item.size, 2)}"
                transferView.errorMsgView.text =
                    ResourcesUtils.getString(R.string.transfer_constrain_wifi)
                transferView.errorMsgView.setTextColor(
                    ContextCompat.getColor(
                        transferView.context,
                        R.color.color_cloud_yellow
                    )
                )
            }
            // Failed tasks show a resume icon and an error text built from the task's errorCode
            // and errorMessage.
            TransferTaskState.FAILURE -> {
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setVisible()
                transferView.progressBar.setVisible()
                transferView.operatorView.setVisible()

                transferView.setProgressTint(transferView.progressBar, R.color.progress_stop_bg)
                transferView.progressBar.progress = transferView.getProgressPercent(item)
                transferView.operatorView.setImageResource(R.drawable.ic_resume)
                transferView.subtitleView.text =
                    "${BundleUtils.formatSize(item.progress, 2)}/${BundleUtils.formatSize(item.size, 2)}"
                transferView.errorMsgView.text =
                    transferView.context.getErrorText(item.errorCode, item.errorMessage)
                transferView.errorMsgView.setTextColor(
                    ContextCompat.getColor(
                        transferView.context,
                        R.color.color_cloud_yellow
                    )
                )
            }

            // Paused tasks show a start icon and the "paused" string in a muted colour.
            TransferTaskState.PAUSED -> {
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setVisible()
                transferView.progressBar.setVisible()
                transferView.operatorView.setVisible()
                transferView.setProgressTint(
                    transferView.progressBar,
                    R.color.progress_stop_bg
                )
                transferView.operatorView.setImageResource(R.drawable.ic_start)
                transferView.progressBar.progress = transferView.getProgressPercent(item)
                transferView.subtitleView.text =
                    "${BundleUtils.formatSize(item.progress, 2)}/${BundleUtils.formatSize(item.size, 2)}"
                transferView.errorMsgView.text = ResourcesUtils.getString(R.string.paused)
                transferView.errorMsgView.setTextColor(
                    ContextCompat.getColor(
                        transferView.context,
                        R.color.ps_color_black_40
                    )
                )
            }
            // Running and waiting tasks use the accent tint and a pause icon.
            TransferTaskState.RUNNING -> {
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setVisible()
                transferView.progressBar.setVisible()
                transferView.operatorView.setVisible()

                transferView.operatorView.setImageResource(R.drawable.ic_pause)
                transferView.setProgressTint(transferView.progressBar, R.color.colorAccent)
                transferView.progressBar.progress = transferView.getProgressPercent(item)
                transferView.subtitleView.text =
                    "${BundleUtils.formatSize(item.progress, 2)}/${BundleUtils.formatSize(item.size, 2)}"
                // When the speed is known, the error line shows it as the formatted size followed
                // by "/s".
                val speed = item.transferSpeed()
                if (speed != null) {
                    transferView.errorMsgView.text = "${
                        BundleUtils.formatSize(speed, 2)
                    }/s"
                } else {
                    // The text is cleared when there is no speed, so the row does not keep text
                    // from an earlier bind.
                    transferView.errorMsgView.text = ""
                }
                transferView.errorMsgView.setTextColor(
                    ContextCompat.getColor(
                        transferView.context,
                        R.color.ps_color_black_40
                    )
                )
            }
            // Waiting tasks look like running ones but show the "waiting" string in place of a
            // speed.
            TransferTaskState.WAITING -> {
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setVisible()
                transferView.progressBar.setVisible()
                transferView.operatorView.setVisible()
                transferView.operatorView.setImageResource(R.drawable.ic_pause)
                transferView.setProgressTint(transferView.progressBar, R.color.colorAccent)
                transferView.progressBar.progress = transferView.getProgressPercent(item)
                transferView.subtitleView.text =
                    "${BundleUtils.formatSize(item.progress, 2)}/${BundleUtils.formatSize(item.size, 2)}"
                transferView.errorMsgView.text = ResourcesUtils.getString(R.string.waiting)
                transferView.errorMsgView.setTextColor(
                    ContextCompat.getColor(
                        transferView.context,
                        R.color.ps_color_black_40
                    )
                )
            }
            // In this state the bar is forced to 0, and the percent appears only in the green
            // status text, after its literal prefix.
            TransferTaskState.SCAN -> {
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setVisible()
                transferView.progressBar.setVisible()
                transferView.operatorView.setVisible()
                transferView.operatorView.setImageResource(R.drawable.ic_pause)
                transferView.setProgressTint(transferView.progressBar, R.color.colorAccent)
                transferView.progressBar.progress = 0
                transferView.subtitleView.text =
                    "${BundleUtils.formatSize(item.progress, 2)}/${BundleUtils.formatSize(item.size, 2)}"
                transferView.errorMsgView.text =
                    "秒传中${transferView.getProgressPercent(item)}%"
                transferView.errorMsgView.setTextColor(
                    ContextCompat.getColor(
                        transferView.context,
                        R.color.color_cloud_green
                    )
                )
            }
            // The bar keeps the normal percent, and the status text is a fixed literal in a muted
            // colour.
            TransferTaskState.SRC64 -> {
                transferView.subtitleView.setVisible()
                transferView.errorMsgView.setVisible()
                transferView.progressBar.setVisible()
                transferView.operatorView.setVisible()
                transferView.operatorView.setImageResource(R.drawable.ic_pause)

                transferView.setProgressTint(transferView.progressBar, R.color.colorAccent)
                transferView.progressBar.progress = transferView.getProgressPercent(item)
                transferView.subtitleView.text =
                    "${BundleUtils.formatSize(item.progress, 2)}/${BundleUtils.formatSize(item.size, 2)}"
                transferView.errorMsgView.text = "校验中"
                transferView.errorMsgView.setTextColor(
                    ContextCompat.getColor(
                        transferView.context,
                        R.color.ps_color_black_40
                    )
                )
            }
            else -> {}
        }

        // The listener is rebuilt on every bind with the current task and view, passing code 4.
        transferView.operatorView
            .setOnClickListener(ActionClickListener(item, transferView, 4))

    }
}
