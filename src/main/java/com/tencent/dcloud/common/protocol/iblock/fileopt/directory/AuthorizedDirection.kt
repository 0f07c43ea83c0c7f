/*
 * Distinguishes the two directions of directory authorization, to me or by me.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

enum class AuthorizedDirection {
    AuthorizedToMe,
    MyAuthorized
}
