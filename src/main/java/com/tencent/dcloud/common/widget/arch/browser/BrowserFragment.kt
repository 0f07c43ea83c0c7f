/*
 * Base for fragments shown in a BrowserActivity, all sharing one BrowserFragmentsManager whose
 * fragments list is the navigation stack. startNewFragment, onBackPressed and onBackAll edit that
 * list and move foreground state between the old top and the new one. Each then tells the
 * manager's listener, which the host uses to move its pager. isForeground changes only through
 * onForeground and onBackground, and it decides whether setLoadingForeground has any effect.
 */
package com.tencent.dcloud.common.widget.arch.browser

import navigation.BrowserFragmentHost
import navigation.BrowserFragmentsManager
import android.os.Bundle
import androidx.annotation.LayoutRes
import app.activity.BaseFragment
import app.log.Logger2
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

abstract class BrowserFragment(@LayoutRes override val contentLayoutId: Int) :
        BaseFragment(contentLayoutId) {

    /**
     * Null until the host or another fragment assigns it, and while it is null every stack
     * operation does nothing.
     */
    var browserManager: BrowserFragmentsManager? = null

    var isForeground: Boolean = false
        private set

    /**
     * True while the host pager is settling, and false when there is no manager.
     */
    open val isFrozen: Boolean get() = browserManager?.frozen ?: false

    /**
     * Shows or hides the loading state only for a foreground fragment, so a call from a background
     * page is ignored.
     */
    fun setLoadingForeground(
        visible: Boolean,
        message: String = ResourcesUtils.getString(R.string.please_wait),
        disableBack: Boolean = false
    ) {
        if (isForeground) {
            super.setLoading(visible, message, disableBack)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            if (it is BrowserFragmentHost) {
                // 发生重建的时候会被重新赋值
                browserManager = if (savedInstanceState != null) it.getBrowserFragmentsManager() else browserManager
            }
        }
    }

    /**
     * Backgrounds every stacked fragment before clearing the list, then notifies the listener so
     * the host drops all extras.
     */
    fun onBackAll() {
        browserManager?.let {
            it.fragments.forEach { it.onBackground() }
            it.fragments.clear()
            it.listener?.onStackCleared()
        }
    }

    /**
     * Pops the top fragment and foregrounds the one beneath it, if there is one. Returns false on
     * an empty stack so the caller can fall back to other handling.
     */
    open fun onBackPressed(): Boolean {
        var handled = false
        browserManager?.let {
            if (!it.fragments.isEmpty()) {
                it.fragments.removeLast()?.onBackground()
                if (!it.fragments.isEmpty()) {
                    it.fragments.last?.onForeground()
                }
                it.listener?.onStackPopped()
                handled = true
            }
        }
        return handled
    }

    /**
     * Gives the new fragment this manager unless it already has one, backgrounds the current top,
     * then pushes and foregrounds the new fragment before notifying the listener.
     */
    open fun startNewFragment(fragment: BrowserFragment) {
        val manager = browserManager
        if (manager == null) {
            Logger2.error("browserManager is null !!!")
            return
        }
        if (fragment.browserManager == null) {
            fragment.browserManager = manager
        }
        browserManager?.let {
            if (!it.fragments.isEmpty()) {
                it.fragments.last?.onBackground()
            }
            it.fragments.addLast(fragment)
            fragment.onForeground()
            it.listener?.onStackPushed(fragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onScrollIdle(visible: Boolean) {

    }

    open fun onBackground() {
        isForeground = false
    }

    open fun onForeground() {
        isForeground = true
    }
}
