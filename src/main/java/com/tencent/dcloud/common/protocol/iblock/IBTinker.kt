/*
 * Hot-fix patch component contract: patch check, app-close hook, load state, build number.
 */
package com.tencent.dcloud.common.protocol.iblock

import app.service.ComponentLifecycle

interface IBTinker : ComponentLifecycle {
    fun checkHotfixPatch()

    fun onAppClosed()

    val isTinkerLoaded: Boolean

    val baseApkBuildNo: Int
}
