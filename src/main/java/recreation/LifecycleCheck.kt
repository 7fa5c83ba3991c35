/*
 * Tracks whether one activity is started. If that activity is destroyed while still started and a
 * token is set, it stops the activity through ActivityThread by reflection. PostedAction kind 24
 * supplies the token, and kind 25 unregisters this callback.
 */
package recreation

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Watches [activity] during a relaunch and stops it if it is destroyed while still started. */
class LifecycleCheck(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    var token: Any? = null
    private var started = false

    override fun onActivityStarted(activity: Activity) {
        // The identity check ignores every other activity that the application reports.
        if (activity === this.activity) started = true
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity === this.activity) started = false
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity !== this.activity) return
        // Cleared first, so later callbacks no longer match and the activity is no longer
        // retained.
        this.activity = null
        val token = token
        if (started && token != null) {
            // The destroyed activity's mMainThread is the object the stop method is invoked on.
            val thread = ActivityRestarter.mainThreadField.get(activity)
            val stopMethod = ActivityRestarter.stopMethod
            // Prefers the three-argument form. If both forms are null, nothing is stopped.
            if (stopMethod != null) {
                stopMethod.invoke(thread, token, false, "recreation")
            } else {
                ActivityRestarter.legacyStopMethod?.invoke(thread, token, false)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
