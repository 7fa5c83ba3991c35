package watchers

import java.util.concurrent.Future

/** Watches [job] and reports its outcome to [listener]: a null error for success. */
class JobWatcher(var job: Future<*>?, val listener: Listener) {
    fun interface Listener {
        fun onFinished(error: Exception?)
    }
}
