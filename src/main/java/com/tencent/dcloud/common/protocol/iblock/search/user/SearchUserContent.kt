package com.tencent.dcloud.common.protocol.iblock.search.user

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation
import app.data.ContextItems

/**
 * 搜索成员
 */
@Keep
data class SearchUserContent(
    @Embedded
    override var context: SearchUserContext,
    @Relation(
        parentColumn = "id",
        entityColumn = "context_id",
    )
    override var items: List<SearchUser>,
) : ContextItems<SearchUserContext, SearchUser>(context = context, items = items)
