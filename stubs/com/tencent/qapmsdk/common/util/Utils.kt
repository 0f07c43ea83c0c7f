// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its small helpers: process name, files root, system facts, checksum.
package com.tencent.qapmsdk.common.util

import android.content.Context
import android.os.Build
import com.tencent.qapmsdk.base.meta.BaseInfo
import java.util.zip.CRC32

object ProcessUtil {
    fun processName(context: Context?): String {
        if (Build.VERSION.SDK_INT >= 28) return android.app.Application.getProcessName()
        return context?.packageName ?: ""
    }
}

object FileUtil {
    @JvmStatic
    fun getRootPath(): String = CommonUtil.StreamReader.baseDir()
}

object SystemInfoUtil {
    fun getSystemInfo(context: Context?): String = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"
}

object Checksum {
    fun calculate(data: ByteArray): Long = CRC32().apply { update(data) }.value
}
