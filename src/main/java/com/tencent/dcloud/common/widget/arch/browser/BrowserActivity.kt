/*
 * Hosts a stack of browser fragments in a ViewPager2 with swiping turned off, so pages change only
 * from code. The home fragment is the adapter's first page, and pushed fragments are added as
 * adapter extras. BrowserFragmentsManager reports push, pop and clear to the listener set in
 * initFragment. That listener updates the adapter and pager, then backgrounds the home fragment
 * while the stack holds anything. A pop works in two steps: the pager moves back first, and the
 * page-change callback drops the last extra once the new page is selected.
 */
package com.tencent.dcloud.common.widget.arch.browser

import navigation.BrowserFragmentHost
import navigation.BrowserFragmentsManager
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.activity.GalleryPagerAdapter
import app.login.PagerScrollResetTransformer
import com.tencent.cofile.R.id as ViewIds
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import java.util.LinkedList

@QAPMInstrumented
abstract class BrowserActivity(@LayoutRes private val layoutId: Int, enableSwipeBack: Boolean) :
        BaseActivity(layoutId, enableSwipeBack), BrowserFragmentHost {

    /**
     * Created in initFragment and given to the home fragment; startNewFragment passes it on to
     * pushed fragments.
     */
    private lateinit var browserFragmentsManager: BrowserFragmentsManager

    /**
     * Set by a pop so that the next onPageSelected removes the last extra, after the pager has
     * already moved off it.
     */
    private var pendingReset = false

    private lateinit var pagerAdapter: GalleryPagerAdapter
    /**
     * Index of the page last seen when the pager went idle, used to tell that fragment it is no
     * longer the visible one.
     */
    private var currentPageIndex = FIRST_PAGE
    /**
     * True from SETTLING until IDLE, and back presses are swallowed during that span.
     */
    private var dragging = false

    private lateinit var homeFragment: BrowserFragment

    private val viewPager: ViewPager2
        get() = findViewById(ViewIds.viewPager)

    override fun onBackPressed() {
        val handled = when {
            dragging -> true
            else -> {
                // The newest extra handles back first, and the home fragment is asked only when
                // there are no extras. If the extra returns false, the press falls through to the
                // default back handling.
                val last: BrowserFragment? = if ((pagerAdapter.activityOrExtras as LinkedList<*>).size > 0) {
                    (pagerAdapter.activityOrExtras as LinkedList<*>).last as BrowserFragment
                } else {
                    null
                }
                last?.onBackPressed() ?: homeFragment.onBackPressed()
            }
        }
        if (handled) return
        super.onBackPressed()
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(Bundle())
        apkUri?.let {
            outState.putString("apkUri", it.toString())
        }
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        supportFragmentManager.fragments.clear()
        viewPager.isUserInputEnabled = false

        browserFragmentsManager = BrowserFragmentsManager()

        homeFragment = createHomeFragment()
        homeFragment.browserManager = browserFragmentsManager

        val fragments = LinkedList<BrowserFragment>()
        @Suppress("LeakingThis")
        fragments.add(homeFragment)
        // The adapter starts with only the home fragment, and later pages come in as extras.
        pagerAdapter = GalleryPagerAdapter(this, fragments)
        viewPager.adapter = pagerAdapter
        viewPager.offscreenPageLimit = fragments.size + 7
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        viewPager.setPageTransformer(PagerScrollResetTransformer.BROWSER)

        // Each callback updates the adapter and pager first, then calls syncForegroundState, which
        // reads the stack size after the change.
        browserFragmentsManager.setListener(object : BrowserFragmentsManager.FragmentChangeListener {
            override fun onStackCleared() {
                pagerAdapter.clearExtras()
                viewPager.setCurrentItem(FIRST_PAGE, false)
                syncForegroundState(this@BrowserActivity)
            }

            override fun onStackPopped() {
                pendingReset = true
                // Moves one page back from the top, while the top extra stays in the adapter until
                // onPageSelected sees pendingReset.
                viewPager.setCurrentItem(pagerAdapter.adjustPosition(FIRST_PAGE) - 1, false)
                syncForegroundState(this@BrowserActivity)
            }

            override fun onStackPushed(fragment: BrowserFragment) {
                pagerAdapter.addExtra(fragment)
                viewPager.setCurrentItem(pagerAdapter.adjustPosition(FIRST_PAGE), false)
                syncForegroundState(this@BrowserActivity)
            }
        })
    }

    /**
     * Returns the adapter's fragment at the position that adjustPosition maps FIRST_PAGE to, or
     * null.
     */
    fun getCurrentFragment(): Fragment? {
        return pagerAdapter.getFragment(pagerAdapter.adjustPosition(FIRST_PAGE))
    }

    /**
     * Property form of getCurrentFragment. The JvmName keeps its getter from clashing with that
     * method's JVM signature.
     */
    val currentFragment: Fragment?
        @JvmName("currentFragmentProperty") get() = getCurrentFragment()

    abstract fun createHomeFragment(): BrowserFragment
    fun getHomeFragment(): BrowserFragment {
        return homeFragment
    }

    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (pendingReset) {
                pendingReset = false
                pagerAdapter.removeLastExtra()
            }
            notifyPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                // The fragment at the old index gets onScrollIdle(false) before currentPageIndex
                // is updated, then the new current page gets onScrollIdle(true). The manager is
                // unfrozen here.
                ViewPager2.SCROLL_STATE_IDLE -> {
                    dragging = false
                    browserFragmentsManager.frozen = false
                    pagerAdapter.getFragment(currentPageIndex)?.let { currentFragment ->
                        (currentFragment as? BrowserFragment)?.onScrollIdle(false)
                    }
                    currentPageIndex = viewPager.currentItem
                    pagerAdapter.getFragment(currentPageIndex)?.let { currentFragment ->
                        (currentFragment as? BrowserFragment)?.onScrollIdle(true)
                    }
                }

                // While the pager settles, the manager is frozen and back presses are swallowed.
                ViewPager2.SCROLL_STATE_SETTLING -> {
                    dragging = true
                    browserFragmentsManager.frozen = true
                }
            }
        }
    }

    /**
     * Hook for subclasses, called on every page selection after any pending extra has been
     * removed.
     */
    open fun notifyPageSelected(position: Int) {

    }

    final override fun getBrowserFragmentsManager(): BrowserFragmentsManager {
        return browserFragmentsManager
    }

    final override fun getLayoutResId(): Int {
        return layoutId
    }

    companion object {
        private const val FIRST_PAGE = 0

        /**
         * The home fragment is foreground only while the stack is empty. For example, one pushed
         * fragment gives size 1, which backgrounds it.
         */
        private fun syncForegroundState(self: BrowserActivity) {
            if (self.browserFragmentsManager.stackSize() > 0) {
                self.getHomeFragment().onBackground()
            } else {
                self.getHomeFragment().onForeground()
            }
        }
    }
}
