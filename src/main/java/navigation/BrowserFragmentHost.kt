package navigation

/**
 * 持有浏览栈的页面，重建时 BrowserFragment 从这里取回栈
 */
interface BrowserFragmentHost {
    fun getBrowserFragmentsManager(): BrowserFragmentsManager
}
