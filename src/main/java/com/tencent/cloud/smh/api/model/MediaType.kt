/*
 * Gson reads a type string not listed here as null.
 */
package com.tencent.cloud.smh.api.model

/**
 * 条目类型，常量名即接口返回的值
 */
enum class MediaType {
    dir, file, image, video, multiFile
}
