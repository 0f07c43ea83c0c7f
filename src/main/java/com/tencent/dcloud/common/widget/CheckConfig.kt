/*
 * Keep-annotated immutable record of three flags: personal-space files exist, groups exist,
 * deregistration allowed.
 */
package com.tencent.dcloud.common.widget

import androidx.annotation.Keep

@Keep
data class CheckConfig(
    /**
     * 是否存在个人空间文件
     */
    val hasPersonalSpaceFile: Boolean,
    /**
     * 是否存在群组
     */
    val hasGroup: Boolean,
    /**
     * 是否可以注销账号
     */
    val canDeregister: Boolean
)
