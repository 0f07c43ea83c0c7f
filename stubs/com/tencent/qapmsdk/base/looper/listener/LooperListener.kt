// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.looper.listener

import com.tencent.qapmsdk.base.looper.meta.LooperMonitorInfo

interface LooperListener {
    fun onFinish(info: LooperMonitorInfo?)
}
