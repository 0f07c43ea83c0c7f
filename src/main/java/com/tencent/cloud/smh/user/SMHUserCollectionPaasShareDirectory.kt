/*
 * Shares a directory through the PaaS service and turns the reply into a ShareMediaResult. Fields
 * the reply does not carry, the url and the creation time, are filled in locally.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.PaaSShareMediaRequest
import com.tencent.cloud.smh.user.model.ShareMediaResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

internal suspend fun paasShareDirectory(
    libraryId: String,
    shareMediaRequest: PaaSShareMediaRequest,
    token: String
): ShareMediaResult {
    val shareMediaResult = SMHUserService.shared.paasShareDirectory(libraryId, token, shareMediaRequest).getData()
    // The creation time is not returned by the service, so the current UTC time is used
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    // The pattern writes a literal Z suffix, so the formatter must run in UTC for the text to be
    // true. On a device in UTC+8 it would otherwise print a time eight hours ahead.
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    // The url stays empty, and both id and endpoint take the share id from the reply.
    return ShareMediaResult(
        id = shareMediaResult.shareId,
        url = "",
        expireTime = shareMediaResult.expireTime,
        creationTime = formatter.format(Date()),
        shareDomain = shareMediaResult.shareDomain,
        endpoint = shareMediaResult.shareId,
        allowCommonDomain = shareMediaResult.allowCommonDomain,
        domains = shareMediaResult.domains
    )
}
