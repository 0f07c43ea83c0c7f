package app.data

/**
 * 用于把context和items绑定
 */
open class ContextualItemsHolder<C : ListPage, I : PagePosition>(
    open var context: C,
    open var items: List<I>
)
