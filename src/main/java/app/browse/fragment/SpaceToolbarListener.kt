/*
 * Tapping the space toolbar's title scrolls the currently shown child fragment to the top, or does
 * nothing when there is none.
 */
package app.browse.fragment

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.SpaceFragment

internal class SpaceToolbarListener(private val fragment: SpaceFragment) :
    CosToolbar.TitleListener {

    override fun onTitleViewClick(view: View) {
        fragment.currentFragment?.scrollToTop()
    }
}
