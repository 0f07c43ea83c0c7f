/*
 * Marker interface with no members; @Keep preserves it through code shrinking.
 */
package com.tencent.dcloud.common.protocol

import androidx.annotation.Keep

@Keep
interface NoCache
