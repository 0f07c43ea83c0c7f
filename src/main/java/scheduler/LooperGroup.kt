package scheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LooperGroup(
    val requirements: Set<Requirement>,
    val looperList: List<TaskLooper>,
    val looperScope: CoroutineScope
) {

    @Volatile
    var job: Job? = null
    /**
     * Starts holding every requirement, so all count as unmet at creation.
     */
    val unmetRequirements: HashSet<Requirement> = HashSet()

    init {
        unmetRequirements.addAll(requirements)
    }
}
