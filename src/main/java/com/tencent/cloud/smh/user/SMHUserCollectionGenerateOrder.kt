package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GenerateOrderRequest
import com.tencent.cloud.smh.user.model.GenerateOrderResult

/**
 * 购买订单
 *
 * @param isNew 是否新空间
 * @param productId 产品ID
 * @param extensionData 扩展信息
 * @param organizationId 组织id
 * @param range 权限范围
 *
 * @return 订单号
 */
suspend fun SMHUserCollection.generateOrder(
    isNew: Boolean,
    productId: String,
    extensionData: Any?,
    organizationId: Long,
    range: String
): String {
    // extensionData is forwarded as extData with no type check here. Of GenerateOrderResult only
    // purchaseId is returned, and any other fields are discarded.
    return SMHUserService.shared.generateOrder(
        organizationId = organizationId,
        userToken = range,
        generateOrderRequest = GenerateOrderRequest(
            isNew = isNew,
            productId = productId,
            extensionData = extensionData
        )
    ).data<GenerateOrderResult>().purchaseId
}
