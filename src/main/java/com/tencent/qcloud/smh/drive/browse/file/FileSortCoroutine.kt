package com.tencent.qcloud.smh.drive.browse.file

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

/**
 * Order changes go only through mViewModel. This extension keeps no state of its own.
 */
suspend fun FileListFragment.sortFiles(orderType: OrderType, orderDirection: OrderDirection) {
    mViewModel.changeOrder(orderType, orderDirection)
}
