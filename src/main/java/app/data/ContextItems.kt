package app.data

/**
 * 代表一个完整的页
 */
open class ContextItems<C : ListStatus, I : ItemAnchor>(
    /**
     * 页的分页对象
     */
    open var context: C,
    /**
     * 分页所包含的多个项目
     */
    open var items: List<I>,
)
