/*
 * Serializes tasks over any executor by wrapping each task so that finishing it schedules the next
 * one.
 */
package executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs enqueued tasks one at a time, in order, on [backing]. */
class SerialExecutor(private val backing: Executor) {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    fun enqueue(task: Runnable) {
        tasks.add(Runnable {
            try {
                task.run()
            } finally {
                // In finally, so a task that throws still hands off to the next.
                scheduleNext()
            }
        })
        // Starts the chain only when idle; otherwise the running wrapper picks this task up.
        if (active == null) scheduleNext()
    }

    @Synchronized
    private fun scheduleNext() {
        active = tasks.poll()
        active?.let { backing.execute(it) }
    }
}
