/*
 * Any hook implementation reports whether it is ready and can be removed through these two calls.
 */
package com.tencent.qapmsdk.iocommon.hook

/**
 * JniBridge 管理的一个钩子：安装后检查是否就绪，卸载时逐个卸载。
 */
interface Hooker {
    fun isReady(): Boolean

    fun uninstall()
}
