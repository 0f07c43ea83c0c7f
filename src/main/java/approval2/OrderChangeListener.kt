/*
 * Switches the approval list's sort order from a menu item id: 0 selects descending and 1
 * ascending. Choosing the order already in effect returns early without reloading. Otherwise the
 * list is cleared and refreshed inside the fragment's lifecycle scope.
 */
package approval2

import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.qcloud.smh.drive.browse.approval.ApprovalFragment
import kotlinx.coroutines.launch

    class OrderChangeListener(private val fragment: ApprovalFragment) : (Long) -> Unit {
        /** itemId为0时按降序排列，为1时按升序排列 */
        override fun invoke(itemId: Long) {
            fragment.lifecycleScope.launch {
                //切换后重新加载页面
                val viewModel = fragment.mViewModel
                // Any id other than 0 or 1 keeps the order but still clears and reloads the list.
                if (itemId == 0L) {
                    if (viewModel.orderDirection == OrderDirection.DESC) {
                        return@launch
                    }
                    viewModel.orderDirection = OrderDirection.DESC
                } else if (itemId == 1L) {
                    if (viewModel.orderDirection == OrderDirection.ASC) {
                        return@launch
                    }
                    viewModel.orderDirection = OrderDirection.ASC
                }
                // 先清空当前列表，再重新加载
                viewModel.items.value = emptyList()
                viewModel.refreshList(true)
            }
        }
    }
