/*
 * Turns each batch task type into a localized label, such as delete, restore, copy, move or save
 * to disk, for showing in the interface.
 */
package app.media.status

import android.content.Context
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType

/**
 * The when has no else branch, so a new BatchTaskType value will not compile until it is given a
 * label here.
 */
fun BatchTaskType.batchTaskName(context: Context): String =
    when (this) {
        BatchTaskType.DELETE_MEDIA -> ResourcesUtils.getString(R.string.delete)
        BatchTaskType.RESTORE_TRASH -> ResourcesUtils.getString(R.string.restore)
        BatchTaskType.COPY_MEDIA -> ResourcesUtils.getString(R.string.copy)
        BatchTaskType.MOVE_MEDIA -> ResourcesUtils.getString(R.string.move)
        BatchTaskType.SAVE_MEDIA -> ResourcesUtils.getString(R.string.save_to_disk)
    }
