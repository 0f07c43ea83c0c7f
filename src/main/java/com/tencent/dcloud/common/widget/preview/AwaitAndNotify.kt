/*
 * Awaits the view model's deleteCurrent, turns loading off, then hands its Boolean result and the
 * media to callback.
 */
package com.tencent.dcloud.common.widget.preview

import app.base.SMHMediaIdentifierViewData

suspend fun awaitAndNotify(activity: BasePreviewActivity, callback: (Boolean, SMHMediaIdentifierViewData) -> Unit, media: SMHMediaIdentifierViewData) {
    val synced = activity.viewModel.deleteCurrent()
    activity.toggleLoading(false)
    callback(synced, media)
}
