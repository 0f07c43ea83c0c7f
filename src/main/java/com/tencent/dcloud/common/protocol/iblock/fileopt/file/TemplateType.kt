/*
 * Enumerates office templates, each pairing a value string with a display label and a suffix
 * derived from that value.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.file

import com.google.gson.annotations.SerializedName

import app.files2.getExtension

enum class TemplateType(val value: String) {
    /**
     * Gson maps each constant to its value string, so WORD appears as "word.docx" in JSON.
     */
    @SerializedName("word.docx")
    WORD("word.docx"),
    @SerializedName("excel.xlsx")
    EXCEL("excel.xlsx"),
    @SerializedName("powerpoint.pptx")
    POWERPOINT("powerpoint.pptx"),
    ;

    val desc: String
        get() = when (this) {
            WORD -> "文档"
            EXCEL -> "表格"
            POWERPOINT -> "演示文稿"
            else -> "文件"
        }

    val suffix: String
        get() = value.getExtension()
}
