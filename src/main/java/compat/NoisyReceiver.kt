/*
 * Turns the audio-becoming-noisy broadcast into DispatchRunnable type 4, posted on the
 * registration's handler. The listener carries the player that this type pauses.
 */
package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.media3.exoplayer.H_2
import app.dispatch.DispatchRunnable
import registration.ReceiverRegistration

class NoisyListener(val player: H_2)

/** On ACTION_AUDIO_BECOMING_NOISY, posts DispatchRunnable type 4 to the registration's handler. */
class NoisyReceiver(val manager: ReceiverRegistration, val listener: NoisyListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            // Other actions are ignored. The handling runs later on the handler's thread, not
            // inside onReceive.
            manager.handler.post(DispatchRunnable(this, 4))
        }
    }
}
