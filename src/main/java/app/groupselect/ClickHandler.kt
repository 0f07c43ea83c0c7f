/*
 * Handles clicks for a SelectionBar. Mode 0 only hides the bar, while any other mode switches to
 * delete-all mode, reports 1 with a localized label, and then hides it.
 */
package app.groupselect

import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

class ClickHandler(private val owner: SelectionBar, private val mode: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                owner.refresh(false)
            }
            else -> {
                owner.selectMode = 1
                val ds = ResourcesUtils.getString(R.string.fileopt_all_delete)
                owner.onItemsChosen(1, ds)
                owner.refresh(false)
            }
        }
    }
}
