/*
 * Reads the fragment's search field and runs the member search with that text; requireView throws
 * if the fragment's view does not exist yet.
 */
package app.item.merge

import com.tencent.cofile.R
import com.tencent.dcloud.block.organization.orgstructure.SearchOrgMemberFragment
import com.tencent.dcloud.common.widget.view.ClearEditText

suspend fun SearchOrgMemberFragment.searchMemberLambda() {
    val searchMemberViewModel = this.searchMemberViewModel
    val keyword =
        requireView().findViewById<ClearEditText>(R.id.etSearch).text.toString()
    searchMemberViewModel.search(keyword)
}
