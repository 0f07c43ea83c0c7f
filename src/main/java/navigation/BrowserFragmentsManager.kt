/*
 * Keeps a LinkedList stack of BrowserFragment instances, one change listener and a frozen flag
 * that callers share. Hosts set the listener directly, or pass the simpler Listener, which
 * setOnFragmentChangeListener wraps into a FragmentChangeListener.
 */
package navigation

import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import java.util.LinkedList

/**
 * 浏览页栈：BrowserFragment 压栈、出栈时通知宿主切换页面
 */
class BrowserFragmentsManager {

    val fragments = LinkedList<BrowserFragment>()

    private var changeListener: FragmentChangeListener? = null

    val listener: FragmentChangeListener? get() = changeListener

    /**
     * Set while the host pager settles, so fragments ignore input meanwhile.
     */
    var frozen = false

    /**
     * Another name for frozen: writing either one changes the same value.
     */
    var isScrolling: Boolean
        get() = frozen
        set(value) {
            frozen = value
        }

    /**
     * Replaces any earlier listener; null removes it.
     */
    fun setListener(listener: FragmentChangeListener?) {
        changeListener = listener
    }

    /**
     * Maps onStackCleared to onPopAll, onStackPopped to onPop and onStackPushed to onPush,
     * replacing the current listener.
     */
    fun setOnFragmentChangeListener(listener: Listener) {
        setListener(object : FragmentChangeListener {
            override fun onStackCleared() = listener.onPopAll()
            override fun onStackPopped() = listener.onPop()
            override fun onStackPushed(fragment: BrowserFragment) = listener.onPush(fragment)
        })
    }

    fun stackSize() = fragments.size

    /**
     * Same count as stackSize.
     */
    fun browserCount() = fragments.size

    /**
     * Example: fragments of classes A then B give "[A, B]"; an empty stack gives "[]".
     */
    fun stackInfo() = fragments.joinToString(prefix = "[", postfix = "]") { it.javaClass.simpleName }

    interface FragmentChangeListener {
        fun onStackCleared()
        fun onStackPopped()
        fun onStackPushed(fragment: BrowserFragment)
    }

    interface Listener {
        fun onPopAll()
        fun onPop()
        fun onPush(fragment: BrowserFragment)
    }
}
