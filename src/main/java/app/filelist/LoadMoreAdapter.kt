/*
 * Binds the list footer from a LoadMoreViewData, showing one of four views for its load state, or
 * none for BLANK. Each state hides the other views. Text from the item replaces a view's label
 * only when it is non-empty. Only the FAILURE state wires a click handler, on the retry text.
 */
package app.filelist

import android.view.View
import android.widget.TextView
import app.base.ListItem
import app.base.LoadMoreViewData
import app.dialog.setGone
import app.dialog.setVisible
import app.history.HistoryClickListener
import com.tencent.cofile.R

class LoadMoreAdapter : BaseItemAdapter<ListItem>(R.layout.item_load_more) {
    var retryListener: RetryListener? = null

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // This cast throws for any other ListItem, so this binder must be registered only for
        // LoadMoreViewData.
        val footer = item as LoadMoreViewData

        val tvWaiting = holder.getView<TextView>(R.id.tvWaiting)
        val tvComplete = holder.getView<TextView>(R.id.tvComplete)
        val llLoading = holder.getView<View>(R.id.llLoading)
        val llFailure = holder.getView<View>(R.id.llFailure)

        val tvLoading = holder.getView<TextView>(R.id.tvLoading)
        val tvFailure = holder.getView<TextView>(R.id.tvFailure)
        val tvRetry = holder.getView<TextView>(R.id.tvFailureRefresh)

        when (footer.state) {
            LoadMoreViewData.LoadState.BLANK -> {
                tvWaiting.setGone()
                tvComplete.setGone()
                llLoading.setGone()
                llFailure.setGone()
            }

            LoadMoreViewData.LoadState.WAITING -> {
                tvWaiting.setVisible()
                // Empty text keeps the view's current text, which on a recycled row may be a
                // string set by an earlier bind rather than the layout default.
                if (footer.textWaiting.isNotEmpty()) {
                    tvWaiting.text = footer.textWaiting
                }
                tvComplete.setGone()
                llLoading.setGone()
                llFailure.setGone()

            }

            LoadMoreViewData.LoadState.LOADING -> {
                tvWaiting.setGone()
                tvComplete.setGone()
                llLoading.setVisible()
                if (footer.textLoading.isNotEmpty()) {
                    tvLoading.text = footer.textLoading
                }
                llFailure.setGone()
            }

            LoadMoreViewData.LoadState.COMPLETE -> {
                tvWaiting.setGone()
                tvComplete.setVisible()
                if (footer.textComplete.isNotEmpty()) {
                    tvComplete.text = footer.textComplete
                }
                llLoading.setGone()
                llFailure.setGone()
            }

            LoadMoreViewData.LoadState.FAILURE -> {
                tvWaiting.setGone()
                tvComplete.setGone()
                llLoading.setGone()
                llFailure.setVisible()
                if (footer.textFailure.isNotEmpty()) {
                    tvFailure.text = footer.textFailure
                }
                if (footer.textFailureRefresh.isNotEmpty()) {
                    tvRetry.text = footer.textFailureRefresh
                }
                // The listener is set on every FAILURE bind; in other states the hidden retry view
                // keeps whatever listener it had last.
                tvRetry.setOnClickListener(HistoryClickListener(this, holder, footer, 9))
            }
        }
    }

    interface RetryListener {
        fun onRetry(holder: ItemViewHolder, item: LoadMoreViewData)
    }
}
