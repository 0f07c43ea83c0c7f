package app.search4

import android.view.View
import com.tencent.dcloud.block.search.view.CustomSizeFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * Toolbar for the custom size screen: 清除 (the right text) clears the inputs, back closes the whole host
 * activity.
 */
class SearchSizeToolbarListener(val fragment: CustomSizeFragment) :
        CosToolbar.EmptyToolbarListener() {
    override fun onRightClick(v: View) {
        fragment.resetInputs()
    }

    override fun onBackClick(v: View) {
        fragment.requireActivity().finish()
    }
}
