package app.filter

/**
 * 文件日志（xlog）的开关状态：Logger2.setEnabled 设置 flushEnabled 后调用 refresh()，
 * XlogTree 在 enabled 且有日志实例时写入，Logger2.flush 按 appenderId 刷盘。
 */
object CrashStateHolder {
    @JvmField
    var flushEnabled: Boolean? = false

    /** 打开的 xlog appender 的 id；未打开时为 null。 */
    @JvmField
    var appenderId: Long? = null

    @JvmField
    var enabled: Boolean = false

    /** xlog 日志实例；未打开时为 null。 */
    @JvmField
    var logInstance: Long? = null

    /** 按 flushEnabled 开关文件日志写入。 */
    fun refresh() {
        enabled = flushEnabled == true
    }
}
