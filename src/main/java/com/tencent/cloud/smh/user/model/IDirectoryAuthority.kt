package com.tencent.cloud.smh.user.model

/**
 * Declares no members, so implementing it adds no behaviour and only marks a type.
 */
interface IDirectoryAuthority
