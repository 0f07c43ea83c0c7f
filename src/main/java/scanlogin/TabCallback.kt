/*
 * Lets a multi-select page hide and then restore its host's header.
 */
package scanlogin

/**
 * 带底部导航的页面：多选时隐藏标题和导航，结束后恢复
 */
interface TabCallback {
    fun hideHeaderViews()

    fun updateHeaderVisibility()
}
