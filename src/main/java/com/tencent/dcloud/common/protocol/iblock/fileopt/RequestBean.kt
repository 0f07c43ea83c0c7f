/*
 * Paging state for one list: loading flag, total count, page starting at 1, page size 20, loaded
 * items.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt

class RequestBean<T> {
    /**
     * 当前是否正在加载数据
     */
    @Volatile
    var isLoading = false

    /**
     * 数据总数
     */
    var totalNumber: Long = 0

    /**
     * 当前请求的页面
     */
    var page: Int = 1

    /**
     * 每页查询的数量
     */
    var pageSize: Int = 20

    /**
     * 存放数据
     */
    var data: MutableList<T> = ArrayList()
}
