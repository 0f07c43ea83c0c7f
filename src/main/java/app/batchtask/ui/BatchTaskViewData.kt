/*
 * Wraps one BatchTask as a selectable list row, with its icon resource picked from the task's
 * media type and file type when the row is built. Row identity for diffing is the task's
 * signature. Content equality adds the base-class check to the key, error message, state, task
 * type and icon.
 */
package app.batchtask.ui

import androidx.annotation.DrawableRes
import app.base.ListItem
import app.base.SelectableItem
import app.media.status.iconResForMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask

class BatchTaskViewData(
    val bachTask: BatchTask
) : SelectableItem() {

    @DrawableRes
    var iconRes = iconResForMedia(bachTask.mediaType, bachTask.fileType)

    /**
     * The copy shares the same BatchTask and carries over disabled, visible and selected.
     */
    override fun copy(): ListItem = BatchTaskViewData(bachTask).apply {
        disabled = this@BatchTaskViewData.disabled
        visible = this@BatchTaskViewData.visible
        selected = this@BatchTaskViewData.selected
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatchTaskViewData) return false
        if (!super.equals(other)) return false
        if (iconRes != other.iconRes) return false
        if (bachTask.smhKey != other.bachTask.smhKey) return false
        if (bachTask.errorMessage != other.bachTask.errorMessage) return false
        if (bachTask.state != other.bachTask.state) return false
        if (bachTask.taskType != other.bachTask.taskType) return false
        return true
    }

    /**
     * Hashes the same fields that equals compares, so rows that compare equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + bachTask.smhKey.hashCode()
        result = 31 * result + bachTask.errorMessage.hashCode()
        result = 31 * result + bachTask.state.hashCode()
        result = 31 * result + bachTask.taskType.hashCode()
        result = 31 * result + iconRes
        return result
    }

    override fun signature(): String = bachTask.signature
    override fun matchesContent(other: Any?): Boolean {
        return super.equals(other) && equals(other)
    }

    override fun toString(): String {
        return "BatchTaskViewData(bachTask=$bachTask)"
    }


}
