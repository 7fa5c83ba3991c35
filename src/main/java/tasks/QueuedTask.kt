/*
 * Drains its target JobQueue when run, whatever its kind value is.
 */
package tasks

import jobs.JobQueue

class QueuedTask(val target: JobQueue, val kind: Int) : Runnable {
    override fun run() {
        target.drain()
    }
}
