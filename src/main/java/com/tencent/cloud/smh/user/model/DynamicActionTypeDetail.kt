/*
 * Lists the specific file operation inside a dynamic log entry. Gson reads and writes the
 * lowercase wire strings, not the uppercase constant names.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

/**
 * DynamicContent holds this as nullable, so entries without a detail map to null.
 */
enum class DynamicActionTypeDetail {
    /**
     * 下载
     */
    @SerializedName("download")
    DOWNLOAD,

    /**
     * 预览
     */
    @SerializedName("preview")
    PREVIEW,

    /**
     * 删除
     */
    @SerializedName("delete")
    DELETE,

    /**
     * 移动
     */
    @SerializedName("move")
    MOVE,

    /**
     * 重命名
     */
    @SerializedName("rename")
    RENAME,

    /**
     * 复制
     */
    @SerializedName("copy")
    COPY,

    /**
     * 创建
     */
    @SerializedName("create")
    CREATE,

    /**
     * 更新
     */
    @SerializedName("update")
    UPDATE,

    /**
     * 还原
     */
    @SerializedName("restore")
    RESTORE,
}
