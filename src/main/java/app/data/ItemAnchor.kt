package app.data

/**
 * 列表项目的定位属性。
 */
open class ItemAnchor(
    open val id: Long = 0L,
    /**
     * 项目是否在列表顶部固定
     */
    open var stickTop: Boolean = false,
    /**
     * 项目所在列表的分页
     */
    open var contextId: Long = 0L,
)
