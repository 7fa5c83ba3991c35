/*
 * Releases audio tracks on one shared single-thread executor that is created on first use,
 * counting each release handed to it.
 */
package app.audiosink

import android.media.AudioTrack
import android.os.Handler
import app.audio.Releaser
import app.dispatch2.SwitchRunnable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SharedPool {
    val lock = Any()
    var refCount = 0
    var sharedExecutor: ExecutorService? = null

    /** Releases [track] off the caller's thread, as SwitchRunnable kind 10. */
    fun release(track: AudioTrack, handler: Handler, releaser: Releaser?) {
        synchronized(lock) {
            // Reused once created, so queued releases run one at a time in submission order.
            val executor = sharedExecutor ?: Executors.newSingleThreadExecutor().also { sharedExecutor = it }
            refCount++
            executor.execute(SwitchRunnable(track, 10, handler, releaser))
        }
    }
}
