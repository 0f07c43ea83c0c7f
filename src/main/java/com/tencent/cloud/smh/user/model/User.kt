/*
 * Puts SMHUserService.protocol and ":" before non-empty strings not starting with "http"; other
 * strings pass through unchanged.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

internal fun String?.httpsPrefix(): String? {
    return if (!this.isNullOrEmpty() && startsWith("http").not())
        SMHUserService.protocol + ":" + this
    else
        this
}
