/*
 * Four-level logging contract; to omit tag, callers must pass msg by name.
 */
package com.tencent.dcloud.common.protocol.iblock

import app.service.ComponentLifecycle

interface IBLog : ComponentLifecycle {
    fun d(tag: String = "", msg: String)
    fun i(tag: String = "", msg: String)
    fun w(tag: String = "", msg: String)
    fun e(tag: String = "", msg: String)
}
