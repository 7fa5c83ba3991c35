/*
 * Drains jobs in FIFO order, polling each under the deque's lock but running it outside the lock.
 */
package jobs

import java.util.ArrayDeque

open class JobQueue {
    val jobs = ArrayDeque<Runnable>()

    fun drain() {
        while (true) {
            val job = synchronized(jobs) { jobs.poll() } ?: return
            job.run()
        }
    }
}
