/*
 * Declares what a space provider offers: the current SMHSpace, its collection and access token,
 * history lookup by key, directory creation and the share-link selection, with the suspending
 * calls other than getCollection wrapped in SMHResult.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.space

import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.IBHistory

interface IBSpace {
    /**
     * 返回当前的空间信息
     */
    fun getCurrentSpace(): SMHSpace

    suspend fun getCollection(): SMHCollection

    suspend fun historyMediaRef(key: String): SMHResult<IBHistory>

    suspend fun getAccessToken(): SMHResult<AccessToken>

    /**
     * 创建目录
     */
    suspend fun createDirectory(directory: String, name: String?): SMHResult<Unit>

    suspend fun getShareLinkSelectedItems(): SMHResult<List<String>>
}
