/*
 * Supplies a shared do-nothing (Boolean, SMHMediaIdentifierViewData) callback that ignores every
 * result.
 */
package com.tencent.dcloud.common.widget.preview

import app.base.SMHMediaIdentifierViewData

object NoOpCallback : (Boolean, SMHMediaIdentifierViewData) -> Unit {

    override fun invoke(success: Boolean, identifier: SMHMediaIdentifierViewData) = Unit
}
