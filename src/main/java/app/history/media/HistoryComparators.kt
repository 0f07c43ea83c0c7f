/*
 * Two comparators: one orders history media by pageOffset, the other orders any PagePosition by
 * page number.
 */
package app.history.media

import app.data.PagePosition
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia

/**
 * SortingFlow 的次序：先按页内位置排，再按页码稳定排序，和 ListRepository 的分页次序一致。
 */
class ConfirmHistoryRestoreAction : Comparator<HistoryMedia> {
    override fun compare(o1: HistoryMedia, o2: HistoryMedia): Int = compareValues(o1.pageOffset, o2.pageOffset)
}

class AuthorizedDirectoryDatabase<T : PagePosition> : Comparator<T> {
    /**
     * Items on the same page compare equal (page 2 against page 2 gives 0), so a stable sort keeps
     * their earlier order.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(o1.page, o2.page)
}
