/*
 * Lets the user pick an area code from a sectioned list, jump through it with a side index menu,
 * or filter it with a search box. The adapter holds both the full areaCodes list and the filtered
 * filteredCodes list, and the header decoration reads the same areaCodes list. The searching flag
 * switches between browse and search modes, and handleBack leaves search mode before it ever
 * closes the screen. scrollToIndex moves to a row; when the row lies below the visible range, it
 * stores pendingPosition and pendingScroll so the scroll listener can finish the alignment on the
 * next scroll state change.
 */
package com.tencent.cloud.smh.drive.areacode

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.areacode.AreaCodeAdapter
import app.areacode.AreaCodeSelectCallback
import app.areacode.EmptyViewCallback
import app.areacode.SearchEditorActionListener
import app.areacode.SectionHeaderDecoration
import app.dialog.setVisible
import app.files2.dpToPxInt
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.recycle.QuickSlideMenu
import com.tencent.dcloud.common.widget.recycle.SlideTipsBar
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

@QAPMInstrumented
@Route(path = "/app/SelectAreaCode")
class SelectAreaCodeActivity : BaseActivity(R.layout.app_activity_select_area_code, false) {

    /**
     * While true, the scroll listener leaves the index menu alone, and Back leaves search mode
     * instead of closing the screen.
     */
    @JvmField
    var searching = false
    /**
     * Set by scrollToIndex when the target was below the screen; the scroll listener clears it and
     * retries with pendingPosition.
     */
    @JvmField
    var pendingScroll = false
    @JvmField
    val adapter = AreaCodeAdapter().also {
        it.onItemClick = AreaCodeSelectCallback(this)
        it.onEmptyChanged = EmptyViewCallback(this)
    }
    @JvmField
    val decoration = SectionHeaderDecoration(this).apply {
        this.areaCodes = adapter.areaCodes
    }
    @JvmField
    val layoutManager = LinearLayoutManager(this)
    @JvmField
    var pendingPosition = DEFAULT_INDEX

    /**
     * Back and Cancel both come here. In search mode it restores browsing: headers, index menu and
     * tips return, the filter and text reset to empty, the keyboard hides, and the activity stays
     * open. Otherwise it hides the keyboard and finishes.
     */
    fun handleBack() {
        if (searching) {
            searching = false
            decoration.enabled = !searching
            findViewById<QuickSlideMenu>(R.id.quickMenu).setVisible()
            findViewById<SlideTipsBar>(R.id.slideTips).setVisible()
            adapter.filterAreaCodes("")
            findViewById<ClearEditText>(R.id.etSearch).setText("")
            hideSoftInput(findViewById<ClearEditText>(R.id.etSearch))
        } else {
            hideSoftInput(findViewById<ClearEditText>(R.id.etSearch))
            finish()
        }
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.tvContent).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.tvContent).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.tvContent).adapter = adapter
        // Runs on each scroll state change rather than per pixel, so the index menu updates when a
        // drag starts and again when the list settles.
        findViewById<RecyclerView>(R.id.tvContent).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!searching) {
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Reads filteredCodes, the list the rows are bound to, so the highlighted
                    // index matches the top visible row.
                    val item = adapter.filteredCodes[firstVisibleItemPosition]
                    findViewById<QuickSlideMenu>(R.id.quickMenu).setSelectItem(item.pin)
                }
                if (pendingScroll) {
                    // Cleared before the call, so scrollToIndex can set it again if the row is
                    // still below the visible range.
                    pendingScroll = false
                    scrollToIndex(this@SelectAreaCodeActivity, recyclerView, pendingPosition)
                }
            }
        })
        // Searches the full areaCodes list for the first entry with the tapped pin; a pin with no
        // entry gives -1 and does nothing.
        findViewById<QuickSlideMenu>(R.id.quickMenu).setIndexChangeListener { pin ->
            val adapter = adapter
            val index = adapter.areaCodes.indexOfFirst {
                it.pin == pin
            }
            if (index != -1) {
                scrollToIndex(this@SelectAreaCodeActivity, findViewById<RecyclerView>(R.id.tvContent), index)
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            handleBack()
        }
        findViewById<ClearEditText>(R.id.etSearch).setOnEditorActionListener(SearchEditorActionListener(this, 0))
    }

    /**
     * Uses the view's window token, so the view must be attached for the keyboard to close.
     */
    private fun hideSoftInput(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Each lifecycle override wraps its super call in performance-monitor begin and end hooks
     * keyed by this class name.
     */
    public override fun onCreate(bundle: Bundle?) {
        QAPMTraceEngine.startTracing(SelectAreaCodeActivity::class.java.name)
        super.onCreate(bundle)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, SelectAreaCodeActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(SelectAreaCodeActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(SelectAreaCodeActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(SelectAreaCodeActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(SelectAreaCodeActivity::class.java.name)
        super.onStop()
    }

    override fun initData2(savedInstanceState: Bundle?) {}

    companion object {

        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun scrollToIndex(act: SelectAreaCodeActivity, recyclerView: RecyclerView, index: Int) {
            val firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
            val lastPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))
            when {
                index < firstPosition -> recyclerView.smoothScrollToPosition(index)
                index <= lastPosition -> {
                    val n = index - firstPosition
                    // Keeps getChildAt within the attached children if the layout positions and
                    // the child order do not line up.
                    if (n in 0 until recyclerView.childCount) {
                        val top = recyclerView.getChildAt(n).top - 30.dpToPxInt
                        recyclerView.smoothScrollBy(0, top)
                    }
                }
                else -> {
                    // Target is below the visible range: scroll to it first, then align it once scrolling stops
                    recyclerView.smoothScrollToPosition(index)
                    act.pendingPosition = index
                    act.pendingScroll = true
                }
            }
        }
    }

}
