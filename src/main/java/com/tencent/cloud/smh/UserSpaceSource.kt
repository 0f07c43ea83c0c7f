package com.tencent.cloud.smh

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.cloud.smh.api.model.UserSpace
import com.tencent.cloud.smh.api.model.UserSpaceState

/**
 * SMHCollection 的使用者：提供资料库、空间和访问凭证
 */
interface UserSpaceSource {

    val libraryId: String?

    val userSpace: UserSpace?

    suspend fun getSpaceState(): SMHResult<UserSpaceState>

    suspend fun provideAccessToken(): AccessToken?

    suspend fun refreshAccessToken(): AccessToken?
}
