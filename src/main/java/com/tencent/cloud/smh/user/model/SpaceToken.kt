/*
 * Access token for a space, with a mutable start time and expiry length.
 */
package com.tencent.cloud.smh.user.model

data class SpaceToken(val accessToken: String, var startTime: Long, var expiresIn: Int)
