package com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 空间 - 群媒体文件查询结果信息
 * @property page 第几页
 * @property pageSize 页大小 （单页最多查询的数量）
 * @property totalNum 总条数
 * @property contents 数据信息列表
 */
@Keep
@Parcelize
data class GroupMediaContent(
    val page: Int,
    val pageSize: Int,
    val totalNum: Long,
    val contents: List<GroupMedia>
) : Parcelable {

    /**
     * Prints every element of contents through its own toString, so the string grows with page
     * size; totalNum is the overall count, not contents.size.
     */
    override fun toString(): String {
        return "GroupMediaContent(" +
                "page=$page, " +
                "pageSize=$pageSize, " +
                "totalNum=$totalNum, " +
                "contents=$contents" +
                ")"
    }
}
