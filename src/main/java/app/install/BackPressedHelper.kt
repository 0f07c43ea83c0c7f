/*
 * Remembers the last back press to tell whether this press follows it within interval.
 */
package app.install

/**
 * 双击返回退出：两次返回间隔在 [interval] 毫秒内才算双击
 */
class BackPressedHelper(private val interval: Long = 2000L) {

    private var lastPressedTime = 0L

    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val isDouble = now - lastPressedTime <= interval
        // Resetting to 0 makes a third quick press count as a first press again. For example,
        // presses at 1000 and 2500 ms are 1500 apart, which is within 2000.
        lastPressedTime = if (isDouble) 0L else now
        return isDouble
    }
}
