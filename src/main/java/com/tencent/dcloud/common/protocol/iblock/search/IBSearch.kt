package com.tencent.dcloud.common.protocol.iblock.search

import com.tencent.cloud.smh.user.model.SMHMediaLocator

import app.service.ComponentLifecycle

interface IBSearch: ComponentLifecycle {

    /**
     * Keeps found media in step with changes made elsewhere: deletion, favorite ids, moves and
     * path updates. Every call suspends, so it must run inside a coroutine.
     */
    interface IMedia: ComponentLifecycle {

        /**
         * 删除查找到的媒体
         * @param mediaLocators 需要删除的查找到的媒体
         */
        suspend fun deleteSearchMediasByLocator(mediaLocators: List<SMHMediaLocator>)

        /**
         * 清理查找到的媒体收藏记录
         * @param favoriteIds 收藏id列表
         */
        suspend fun clearSearchMediasFavoriteId(favoriteIds: List<Long>)

        /**
         * 更新某个查找媒体的收藏id记录
         * @param smhKey 查找到的媒体的key
         * @param favoriteId 收藏记录的id
         */
        suspend fun updateSearchMediaFavoriteId(smhKey: String, favoriteId: Long?)

        /**
         * 移动查找到的媒体
         * @param mediaLocatorCopyMap 原媒体到目标媒体的对应关系
         */
        suspend fun moveSearchMedia(mediaLocatorCopyMap: Map<SMHMediaLocator, SMHMediaLocator>)

        /**
         * 更新查找到的媒体路径
         * @param targetPath 目标路径
         */
        suspend fun updateSearchMediaPath(mediaLocator: SMHMediaLocator, targetPath: String)

    }
}
