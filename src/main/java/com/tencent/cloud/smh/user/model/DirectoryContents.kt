/*
 * Bundles DirectoryContent entries with a nullable totalNum, eTag and nextMarker; @JvmField
 * exposes each as a Java field.
 */
package com.tencent.cloud.smh.user.model

import kotlin.jvm.JvmField

data class DirectoryContents(
        @JvmField val totalNum: Long?,
        @JvmField val contents: List<DirectoryContent>,
        @JvmField val eTag: String? = null,
        @JvmField val nextMarker: String? = null)
