/*
 * Holds file metadata read from response headers, with one nullable field per x-smh-* header plus
 * a map of meta headers.
 */
package com.tencent.cloud.smh.api.model

import app.headers.MetaHeaders

data class HeadFileContent(
    val type: String?,  /// x-smh-type
    val creationTime: String?,  /// x-smh-creation-time
    val contentType: String?,  /// x-smh-content-type
    val eTag: String?,  /// x-smh-etag
    val size: Long?,  /// x-smh-size
    val crc64: String?, /// x-smh-crc64
    val metas: Map<String, String>?
) {
    /**
     * Takes the first value of each header, so an absent header gives null; an empty value list
     * makes first() throw, and a non-numeric size makes toLong() throw.
     */
    constructor (headers: Map<String, List<String>>) : this(
        type = headers["x-smh-type"]?.first(),
        creationTime = headers["x-smh-creation-time"]?.first(),
        contentType = headers["x-smh-content-type"]?.first(),
        eTag = headers["x-smh-etag"]?.first(),
        size = headers["x-smh-size"]?.first()?.toLong(),
        crc64 = headers["x-smh-crc64"]?.first(),
        metas = MetaHeaders.extractMetaHeaders(headers)
    )

}
