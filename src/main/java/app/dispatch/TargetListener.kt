/*
 * Routes callbacks from a swipe-refresh layout, window insets dispatch, an action callback and a
 * scan view to the screen object passed in as target. Each callback casts that object to the type
 * it expects, so pairing an instance with the wrong callback throws a ClassCastException. Insets
 * handling branches on kind: 6 resizes a gallery bottom bar, any other value records the bottom
 * inset on a media screen.
 */
package app.dispatch

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.clicks.ActionCallbacks
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.qcloud.smh.drive.browse.file.SelectUploadActivity
import com.tencent.qcloud.smh.drive.common.biz.ScanActivity
import com.tencent.scanlib.ui.ScanCodeView
import kotlinx.coroutines.launch
import scanlogin.ScanResultHandler

/** Shared listener for several callbacks; [target] is the object each callback acts on, [kind] picks the window insets handling. */
class TargetListener(val target: Any, val kind: Int) : SwipeRefreshLayout.OnRefreshListener, OnApplyWindowInsetsListener, ActionCallbacks.ActionCallback, ScanCodeView.ScanCallBack {
    override fun onRefresh() {
        (target as ListFragment).let {
            // A refresh starts only when the fragment allows it and the layout already shows its
            // spinner. Otherwise the spinner is cleared so it does not stay visible with nothing
            // loading.
            if (it.refreshEnabledFlag && it.mSwipeRefreshLayout.isRefreshing) {
                // pullRefresh runs in the fragment's lifecycle scope, so it is cancelled when that
                // lifecycle ends.
                it.lifecycleScope.launch{it.pullRefresh()}
            } else {
                it.mSwipeRefreshLayout.isRefreshing = false
            }
        }
    }

    override fun onScanSuccess(bundle: Bundle?) {
        (target as ScanActivity).let {
            if (bundle != null) {
                val defaultValue = ""
                // A missing key yields the empty default, and that empty result is still handed to
                // the handler.
                val result = bundle.getString("result_content", defaultValue)
                it.lifecycleScope.launch { ScanResultHandler(it, result).handle() }
            }
        }
    }

    /**
     * Forwards the action by simulating a tap on the upload button, so that button's own click
     * listener does the work.
     */
    override fun call() {
        (target as SelectUploadActivity).findViewById<Button>(R.id.btnUpload).performClick()
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            6 -> {
                (target as GallerySimpleActivity).findViewById<LinearLayout>(R.id.cl_bottom).let {
                    val bottom = insets.systemWindowInsetBottom
                    // Example: a 56px bar dimension and a 48px bottom inset give a 104px height,
                    // and the 48px bottom padding keeps the bar's content above the inset.
                    it.layoutParams.height = target.resources.getDimension(R.dimen.bottom_actions_height).toInt() + bottom
                    it.setPadding(0, 0, 0, bottom)
                    // The player controls are lifted by the bar's full new height so they sit
                    // above it.
                    target.player.setControlViewMarginBottom(it.layoutParams.height)
                }
            }
            else -> {
                (target as MultiMediaActivity).apply {
                    // The inset is stored only while pageIndex is zero or negative, so once a
                    // positive value is set, later dispatches leave it unchanged.
                    if (pageIndex <= 0) pageIndex = insets.systemWindowInsetBottom
                }
            }
        }
        // Returns the insets with their system window part marked as consumed.
        return insets.consumeSystemWindowInsets()
    }
}
