// Stand-in for the QAPM SDK's kinds of looper report (dead lock, watchdog, high CPU); value is what a report names
// as its lag type.
package com.tencent.qapmsdk.looper.custom

enum class LooperEnum(val value: String) {
    DeadLock("dead_lock"),
    WatchDog("watch_dog"),
    HighCpu("high_cpu")
}
