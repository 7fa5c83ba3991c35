/*
 * Stamps each sent event's flag with its send time, then hands the event to every listener through
 * the dispatcher. The time is stored even when the dispatcher is already released.
 */
package analytics

import android.os.SystemClock
import androidx.media3.exoplayer.H_2
import app.analytics.PeriodQueue
import util.ListenerDispatcher

class EventCollector(val player: H_2?) {
    val listeners = ListenerDispatcher()
    val queueTracker = PeriodQueue()

    /** The time each flag's event was last sent. */
    val eventTimes = HashMap<Int, Long>()

    fun currentEventTime(): Long = SystemClock.elapsedRealtime()

    fun sendEvent(time: Long, flag: Int, event: EventInvoker) {
        // The map is a plain HashMap, so writes hold its monitor; a repeated flag keeps only its
        // latest time.
        synchronized(eventTimes) { eventTimes[flag] = time }
        listeners.sendEvent(flag, event)
    }
}
