/*
 * Updates a share's settings and then reads the share back. The returned UpdateShareInfoResult
 * therefore reflects what the service holds after the change, not what was requested.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cloud.smh.user.model.UpdateShareInfoResult

internal suspend fun paasUpdateShareInfo(
    libraryId: String,
    shareId: String,
    updateShareInfoRequest: UpdateShareInfoRequest,
    token: String
): UpdateShareInfoResult {
    // The update must finish before the detail fetch. In the other order, the result would show
    // the settings from before the change.
    SMHUserService.shared.paasUpdateShareInfo(libraryId, shareId, token, updateShareInfoRequest).checkSuccess()
    val shareInfoResult = SMHUserService.shared.paasGetSharedDirectoryDetail(libraryId, shareId, token).getData()

    // The url is left empty, and the extraction code is passed on under the name code.
    return UpdateShareInfoResult(
        id = shareInfoResult.shareId,
        url = "",
        creationTime = shareInfoResult.creationTime,
        expireTime = shareInfoResult.expireTime,
        code = shareInfoResult.extractionCode,
        disabled = shareInfoResult.disabled,
        allowCommonDomain = shareInfoResult.allowCommonDomain,
        domains = shareInfoResult.domains,
        shareDomain = shareInfoResult.shareDomain
    )
}
