package app.base

import androidx.annotation.LayoutRes

/**
 * 静态视图
 * @property contentLayoutId layout id
 */

data class StaticViewData(@LayoutRes val contentLayoutId: Int) : HeaderItem, LoadMoreViewContract {
    /**
     * The id is the layout id, so two static views with the same layout count as the same item.
     */
    override val key: String get() = contentLayoutId.toString()

    /**
     * Compare contents of two items to determine whether the contents are same
     * @param o The other item to be compared with
     * @return true if contents are same, else false
     */
    override fun matchesContent(o: Any?): Boolean = equals(o)

    /**
     * Content depends only on the layout id, so there is never a partial change to report.
     */
    override fun diff(o: ListItem): List<String>? {
        return null // payload
    }

    override fun copy(): ListItem = copy(contentLayoutId)

}
