/*
 * Keeps the noisy-audio receiver registered only while enabled. The registered flag makes a
 * repeated enable or disable a no-op.
 */
package registration

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import app.dispatch.DispatchRunnable
import compat.NoisyListener
import compat.NoisyReceiver

/** Registers a [NoisyReceiver] while enabled; unregistering runs as DispatchRunnable type 3. */
class ReceiverRegistration(val context: Context, listener: NoisyListener, val handler: Handler) {
    val receiver = NoisyReceiver(this, listener)
    var registered = false

    fun setEnabled(enabled: Boolean) {
        if (enabled && !registered) {
            context.registerReceiver(receiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            registered = true
        } else if (!enabled && registered) {
            // The unregister runs later on the handler's thread, but the flag turns false now,
            // before it runs.
            handler.post(DispatchRunnable(this, 3))
            registered = false
        }
    }
}
