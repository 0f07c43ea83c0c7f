/*
 * Shared empty callback that ignores both its flag and media arguments.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import app.base.SMHMediaIdentifierViewData

internal val NoOpCallback: (Boolean, SMHMediaIdentifierViewData) -> Unit = { _, _ -> }
