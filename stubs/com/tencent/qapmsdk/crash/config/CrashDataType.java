// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.crash.config;

public enum CrashDataType {
    STACK_TRACE, NORMAL_DATA, JAVA_LOGCAT, THREAD_DETAILS, THREAD_ALL, CUSTOM_DATA
}
