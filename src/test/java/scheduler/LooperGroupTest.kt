/*
 * Drives a TaskLooper through a LooperGroup gated by two Requirement objects, with a TaskQueue
 * subclass fed straight by the test. The group hears of a change only when the test sets isMet and
 * then calls the observer by hand. The shared handler records finished ids, tracks the peak number
 * running together, and can be told to throw a set number of times.
 */
package scheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import transfer.TaskQueue
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

// The transfer engine's scheduling (job 94): a looper group runs only while its requirements are
// met, each looper runs at most maxTasks at once, and a queued task is not queued twice.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LooperGroupTest {

    class Task(private val id: Long) : LoopTask {
        override fun taskId() = id
    }

    /** The queue the transfer loopers use, fed by the test instead of the database. */
    class Queue : TaskQueue(), TaskScheduler {
        override fun isIdle() = synchronized(taskQueue) { taskQueue.isEmpty() }
        override fun start() {}
        /**
         * Here enqueue releases a handed-out task through removeTask rather than queuing it, and
         * the last test shows the same id can then be queued again.
         */
        override fun enqueue(task: LoopTask) = removeTask(task)
        override fun nextTask() = pollTask()
    }

    private val done = Collections.synchronizedList(mutableListOf<Long>())
    private val running = AtomicInteger()
    private var mostAtOnce = 0
    private val failures = AtomicInteger()

    private val handler = object : TaskHandler {
        override suspend fun execute(loopTask: LoopTask) {
            // failures starts at 0, so nothing throws unless a test raises it. With 2, the first
            // two calls throw and later ones see 0 or less. A throwing call never touches running.
            if (failures.getAndDecrement() > 0) throw IllegalStateException("task ${loopTask.taskId()} failed")
            synchronized(this) { mostAtOnce = maxOf(mostAtOnce, running.incrementAndGet()) }
            delay(200)
            running.decrementAndGet()
            done.add(loopTask.taskId())
        }
    }

    /**
     * The pool has 3 threads but maxTasks is 2, so the cap of two comes from the looper.
     */
    private fun looper(queue: Queue) = object : TaskLooper(queue, handler, "test", 2) {
        val pool = Executors.newFixedThreadPool(3).asCoroutineDispatcher()
        override fun createDispatcher(): ExecutorCoroutineDispatcher = pool
        override fun createScope() = CoroutineScope(SupervisorJob())
    }

    @Test
    fun tasksRunOnlyWhileEveryRequirementIsMetAndAtMostMaxTasksAtOnce() = runBlocking {
        val queue = Queue()
        val network = Requirement()
        val login = Requirement()
        val group = LooperGroup(setOf(network, login), listOf(looper(queue)), CoroutineScope(Dispatchers.Default))
        listOf(network, login).forEach { it.observer = RequirementObserver(group, it) }
        // Task(1) is offered twice, yet done ends with a single 1.
        queue.enqueueAll(listOf(Task(1), Task(2), Task(1), Task(3)))

        network.isMet = true
        network.observer!!.onRequirementChanged(true)
        // With login still unmet, no task runs in 700 ms, though each takes only 200 ms.
        delay(700)
        assertTrue(done.isEmpty())

        login.isMet = true
        login.observer!!.onRequirementChanged(true)
        withTimeout(5000) { while (done.size < 3) delay(50) }
        assertEquals(listOf(1L, 2L, 3L), done.sorted())
        // Three 200 ms tasks under a cap of two peak at exactly two.
        assertEquals(2, mostAtOnce)

        network.isMet = false
        network.observer!!.onRequirementChanged(false)
        assertTrue(group.job!!.isCancelled)
        queue.enqueueAll(listOf(Task(4)))
        delay(700)
        assertEquals(3, done.size)
    }

    @Test
    fun tasksWhoseHandlerThrowsFreeTheirSlotsAndRunWhenQueuedAgain() = runBlocking {
        val queue = Queue()
        val login = Requirement().apply { isMet = true }
        val group = LooperGroup(setOf(login), listOf(looper(queue)), CoroutineScope(Dispatchers.Default))
        login.observer = RequirementObserver(group, login)
        failures.set(2)
        login.observer!!.onRequirementChanged(true)
        // The stored rows are offered again on every change, as the database observers do.
        withTimeout(5000) {
            // All three ids are offered again every 100 ms until each has finished once. done may
            // hold repeats, hence the set.
            while (done.toSet().size < 3) {
                queue.enqueueAll(listOf(Task(1), Task(2), Task(3)))
                delay(100)
            }
        }
        group.job!!.cancel()
    }

    @Test
    fun aTaskHandedOutIsNotQueuedAgainUntilItIsReleased() {
        val queue = Queue()
        queue.enqueueAll(listOf(Task(1)))
        // Handing out Task(1) keeps its id taken, so the next offer is dropped and the queue reads
        // idle until enqueue releases it.
        val task = queue.nextTask()!!
        queue.enqueueAll(listOf(Task(1)))
        assertTrue(queue.isIdle())
        queue.enqueue(task)
        queue.enqueueAll(listOf(Task(1)))
        assertEquals(1L, queue.nextTask()!!.taskId())
    }
}
