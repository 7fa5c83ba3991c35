package posting

import android.app.Application
import recreation.LifecycleCheck

/** Posted by DispatchRunnable type 26: kind 24 gives the callbacks [a] the token [b]; kind 25 unregisters [b] from [a]. */
class PostedAction(val kind: Int, val a: Any?, val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            24 -> (a as LifecycleCheck).token = b
            25 -> (a as Application).unregisterActivityLifecycleCallbacks(b as LifecycleCheck)
        }
    }
}
