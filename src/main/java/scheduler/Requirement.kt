/*
 * Holds a run condition's state, readable across threads because of @Volatile.
 */
package scheduler

/**
 * 任务运行条件，变化时通知 observer
 */
class Requirement {
    @Volatile
    var isMet = false
    var observer: RequirementCallback? = null
}
