/*
 * Fans each event out to listeners held in a copy-on-write list, so a listener can be added while
 * a send is iterating.
 */
package util

import analytics.EventInvoker
import java.util.concurrent.CopyOnWriteArrayList

/** Sends each event to the listeners added to it, until released. */
class ListenerDispatcher {
    fun interface Listener {
        fun onEvent(flag: Int, event: EventInvoker)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @Volatile
    private var released = false

    fun add(listener: Listener) {
        if (!released) listeners.add(listener)
    }

    fun sendEvent(flag: Int, event: EventInvoker) {
        if (!released) listeners.forEach { it.onEvent(flag, event) }
    }

    fun release() {
        // Set before clearing, so any add or send after this point is refused.
        released = true
        listeners.clear()
    }
}
