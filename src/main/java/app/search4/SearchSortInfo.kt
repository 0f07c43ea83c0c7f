/*
 * Bundles the search filters (scope, content type, time and size ranges, creators, extensions,
 * accurate flag) with sort settings, and every field has a default, so SearchSortInfo() is valid.
 */
package app.search4

import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.user.model.SearchByType

/**
 * As a data class, equals and hashCode compare all fields, list contents included, and the four
 * sort fields are strings defaulting to "0".
 */
data class SearchSortInfo(
        // 目录
        var searchScope: String = "dir",
        // 名称->内容->
        var searchContent: SearchByType = SearchByType.All,
        // 时间
        var searchStartTime: String? = null,
        var searchEndTime: String? = null,
        // 文件大小
        var searchMinSize: Long? = null,
        var searchMaxSize: Long? = null,
        // 上传人
        var creators: List<SearchCreator>? = null,
        // 扩展名
        var extName: List<String>? = null,
        var accurate: Boolean? = null,
        // 排序用的
        var searchTime: String = "0",
        var searchSize: String = "0",
        // 更新人排序
        var searchUpdater: String = "0",
        var searchCreator: String = "0"
)
