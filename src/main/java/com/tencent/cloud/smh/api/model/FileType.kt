/*
 * Gson reads a file type string not listed here as null.
 */
package com.tencent.cloud.smh.api.model

/**
 * 文件类别，常量名即接口返回的值；portable 为 PDF
 */
enum class FileType {
    image, video, audio, word, excel, powerpoint, portable, text, archive, other
}
