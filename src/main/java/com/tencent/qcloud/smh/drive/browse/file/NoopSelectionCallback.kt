/*
 * A shared selection callback that ignores both arguments and does nothing.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.base.SMHMediaIdentifierViewData

object NoopSelectionCallback : (Boolean, SMHMediaIdentifierViewData) -> Unit {
    override fun invoke(p1: Boolean, p2: SMHMediaIdentifierViewData) {}
}
