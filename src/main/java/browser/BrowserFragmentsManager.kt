package browser

import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import java.util.LinkedList

/**
 * 浏览页栈：压在首页之上的 BrowserFragment，按打开顺序排列。压栈、出栈由 BrowserFragment 完成并通知 listener，
 * 宿主（MainActivity、BrowserActivity）据此切换 ViewPager 的页面。
 */
class BrowserFragmentsManager {

    val fragments = LinkedList<BrowserFragment>()

    var listener: Listener? = null
        private set

    /**
     * ViewPager 滑动中为 true，此时页面不响应操作（BrowserFragment.isFrozen）
     */
    var isScrolling = false

    fun setOnFragmentChangeListener(listener: Listener) {
        this.listener = listener
    }

    fun browserCount(): Int = fragments.size

    fun stackInfo(): String = fragments.joinToString(prefix = "[", postfix = "]") { it.javaClass.simpleName }

    interface Listener {
        fun onPopAll()

        fun onPop()

        fun onPush(fragment: BrowserFragment)
    }
}
