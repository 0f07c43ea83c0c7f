package scheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LooperGroup(
    requirements: Set<Requirement>,
    val subLoopers: List<TaskLooper>,
    val scope: CoroutineScope
) {

    /**
     * A mutable copy, so requirements can be registered after creation.
     */
    val requirements: HashSet<Requirement> = HashSet(requirements)

    @Volatile
    var job: Job? = null
    /**
     * Starts holding every requirement, so all count as unmet at creation.
     */
    val unmetRequirements: HashSet<Requirement> = HashSet()

    init {
        unmetRequirements.addAll(requirements)
    }

    /**
     * Starts every looper's queue, which then collects its pending tasks.
     */
    fun resume() {
        subLoopers.forEach { it.taskCoordinator.start() }
    }
}
