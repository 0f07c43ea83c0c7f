/*
 * A named startup unit with a priority, prerequisite tasks and a main/sub flag that TaskScheduler
 * reads to pick its queue. isReady only returns that flag, so a dependency counts as done while it
 * is marked main, whether or not it has run. Equality and hash use name and priority only.
 */
package app.bootstrap

class PriorityTask(
    val name: String, priority: Int, runnable: () -> Unit
) : Task {

    private val priority: Int
    private val runnable: () -> Unit
    /**
     * Fill before scheduling; taskSchedule checks it once and drops the task if any entry isn't
     * ready.
     */
    val dependencies = ArrayList<Task>()
    private var isMain = true

    init {
        this.priority = priority
        this.runnable = runnable
    }

    fun getPriority(): Int {
        return priority
    }

    fun setMain(main: Boolean) {
        isMain = main
    }

    fun isMain(): Boolean {
        return isMain
    }

    fun areDependenciesDone(): Boolean {
        for (dependency in dependencies) {
            if (!dependency.isReady()) {
                return false
            }
        }
        return true
    }

    override fun toString(): String {
        return "name:$name, main:$isMain, priority:$priority, scheduled:${areDependenciesDone()}"
    }

    override fun run() {
        runnable.invoke()
    }


    override fun isReady(): Boolean {
        return isMain
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PriorityTask) return false
        if (this.name != other.name) return false
        return priority == other.priority
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + priority
        return result
    }

}
