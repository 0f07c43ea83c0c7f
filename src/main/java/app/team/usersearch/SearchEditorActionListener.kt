/*
 * Handles the keyboard action key for two search screens, chosen by type. Type 0 casts target to
 * SearchMemberFragment and any other value casts it to FileSearchActivity, so a mismatched target
 * throws ClassCastException. Only the unspecified and search actions are consumed; others return
 * false so default handling runs. For member search, non-blank input restarts applyPermission in
 * the fragment's lifecycle scope, then clears focus and hides the keyboard. Blank input is
 * consumed but does nothing. File search just calls executeSearch with null.
 */
package app.team.usersearch

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R.id as ViewIds
import com.tencent.dcloud.block.organization.addmember.SearchMemberFragment
import com.tencent.dcloud.block.search.view.FileSearchActivity
import com.tencent.dcloud.common.widget.view.ClearEditText
import kotlinx.coroutines.launch

class SearchEditorActionListener(private val target: Any, private val type: Int) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                val fragment = target as SearchMemberFragment
                return when (actionId) {
                    EditorInfo.IME_ACTION_UNSPECIFIED,
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val etSearch = fragment.requireView().findViewById<ClearEditText>(ViewIds.etSearch)
                        if (etSearch.text.toString().trim().isNotEmpty()) {
                            // The previous job is cancelled before its reference is replaced, so
                            // only the newest search stays tracked in loadJob.
                            fragment.loadJob?.cancel()
                            fragment.loadJob = fragment.lifecycleScope.launch {
                                fragment.applyPermission()
                            }
                            etSearch.clearFocus()
                            // 隐藏输入法
                            (etSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                                    as InputMethodManager).hideSoftInputFromWindow(etSearch.windowToken, 0)
                        }
                        true
                    }
                    else -> false
                }
            }
            else -> {
                val activity = target as FileSearchActivity
                return when (actionId) {
                    EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_SEARCH -> {
                        activity.executeSearch(null)
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
