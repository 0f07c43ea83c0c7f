// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.util

import java.io.InputStream

object StreamReader {
    fun readString(input: InputStream, bufferSize: Int): String = CommonUtil.StreamReader.readString(input, bufferSize)
}
