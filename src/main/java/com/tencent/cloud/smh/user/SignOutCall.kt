/*
 * Signs out the given token and returns the Boolean that checkSuccess gives.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

internal suspend fun signOutCall(
    token: String
): Boolean = SMHUserService.shared.signOut(token)
    .checkSuccess()
