/*
 * Combines a TabLayout and a ViewPager2 inflated from common_tab_layout into one tabbed pager of
 * fragments. setFragments must run before any call that uses the adapter, since it creates the
 * lateinit adapter, installs it on the pager and links tabs to pages through TabLayoutMediator.
 * The adapter and the tab strategy share the same FragmentData list, so removing an entry changes
 * both the pages and the tab labels. The userInputEnabled flag is stored so that tabs rebuilt
 * after setFragments or removeFragment get the same enabled state as swiping.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.dialog.setVisibleIf
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.cofile.R
import ui.widget.TabStyleListener

class CosTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = TAB_STYLE_DIVIDER
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    private val tabLayout: TabLayout
    private val viewPager: ViewPager2

    lateinit var adapter: TabFragmentAdapter

    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var userInputEnabled = true

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.common_tab_layout, this, true)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)

        // 反射修改横向滑动距离阈值
        try {
            val mRecyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            mRecyclerViewField.isAccessible = true
            val mRecyclerView =
                mRecyclerViewField.get(viewPager) as RecyclerView

            val touchSlopF = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopF.isAccessible = true
            val mTouchSlop = touchSlopF.get(mRecyclerView) as Int
            // Uses 80% of the pager's own slop, truncated: a slop of 16px becomes 12px, so a page
            // drag starts after a shorter move. If either private field is missing, the exception
            // is printed and the default slop stays.
            touchSlopF.set(mRecyclerView, (mTouchSlop * 0.8f).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tabLayout.addOnTabSelectedListener(TabStyleListener())
    }

     data class FragmentData(
        val name: String, val fragment: Fragment, val icon: Drawable? = null,
    )

    /**
     * Inner so getCurrentFragment can read the enclosing viewPager's current page.
     */
    inner class TabFragmentAdapter constructor(
        activity: FragmentActivity, private val fragmentDatas: List<FragmentData>,
    ) : FragmentStateAdapter(activity) {

        override fun createFragment(position: Int): Fragment {
            return fragmentDatas[position].fragment
        }

        override fun getItemCount(): Int {
            return fragmentDatas.size
        }

        /**
         * Item ids come from the fragment's hash code, and containsItem checks the same value, so
         * after a removal FragmentStateAdapter can tell which fragments are still present.
         */
        override fun getItemId(position: Int): Long {
            return fragmentDatas[position].fragment.hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragmentDatas.any { it.fragment.hashCode().toLong() == itemId }
        }

        /**
         * Works only when the list given to setFragments is mutable; the entry is removed in place
         * from that shared list.
         */
        fun removeFragment(index: Int) {
            (fragmentDatas as MutableList).removeAt(index)
            notifyDataSetChanged()
        }

        fun getCurrentFragment(): Fragment {
            return fragmentDatas[viewPager.currentItem].fragment
        }
    }

    fun removeFragment(index: Int) {
        adapter.removeFragment(index)
        // The mediator rebuilds the tabs after the data change, so the stored enabled state is
        // applied again.
        applyTabInputEnabled()
    }

    private fun applyTabInputEnabled() {
        for (i in 0 until tabLayout.getTabCount()) {
            tabLayout.getTabAt(i)?.view?.isEnabled = userInputEnabled
        }
    }

    fun setFragments(activity: FragmentActivity, fragmentDatas: List<FragmentData>) {
        adapter = TabFragmentAdapter(activity, fragmentDatas)
        viewPager.adapter = adapter

        TabLayoutMediator(
            tabLayout, viewPager, FragmentTabConfigurationStrategy(fragmentDatas)
        ).attach()
        applyTabInputEnabled()
    }

    fun getCurrentFragment(): Fragment {
        return adapter.getCurrentFragment()
    }

    fun getFragmentCount(): Int {
        return adapter.itemCount
    }

    /**
     * Keeps one callback at a time: the previous one is unregistered before the new one is
     * registered.
     */
    fun setOnPageChangeCallback(onPageChangeCallback: ViewPager2.OnPageChangeCallback) {
        pageChangeCallback?.let {
            viewPager.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = onPageChangeCallback
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    fun setTabVisible(visible: Boolean) {
        tabLayout.setVisibleIf(visible)
        val divider = findViewById<View>(R.id.divider)
        divider.setVisibleIf(visible)
    }

    fun setUserInputEnabled(isUserInputEnabled: Boolean) {
        // Nothing happens when the state is unchanged; otherwise swiping and tab taps are switched
        // together.
        if (userInputEnabled == isUserInputEnabled) return
        userInputEnabled = isUserInputEnabled
        viewPager.isUserInputEnabled = isUserInputEnabled

        for (i in 0 until tabLayout.getTabCount()) {
            val tab: TabLayout.Tab? = tabLayout.getTabAt(i)
            val view = tab?.view
            view?.isEnabled = isUserInputEnabled
        }
    }

    fun setIndex(index: Int) {
        // Jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(index,false)
    }

    companion object {
        private const val TAB_STYLE_DIVIDER = -1

        private class FragmentTabConfigurationStrategy(val list: List<FragmentData>) : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                val context = tab.view.context
                // Each tab gets its own inflated view showing the entry's name, with the icon
                // drawn left of the text when one is given.
                val tabView = LayoutInflater.from(context).inflate(R.layout.common_custom_tab, null)
                val tv = tabView.findViewById<TextView>(R.id.tvTab)
                tv.text = list[position].name
                val icon = list[position].icon
                if (icon != null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                }
                tab.customView = tabView
            }
        }
    }
}
