/*
 * Scrolls the fragment's list back to the top whenever the toolbar title is tapped.
 */
package app.viewmodel

import android.view.View
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * Toolbar title click listener of the list.
 */
class ToolbarClickListener(private val fragment: ListFragment) : CosToolbar.TitleListener {

    override fun onTitleViewClick(title: View) {
        fragment.scrollToTop()
    }
}
