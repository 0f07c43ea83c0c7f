/*
 * Describes a file template by display name, path and TemplateType.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.file

data class FileTemplate(
    val name: String,
    val path: String,
    val type: TemplateType
)
