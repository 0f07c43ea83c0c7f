/*
 * Describes a target version, whether the upgrade is forced, its change log and download URLs,
 * where only apkUrl and relativeUrl can be reassigned.
 */
package com.tencent.dcloud.common.protocol.iblock.upgrade

import androidx.annotation.Keep

@Keep
data class UpgradeInfo(
    val dstVersion: String,
    val force: Boolean,
    val changeLog: List<String>,
    var apkUrl: String,
    var relativeUrl: String? = null,
    val code: Int,
    val dstBuildNo: Int,
) {

    companion object {
        /**
         * Builds an unforced 2.6.7 fallback with no change log; code and dstBuildNo are passed by
         * name because relativeUrl is left at null.
         */
        fun defaultUpgradeInfo() = UpgradeInfo(
            "2.6.7",
            false,
            emptyList(),
            "",
            code = 1020607,
            dstBuildNo = 100000
        )
    }

}
