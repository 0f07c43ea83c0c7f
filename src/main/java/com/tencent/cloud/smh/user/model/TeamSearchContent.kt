package com.tencent.cloud.smh.user.model

// 用户当前团队的搜索内容
data class TeamSearchContent(
    // 搜索包括子团队，用于标识本次搜索，服务端生成，翻页不变化
    val searchId: String,

    // 本次搜索范围内是否还有更多数据
    val hasMore: Boolean,

    // 下一页斜签名，不需要翻页则没有该字段
    val nextMarker: Long,

    // 返回的资源相关信息
    val contents: List<SearchTeam>,
)
