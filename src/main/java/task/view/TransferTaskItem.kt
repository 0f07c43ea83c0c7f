/*
 * Wraps one TransferTask as a list row keyed by the string form of the task id. isSameContent
 * compares ten task fields to decide whether a row changed, while getChangedFields names state or
 * progress changes for a partial update. Equality and hashCode delegate to the task itself, so two
 * wrappers are equal exactly when their tasks are equal.
 */
package task.view

import app.base.ListItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

/**
 * task is a var, so reassigning it changes the key, equality and hash of an item that may already
 * be held in a list or hash-based collection.
 */
class TransferTaskItem(var task: TransferTask) : ListItem {
    override val key: String get() = id

    val id: String
        get() = task.id.toString()

    /**
     * diff 返回最小更新
     */
    override fun getChangedFields(o: ListItem): List<String>? {
        // Only state and progress are reported, even though isSameContent checks more fields. The
        // result is null when neither differs or o is another type, because an empty list becomes
        // null.
        return when (o is TransferTaskItem) {
            true -> {
                mutableListOf<String>().apply {
                    if (this@TransferTaskItem.task.state != o.task.state) {
                        add("state")
                    }
                    if (this@TransferTaskItem.task.progress != o.task.progress) {
                        add("progress")
                    }
                }.takeIf { it.isNotEmpty() }
            }
            else -> null
        }
    }

    override fun isSameContent(other: Any?): Boolean {
        return when (other is TransferTaskItem) {
            true -> {
                // Any mismatch returns false at once, and an object of another type or null is
                // never the same content.
                if (this@TransferTaskItem.task.signature != other.task.signature) {
                    return false
                }
                if (this@TransferTaskItem.task.id != other.task.id) {
                    return false
                }
                if (this@TransferTaskItem.task.name != other.task.name) {
                    return false
                }
                if (this@TransferTaskItem.task.size != other.task.size) {
                    return false
                }
                if (this@TransferTaskItem.task.state != other.task.state) {
                    return false
                }
                if (this@TransferTaskItem.task.progress != other.task.progress) {
                    return false
                }
                if (this@TransferTaskItem.task.errorMessage != other.task.errorMessage) {
                    return false
                }
                if (this@TransferTaskItem.task.localUri() != other.task.localUri()) {
                    return false
                }
                if (this@TransferTaskItem.task.virusAuditStatus != other.task.virusAuditStatus) {
                    return false
                }
                if (this@TransferTaskItem.task.speed != other.task.speed) {
                    return false
                }
                true
            }
            else -> false
        }
    }

    /**
     * Matches equals, which also looks only at task.
     */
    override fun hashCode(): Int {
        return task.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransferTaskItem) return false

        if (task != other.task) return false

        return true
    }

    /**
     * Returns a new wrapper around the same task object, so changes made through that task are
     * seen from both.
     */
    override fun copy(): ListItem {
        return TransferTaskItem(task)
    }

    override fun toString(): String {
        return "TaskViewData(taskEntity=$task)"
    }
}
