/*
 * Groups one SearchTeamContext with the SearchTeam rows that belong to it, so that Room can load
 * them together as a single result.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation
import app.data.ContextItems

/**
 * Room fills items with every search_team row whose context_id equals the context's id; if no rows
 * match, the list is empty.
 */
@Keep
data class SearchTeamContent(
    @Embedded
    override var context: SearchTeamContext,
    @Relation(
        parentColumn = "id",
        entityColumn = "context_id"
    )
    override var items: List<SearchTeam>
) : ContextItems<SearchTeamContext, SearchTeam>(context, items)
