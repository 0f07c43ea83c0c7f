/*
 * Recolors the part of the file-source label that follows its fixed prefix: blue when enabled,
 * black otherwise.
 */
package app.groupselect

import com.tencent.cofile.R
import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment
import com.tencent.dcloud.common.widget.view.CenterTextView

class SourceTextHighlighter(private val fragment: TrashListFragment) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        fragment.view?.let {
            // Nothing happens when the label is missing from the view.
            val text = it.findViewById<CenterTextView>(R.id.tvGroup) ?: return
            val srcText = "文件来源："
            val groupTipsCnt = text.text.toString()
            // If the prefix is absent, the whole label text is highlighted.
            val subCnt = groupTipsCnt.removePrefix(srcText)
            val color = if (enabled) {
                R.color.font_blue
            } else {
                R.color.ps_color_black_90
            }
            fragment.bindHighlightText(groupTipsCnt, subCnt, color, text)
        }
    }
}
