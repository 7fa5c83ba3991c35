/*
 * Looks up, once, the non-public ActivityThread methods and Activity fields used to relaunch and
 * stop an activity. A method that is missing becomes null instead of failing. The two Activity
 * fields are required: field throws if either one is absent, so the object fails to initialize.
 */
package recreation

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/** What DispatchRunnable type 26 needs to relaunch an activity, found by reflection. */
object ActivityRestarter {
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Null when the class can't be loaded, and then every findMethod returns null.
     */
    private val activityThread: Class<*>? = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()

    /**
     * Looked up only on API 26 and 27; every other level gets null.
     */
    val relaunchMethod: Method? = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
        findMethod(
            "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java, Int::class.java,
            Boolean::class.java, android.content.res.Configuration::class.java,
            android.content.res.Configuration::class.java, Boolean::class.java, Boolean::class.java
        )
    } else {
        null
    }

    val stopMethod: Method? = findMethod("performStopActivity", IBinder::class.java, Boolean::class.java, String::class.java)
    /**
     * The two-argument form, which LifecycleCheck uses only when the three-argument stopMethod is
     * null.
     */
    val legacyStopMethod: Method? = findMethod("performStopActivity", IBinder::class.java, Boolean::class.java)
    val tokenField: Field = field("mToken")
    val mainThreadField: Field = field("mMainThread")

    private fun findMethod(name: String, vararg types: Class<*>): Method? =
        runCatching { activityThread?.getDeclaredMethod(name, *types)?.apply { isAccessible = true } }.getOrNull()

    private fun field(name: String): Field = Activity::class.java.getDeclaredField(name).apply { isAccessible = true }
}
