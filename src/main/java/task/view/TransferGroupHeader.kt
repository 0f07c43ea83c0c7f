/*
 * Represents one group header row in the transfer list, keyed by id. isSameContent treats two
 * headers as unchanged when label, start flag and task count all match, so swapping tasks at an
 * equal count is not seen as a change. getChangedFields always returns null, so no field-level
 * diff is given, and copy() builds a new header holding the same task list reference.
 */
package task.view

import app.base.ListItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

/**
 * 传输任务分组信息
 */
data class TransferGroupHeader(
    val id: String,
    val typeAndCount: String,
    val isAllStart: Boolean?,
    val tasks: List<TransferTask>
) : ListItem {
    override val key: String get() = id

    override fun isSameContent(obj: Any?): Boolean {
        return when {
            obj is TransferGroupHeader -> {
                if (this@TransferGroupHeader.typeAndCount != obj.typeAndCount) {
                    return false
                }
                if (this@TransferGroupHeader.isAllStart != obj.isAllStart) {
                    return false
                }
                if (this@TransferGroupHeader.tasks.size != obj.tasks.size) {
                    return false
                }
                true
            }
            else -> false
        }
    }

    override fun getChangedFields(o: ListItem): List<String>? {
        return null
    }

    override fun copy(): ListItem {
        return copy(id = id, typeAndCount = typeAndCount, isAllStart = isAllStart, tasks = tasks)
    }

    override fun toString(): String {
        return "TaskGroupViewData(id=$id, typeAndCount=$typeAndCount, isAllStart=$isAllStart, tasks=$tasks)"
    }
}
