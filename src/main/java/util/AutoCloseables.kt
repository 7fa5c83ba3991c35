/*
 * Closes the given object and lets any exception reach the caller.
 */
package util

object AutoCloseables {
    fun close(closeable: AutoCloseable) {
        closeable.close()
    }
}
