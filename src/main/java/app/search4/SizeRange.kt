/*
 * Holds a size range with its units and derives the byte bounds from them.
 */
package app.search4

/**
 * 自定义文件大小范围：大小与单位（单位是字节倍数，如 MB 为 1048576），未设置的一端为 -1；showSize 是显示文字
 */
data class SizeRange(
    val minSize: Long,
    val minSizeUnit: Long,
    val maxSize: Long,
    val maxSizeUnit: Long,
    val showSize: String?
) {
    /**
     * A negative size means the bound is unset and gives null. For example, 5 with unit 1048576
     * gives 5242880 bytes.
     */
    val minSizeInBytes: Long?
        get() = if (minSize < 0) null else minSize * minSizeUnit

    val maxSizeInBytes: Long?
        get() = if (maxSize < 0) null else maxSize * maxSizeUnit
}
