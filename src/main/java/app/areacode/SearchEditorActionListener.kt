package app.areacode

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import androidx.lifecycle.lifecycleScope

import app.dialog.setGone
import app.item.merge.SearchMemberLambda

import com.tencent.cloud.smh.drive.areacode.SelectAreaCodeActivity
import com.tencent.cofile.R
import com.tencent.dcloud.block.organization.orgstructure.SearchOrgMemberFragment
import com.tencent.dcloud.common.widget.recycle.QuickSlideMenu
import com.tencent.dcloud.common.widget.recycle.SlideTipsBar
import com.tencent.dcloud.common.widget.view.ClearEditText

import kotlinx.coroutines.launch
import kotlinx.android.synthetic.main.`_$_findCachedViewById`

/**
 * 搜索事件处理
 */
class SearchEditorActionListener(private val target: Any, private val kind: Int) :OnEditorActionListener {
    /**
     * kind 0 expects a SelectAreaCodeActivity, any other kind a SearchOrgMemberFragment; a
     * mismatched target fails at the cast.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when(kind){
            0->{
                target as SelectAreaCodeActivity
                val action = actionId == EditorInfo.IME_ACTION_SEARCH
                // actionId 0 is handled the same as IME_ACTION_SEARCH.
                if (actionId == 0 || action) {
                    val key = (target.findViewCached(R.id.etSearch) as ClearEditText).editableText.toString().trim()
                    // A blank query is consumed without searching, and the keyboard stays open.
                    if (key.isNotEmpty()) {
                        target.searching = true
                        // Headers and quick index are hidden during search so their gaps do not
                        // sit between filtered results.
                        target.decoration.enabled = false
                        setGone(target.findViewCached(R.id.quickMenu) as QuickSlideMenu)
                        setGone(target.findViewCached(R.id.slideTips) as SlideTipsBar)
                        target.adapter.filterAreaCodes(key)
                        val view = target.findViewCached(R.id.etSearch) as ClearEditText
                        val im = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        im.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    // Returning true marks the action as consumed even when nothing was searched.
                    true
                }else{
                    false
                }
            }else->{
                target as SearchOrgMemberFragment
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = (target.`_$_findCachedViewById`(R.id.etSearch) as ClearEditText).text.toString().trim()
                    if (key.isNotEmpty()) {
                        //键盘搜索
                        target.searchJob?.cancel()
                        // The job is stored so the next keyboard search can cancel it before
                        // starting.
                        target.searchJob = target.lifecycleScope.launch { SearchMemberLambda(target).run() }

                        (target.`_$_findCachedViewById`(R.id.etSearch) as ClearEditText).clearFocus()
                        // The keyboard is hidden only after a non-empty query starts a search.
                        val view = target.`_$_findCachedViewById`(R.id.etSearch) as ClearEditText
                        val im = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        im.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    true
                }else{
                    false
                }
            }
        }
    }
}
