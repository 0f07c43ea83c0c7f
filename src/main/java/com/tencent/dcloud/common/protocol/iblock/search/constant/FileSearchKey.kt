/*
 * Defines the string keys used to pass directory, space and search settings as named arguments;
 * the sender and the reader must use the same constant for a value to be found.
 */
package com.tencent.dcloud.common.protocol.iblock.search.constant

object FileSearchKey {

    /**
     * 目录路径
     */
    const val ARGUMENTS_KEY_DIRECTORY_PATH = "directoryPath"
    /**
     * Key under which the space identifier is passed.
     */
    const val ARGUMENTS_KEY_SPACE_ID = "spaceId"

    /**
     * 空间的组织标识
     */
    const val ARGUMENTS_KEY_SPACE_ORG_ID = "spaceOrgId"

    /**
     * 空间的类型
     */
    const val ARGUMENTS_KEY_SPACE_TYPE = "spaceType"

    /**
     * 空间的名称
     */
    const val ARGUMENTS_KEY_SPACE_NAME = "spaceName"

    /**
     * 搜索类型
     */
    const val ARGUMENTS_KEY_SEARCH_TYPE = "searchType"

    /**
     * 不支持搜索
     */
    const val ARGUMENTS_KEY_NOT_SUPPORT_SEARCH = "noSupportSearch"
}
