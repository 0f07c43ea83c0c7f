/*
 * Describes a space user built on UserSpaceSource, covering the space, its state, access tokens
 * and login through an Activity.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import android.app.Activity
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.cloud.smh.api.model.UserSpace
import com.tencent.cloud.smh.api.model.UserSpaceState
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.cloud.smh.UserSpaceSource

/* DCloud 的用户登录就两件事，本地存储 UserSpace，组合 ISpaceUser 成为完整的 IUser*/
interface ISpaceUser: UserSpaceSource {

    /* 获取用户当前登录的空间，有可能没有空间，空间是冗余字段*/
    suspend fun getSpace(): SMHSpace?

    /* 拿到用户的空间，服务器验证空间是否有效 */
    override suspend fun getSpaceState(): SMHResult<UserSpaceState>

    /**
     * Both this and libraryId are nullable.
     */
    override val userSpace: UserSpace?

    override val libraryId: String?

    fun usedToHaveLogin(): Boolean

    /**
     * Suspends, unlike usedToHaveLogin, which answers synchronously.
     */
    suspend fun isLogin(): Boolean

    /**
     * Returns null when no token can be provided.
     */
    override suspend fun provideAccessToken(): AccessToken?

    override suspend fun refreshAccessToken(): AccessToken?


    suspend fun login(activity: Activity): SMHResult<Unit>

}
