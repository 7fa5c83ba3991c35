/*
 * Forwards an error message and its optional throwable to Android's Log.e.
 */
package util

import android.util.Log

object Logger {
    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
