package util

import java.util.function.Consumer

/** A call posted to another thread; kind 0 hands [value] to the Consumer [target]. */
class PendingCall(val target: Any?, val value: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Consumer<Any?>).accept(value)
            }
        }
    }
}
