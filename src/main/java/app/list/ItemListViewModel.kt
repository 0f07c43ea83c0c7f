/*
 * Fills a state flow with sample user rows on each refresh and hands that same flow out as the
 * list source; paging is switched off, so refreshList is the only way new rows arrive.
 */
package app.list

import android.app.Application
import app.base.ListItem
import app.viewmodel.ListViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 生成示例用户列表的 ViewModel
 */
class ItemListViewModel(application: Application) : ListViewModel(application) {
    // 定义一个 MutableStateFlow 类型的可变状态流，用于存储列表项
    val items = MutableStateFlow<List<ListItem>>(emptyList())

    // 刷新列表操作
    override suspend fun refreshList(byUser: Boolean): Boolean {
        val list = mutableListOf<ListItem>()
        // Each refresh builds six rows with ids "0" to "5", and every name carries the current
        // time in milliseconds, so refreshes made at different milliseconds give rows with
        // different names.
        repeat(6) { index ->
            val userInfo = UserInfo(
                id = index.toString(),
                name = "time:${System.currentTimeMillis()}"
            )
            list.add(userInfo)
        }
        items.value = list
        dispatchItemSelected(null)
        return true
    }

    // 返回列表项的状态流
    override suspend fun loadListFlow(): Flow<List<ListItem>> = items

    // 是否可以加载更多数据，这里返回 false 表示不能加载更多
    override fun canLoadMore(): Boolean = false

    // 加载更多操作，因为 canLoadMore 为 false，所以这里直接返回 false
    override suspend fun loadMore(): Boolean = false
}
