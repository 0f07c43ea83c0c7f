package scheduler

/**
 * Names the task looper's states; IDLE is the only one declared.
 */
enum class LooperState {
    IDLE,
}
