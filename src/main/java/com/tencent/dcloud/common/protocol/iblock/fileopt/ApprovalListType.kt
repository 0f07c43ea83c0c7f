/*
 * Three approval list kinds, each carrying a Chinese display label.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt

/**
 * 审批列表类型
 */
enum class ApprovalListType(
        val chineseText: String
) {
    PENDING_LIST("待审批"),
    MY_LIST("我的申请"),
    END_LIST("历史审批")
}
