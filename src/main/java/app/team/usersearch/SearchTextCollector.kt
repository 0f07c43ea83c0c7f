/*
 * Reads the whole etSearch text, which may be empty, and passes it unchanged to the fragment's
 * searchMemberViewModel. requireView throws if the fragment has no view.
 */
package app.team.usersearch

import com.tencent.cofile.R
import com.tencent.dcloud.block.organization.addmember.SearchMemberFragment
import com.tencent.dcloud.common.widget.view.ClearEditText

// 搜索用户
class SearchTextCollector(private val fragment: SearchMemberFragment) {

    suspend fun collectText(): Unit {
        val view = fragment.requireView()
        val searchInput = view.findViewById<ClearEditText>(R.id.etSearch)
        val text = searchInput.text.toString()
        fragment.searchMemberViewModel.search(text)
    }
}
