package app.groupuser

import app.base.ListItem
import app.member.MemberViewData
import app.member.TeamPermissionsViewData

/**
 * 共享成员排序：按角色 id，再按 id（团队与成员混排）
 */
class AuthorityRowComparator(private val viewModel: SharedManageViewModel) : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        val byRole = viewModel.compareLongs(roleId(o1), roleId(o2))
        return if (byRole != 0) byRole else viewModel.compareLongs(id(o1), id(o2))
    }

    private fun roleId(item: ListItem): Long = when (item) {
        is MemberViewData -> item.role?.id?.toLong() ?: 0L
        is TeamPermissionsViewData -> item.role?.id?.toLong() ?: 0L
        else -> 0L
    }

    private fun id(item: ListItem): Long = when (item) {
        is MemberViewData -> item.id
        is TeamPermissionsViewData -> item.id
        else -> 0L
    }
}
