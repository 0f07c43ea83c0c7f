/*
 * Carries an issue's mode, stage label and an optional list of stack lines.
 */
package com.tencent.qapmsdk.base.blame

import java.util.ArrayList

data class IssueDetails(
    @JvmField var mode: Long = 0,
    @JvmField var stage: String = "",
    @JvmField var stack: ArrayList<String>?
)
