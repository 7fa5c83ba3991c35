/*
 * A JobQueue that also carries a SerialExecutor; it takes drain from JobQueue.
 */
package scheduling

import executors.SerialExecutor
import jobs.JobQueue

class TaskScheduler(val executor: SerialExecutor) : JobQueue()
