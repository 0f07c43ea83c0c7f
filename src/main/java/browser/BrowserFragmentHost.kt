package browser

/**
 * 持有浏览页栈的 Activity；BrowserFragment 重建后从这里取回栈。
 */
interface BrowserFragmentHost {
    fun getBrowserManager(): BrowserFragmentsManager
}
