/*
 * Binds a search result row. After the base file-item binding, the title shows the item's cacheKey
 * with its highlight ranges in the accent color. A content snippet with its own highlights appears
 * only when the file has non-empty content.
 */
package app.search3

import android.view.View
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.SMHMediaIdentifierViewData
import app.dialog.setGone
import app.dialog.setVisible
import app.filelist.ItemViewHolder
import app.filelist.SearchFileItem
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.bean.Range

class SearchResultBinder : SearchFileItem() {

    /**
     * Each Range colors from left up to but not including right. For example, 2 to 5 on "abcdef"
     * colors "cde". setSpan throws if a range falls outside the string.
     */
    fun buildHighlightText(context: Context, s: String, list: List<Range>): SpannableStringBuilder {
        val str = SpannableStringBuilder(s)
        list.forEach {
            str.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.colorAccent
                    )
                ), it.left, it.right, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return str
    }

    override fun convert(holder: ItemViewHolder, item: SMHMediaIdentifierViewData) {
        // The base binding runs first, so the title set below is the one left on the view.
        super.convert(holder, item)
        val title = holder.getView(R.id.tvTitle) as TextView
        title.text = buildHighlightText(holder.itemView.context, item.cacheKey, item.mediaIdentifier.highLight)

        if (item.mediaIdentifier.fileContent?.isNotEmpty()==true) {
            val searchContent = holder.getView(R.id.searchContent) as TextView
            searchContent.setVisible()
            item.mediaIdentifier.fileContent?.let {
                searchContent.text = buildHighlightText(holder.itemView.context, it, item.mediaIdentifier.contentHighLight)
            }
        } else {
            // Hidden explicitly because a recycled holder may still show the snippet from an
            // earlier item.
            holder.getView<View>(R.id.searchContent).setGone()
        }
    }
}
