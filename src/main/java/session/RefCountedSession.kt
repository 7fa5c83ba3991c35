/*
 * Type 22 decrements the pending count and completes at zero; a released session is left
 * untouched.
 */
package session

class RefCountedSession(var pendingCount: Long) {
    val lock = Any()
    var released = false
    var error: Exception? = null
    var completed = false

    fun complete() {
        synchronized(lock) { completed = true }
    }
}
