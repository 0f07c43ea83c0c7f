package com.tencent.cloud.smh.user.model

/**
 * One team in search results; parentId refers to another team's id.
 */
data class SearchTeam(
    val id: Long,           //Team ID
    val parentId: Long,     //Parent team ID
    val name: String,       //Team Name
    val spaceId: String,    //space id
    val userCount: Int,
    val path: List<String>
)
