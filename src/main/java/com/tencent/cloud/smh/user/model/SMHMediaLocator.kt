package com.tencent.cloud.smh.user.model

import android.os.Parcelable

import com.tencent.cloud.smh.api.model.MediaType

import kotlinx.android.parcel.Parcelize

/**
 * 多媒体播放所需参数
 *
 * @property spaceId 空间id
 * @property path 文件路径
 * @property historyId 文件版本
 * @property spaceOrgId 空间所属团队
 * @property mediaType 多媒体文件类型
 */
@Parcelize
data class SMHMediaLocator(
    val spaceId: String,
    val path: String,
    val historyId: Long? = null,
    val spaceOrgId: String? = null,
    val permanent: Boolean? = null,
    val size: Long? = null,
    val mediaType: MediaType? = null
) : Parcelable {
    /**
     * permanent, size and mediaType are ignored, so locators differing only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other is SMHMediaLocator)
                && other.spaceId == this.spaceId
                && other.path == this.path
                && other.historyId == this.historyId
                && other.spaceOrgId == this.spaceOrgId
    }

    // Hashes only the fields that equals compares
    override fun hashCode(): Int {
        var result = spaceId.hashCode()
        result = 31 * result + path.hashCode()
        // Summed as Long, then truncated to Int; a null historyId hashes like 0.
        result = ((31 * result).toLong() + (historyId ?: 0L)).toInt()
        // A null spaceOrgId skips this step entirely.
        spaceOrgId?.let { result = 31 * result + it.hashCode() }
        return result
    }
}
