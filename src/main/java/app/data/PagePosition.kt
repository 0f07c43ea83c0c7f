package app.data

/**
 * 列表项目的定位信息：所在页（page）及页内位置（pageOffset）。
 */
open class PagePosition(
    open val id: Long = 0L,

    /**
     * 列表的页号，从1起始
     */
    open var page: Int = 1,


    /**
     * 从页所包含一组项目开始的第几个，从0起始
     */
    open var pageOffset: Int = 0,

    /**
     * 是否处于列表顶的固定（置顶）位置。
     */
    open var stickTop: Boolean = false,

    /**
     * 项目所属的分页
     */
    open var contextId: Long = 0L,
)
