/*
 * Re-sorts the sharing list by handing the stored order type and direction to the fragment's view
 * model for a refresh.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

class SharingListSortJob(
    private val fragment: SharingListFragment,
    private val orderType: OrderType,
    private val orderDirection: OrderDirection
) {

    suspend fun execute() {
        fragment.apply {
            mViewModel.refreshOrder(orderType, orderDirection)
        }
    }
}
