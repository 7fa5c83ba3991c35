/*
 * Wraps a platform Handler; post returns whether the runnable was placed in the queue.
 */
package util

import android.os.Handler

class ThreadHandler(val platformHandler: Handler) {
    fun post(runnable: Runnable): Boolean = platformHandler.post(runnable)
}
