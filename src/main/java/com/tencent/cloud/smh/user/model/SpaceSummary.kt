/*
 * Capacity and available space of one space, both held as strings.
 */
package com.tencent.cloud.smh.user.model

data class SpaceSummary(
        val libraryId: String,
        val spaceId: String,
        val capacity: String,
        val availableSpace: String)
