/*
 * Keeps the main activity's ViewPager2 in step with a stack of browser fragments by reacting to
 * push, pop and pop-all events. Each handler refreshes the title bar from the pager's current item
 * and logs the event. It then changes the adapter's extra pages, moves the pager without
 * animation, and calls updateFileFragmentState.
 */
package app.login

import androidx.viewpager2.widget.ViewPager2
import navigation.BrowserFragmentsManager
import app.log.Logger2
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment

class MainPagerNavigator(val activity: MainActivity) : BrowserFragmentsManager.Listener {

    override fun onPopAll() {
        activity.updateTitleBar(activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        Logger2.infoTagged("MainActivity", "onPopAll")
        // Once every extra page is dropped, the pager goes straight to the fixed page 2 with no
        // position adjustment.
        activity.pagerAdapter.clearExtras()
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        activity.updateFileFragmentState()
    }

    override fun onPop() {
        activity.updateTitleBar(activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        Logger2.infoTagged("MainActivity", "onPop")
        activity.pagerAdapter.removeLastExtra()
        // Page 2 is passed through adjustPosition here because the adapter's extras have just
        // changed.
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(
            activity.pagerAdapter.adjustPosition(2), false)
        activity.updateFileFragmentState()
    }

    override fun onPush(fragment: BrowserFragment) {
        activity.updateTitleBar(activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        Logger2.infoTagged("MainActivity", "onPush:${fragment.javaClass.simpleName} ${activity.getBrowserFragmentsManager().stackInfo()}")
        activity.pagerAdapter.addExtra(fragment)
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(
            activity.pagerAdapter.adjustPosition(2), false)
        activity.updateFileFragmentState()
    }
}
