package rmonitor.manager

/**
 * The monitors the app asks RMonitor to start: the looper lag monitor, the one monitor plugin the
 * app carries (com.tencent.rmonitor.looper.LooperMonitor, plugin name "looper_stack").
 */
object MonitorSet {
    val monitors: List<String> = listOf("looper_stack")
}
