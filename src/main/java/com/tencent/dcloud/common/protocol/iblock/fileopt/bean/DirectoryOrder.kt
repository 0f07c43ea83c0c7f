/*
 * Holds a sort setting as two Room columns; both fields are var and defaulted, so DirectoryOrder()
 * means name order, ascending.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.bean

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

@Keep
data class DirectoryOrder(
    @ColumnInfo(name = "order_type")
    var orderType: OrderType = OrderType.NAME,

    @ColumnInfo(name = "order_direction")
    var orderDirection: OrderDirection = OrderDirection.ASC
)
