/*
 * Minimal paging state that records only whether more items remain.
 */
package app.data

public open class ListStatus(
    /**
     * 列表是否被截断（还有更多数据）
     */
    open var truncated: Boolean = true,
)
