/*
 * Writes the chosen delete type into the label with the name part highlighted, then moves the
 * fragment to the given group index.
 */
package app.groupselect

import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment
import com.tencent.dcloud.common.widget.view.CenterTextView
import kotlinx.coroutines.launch

class DeleteTypeBinder(
    private val fragment: TrashListFragment,
) : (Int, String) -> Unit {
    override fun invoke(index: Int, name: String) {
        fragment.view?.let {
            val text = it.findViewById<CenterTextView>(R.id.tvDeleteType)
            text?.let { view ->
                val textDelete = "删除类型："
                fragment.bindHighlightText(
                    textDelete + name,
                    name,
                    R.color.ps_color_black_90,
                    view,
                )
            }
        }
        // This launch runs whether or not the fragment currently has a view.
        fragment.lifecycleScope.launch(block = SetGroupIndexAction(fragment, index))
    }
}
