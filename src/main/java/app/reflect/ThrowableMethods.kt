/*
 * Looks up Throwable reflection handles once, at object initialization; addSuppressedMethod stays
 * null when no public single-Throwable addSuppressed exists.
 */
package app.reflect

import java.lang.reflect.Method

object ThrowableMethods {
    @JvmField
    val addSuppressedMethod: Method? = Throwable::class.java.methods.find {
        it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
    }

    @Suppress("unused")
    private val getSuppressedMethod: Method? = Throwable::class.java.methods.find { it.name == "getSuppressed" }
}
