/*
 * Styles the title in a tab's custom view: bold dark text when the tab is selected and normal
 * lighter text when it is not. Each change also re-applies the tab's icon to the image view, and
 * reselecting a tab changes nothing.
 */
package ui.widget

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.tencent.cofile.R

class TabStyleListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab's custom view (common_custom_tab) must contain tvTab and iv_sort, or these lookups throw.
        val title: TextView = tab.customView!!.findViewById(R.id.tvTab)
        val img: ImageView = tab.customView!!.findViewById(R.id.iv_sort)
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        // The size is the same 16dip in both states, so only the weight and colour change.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.ps_color_black_90))
        // The icon is set in both states, so a changed tab.icon shows on the next selection
        // change.
        img.setImageDrawable(tab.icon)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val title: TextView = tab.customView!!.findViewById(R.id.tvTab)
        val img: ImageView = tab.customView!!.findViewById(R.id.iv_sort)
        title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.ps_color_black_40))
        img.setImageDrawable(tab.icon)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
