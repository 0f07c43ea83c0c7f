/*
 * Starts or cancels a group's launcher job as requirements change, so the job runs only while
 * every requirement is met.
 */
package scheduler

import kotlinx.coroutines.launch

class RequirementObserver(
    private val manager: LooperGroup,
    requirement: Requirement
): RequirementCallback {

    override fun onRequirementChanged(satisfied: Boolean) {
        if(satisfied) { //满足条件
            if(manager.requirements.all { it.isMet }) {
                synchronized(manager) {
                    // This check runs under the lock so that concurrent callbacks cannot start two
                    // launchers. A cancelled job is replaced by a fresh one.
                    if(manager.job == null || manager.job!!.isCancelled) {
                        manager.job = manager.scope.launch {
                            LooperLauncher(this, manager).start()
                        }
                    }
                }
            } else { //有一个不满足
                synchronized(manager) {
                    manager.job?.cancel()
                }
            }
        } else {
            synchronized(manager) {
                manager.job?.cancel()
            }
        }
    }
}
