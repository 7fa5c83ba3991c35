package analytics

import watchers.JobWatcher

/** Runs on the main thread for DispatchRunnable type 20: kind 5 checks the job, kind 6 reports the exception [arg]. */
class CallbackTask(val kind: Int, val watcher: JobWatcher, val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            5 -> {
                val waiting = arg as BooleanArray
                if (waiting[0] && watcher.job?.isDone != false) {
                    waiting[0] = false
                    watcher.listener.onFinished(null)
                }
            }

            6 -> watcher.listener.onFinished(arg as Exception)
        }
    }
}
