/*
 * Recolors the name part of the delete-type label: blue when enabled, black otherwise.
 */
package app.groupselect

import com.tencent.cofile.R
import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment
import com.tencent.dcloud.common.widget.view.CenterTextView

class DeleteTypeHighlighter(private val fragment: TrashListFragment) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        fragment.view?.let { tips ->
            val text = tips.findViewById<CenterTextView>(R.id.tvDeleteType)
            text?.let { view ->
                val textDelete = "删除类型："
                val origin = view.text.toString()
                // The name is whatever follows the fixed prefix. If the prefix is absent,
                // removePrefix returns the whole text, so the whole label is highlighted.
                val str = origin.removePrefix(textDelete)
                val color = if (enabled) R.color.font_blue else R.color.ps_color_black_90
                fragment.bindHighlightText(origin, str, color, view)
            }
        }
    }
}
