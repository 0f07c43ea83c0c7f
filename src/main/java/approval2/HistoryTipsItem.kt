/*
 * Renders the HistoryTips row in a BaseItemAdapter-based list. Tapping the close icon runs the
 * caller's closeCall, which decides what dismissing the tip does.
 */
package approval2

import android.view.View
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import com.tencent.cofile.R

class HistoryTipsItem(val closeCall: () -> Unit) : BaseItemAdapter<HistoryTips>(R.layout.biz_browse_impl_approval_history_tips) {

    override fun shouldApplyPadding(): Boolean = false

    override fun convert(holder: ItemViewHolder, item: HistoryTips) {
        holder.itemView.apply {
            findViewById<View>(R.id.ivClose).setOnClickListener { closeCall.invoke() }
        }
    }

}
